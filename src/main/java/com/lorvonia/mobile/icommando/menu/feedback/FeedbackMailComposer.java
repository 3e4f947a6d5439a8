/*
 * Builds a feedback mail describing the device and attaches diagnostic logs to it as one zip file.
 * addAttachment runs a fixed order: buildLog dumps the current logcat buffer into a text file
 * under the feedback logs folder, then packLog zips that file together with the files of the
 * errors folder into an archive in the same folder, and that archive is attached. composeMail
 * fills sender, body, subject and device details from Build, Locale and TelephonyManager. IO
 * errors in both log steps are logged and swallowed, so the archive path is attached whatever
 * those steps managed to write.
 */
package com.lorvonia.mobile.icommando.menu.feedback;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lorvonia.mobile.email.Attachement;
import com.lorvonia.mobile.email.AttachmentFile;
import com.lorvonia.mobile.email.FeedbackMailMessage;
import com.lorvonia.mobile.icommando.ICommandoApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FeedbackMailComposer {

    private static final String LOG_CAT_FILE_NAME = "LogCat.txt";
    private static final String ARCHIVE_NAME = "iCommandoLogs.zip";
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final String ERRORS_DIR = ICommandoApplication.APPLICATION_FEEDBACK_FOLDER + "/" + "Errors" ;
    private static final String SDCARD_IC_LOGS_DIR = ICommandoApplication.APPLICATION_FEEDBACK_FOLDER + "/" + "logs";

    /**
     * Runs "logcat -d -v time", which prints the buffered log with timestamps and exits, and
     * copies the output line by line into LogCat.txt, overwriting any earlier copy.
     */
    private void buildLog() {
        try {
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            commandLine.add("-d");
            commandLine.add("-v");
            commandLine.add("time");
            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[] {}));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            File dir = new File(SDCARD_IC_LOGS_DIR);
            // mkdirs returns false when the folder already exists, and the result is not checked,
            // so an existing folder is simply reused.
            dir.mkdirs();

            File outFile = new File(dir, LOG_CAT_FILE_NAME);
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(outFile)));

            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    out.println(line);
                }
            } finally {
                // Closing the writer flushes the buffered lines to the file. Destroying the
                // process releases it even when reading stops early on an exception.
                out.close();
                bufferedReader.close();
                process.destroy();
            }

        } catch (IOException e) {
            Log.e("Email", "An error has occured.", e);
        }
    }

    /**
     * Writes a fresh archive each time, replacing the previous one. Entries are the logcat file,
     * if it exists, then each error file, stored under bare file names with no folder prefix.
     */
    private void packLog() {
        try {
            File dir = new File(SDCARD_IC_LOGS_DIR);
            dir.mkdirs();
            File archive = new File(dir, ARCHIVE_NAME);
            FileOutputStream dest = new FileOutputStream(archive);

            ZipOutputStream zos = new ZipOutputStream(dest);
            BufferedOutputStream out = new BufferedOutputStream(zos);

            // add LOGCAT file into archive
            File logCatFile = new File(SDCARD_IC_LOGS_DIR + "/" + LOG_CAT_FILE_NAME);
            if (logCatFile.exists()) {
                InputStream in = new BufferedInputStream(new FileInputStream(logCatFile));
                zos.putNextEntry(new ZipEntry(LOG_CAT_FILE_NAME));
                int c;
                // Copies the file's bytes one at a time, so the text is archived as it was written.
                while ((c = in.read()) != -1) {
                    out.write(c);
                }
                in.close();
                // The flush must come before the next putNextEntry, because bytes still held in
                // the buffered stream would otherwise be written into the following entry.
                out.flush();
            }

            // add ERRORS into archive
            File errorDir = new File(ERRORS_DIR);
            if (errorDir.exists()) {
                for (File file : errorDir.listFiles()) {
                    InputStream in = new BufferedInputStream(new FileInputStream(file));
                    zos.putNextEntry(new ZipEntry(file.getName()));
                    int c;
                    while ((c = in.read()) != -1) {
                        out.write(c);
                    }
                    in.close();
                    out.flush();
                }
            }
            // Closing the buffered stream also closes the zip stream, which finishes the last
            // entry and writes the zip directory that readers need.
            out.close();

        } catch (IOException e) {
            Log.e("Email", "An error has occured", e);
        }

    }

    /**
     * buildLog must run before packLog, since packLog reads the file buildLog writes. Any
     * attachments already on the message are replaced by a one-item list holding the archive.
     */
    public void addAttachment(FeedbackMailMessage mailMessage) {
        buildLog();
        packLog();
        File archiveFile = new File(SDCARD_IC_LOGS_DIR + "/" + ARCHIVE_NAME);
        List<Attachement> attachmentList = new ArrayList<Attachement>();
        attachmentList.add(new AttachmentFile(archiveFile));
        mailMessage.setAttachments(attachmentList);
    }

    /**
     * The fromMailAddress argument becomes the sender. The network line is the operator code, a
     * colon, then the operator name.
     */
    public FeedbackMailMessage composeMail(Context context, String message, String fromMailAddress, String title,
            String userName) {
        FeedbackMailMessage mailMessage = new FeedbackMailMessage();
        mailMessage.setFrom(fromMailAddress);
        mailMessage.setBody(message);
        // Build.VERSION.SDK is the API level as a string, so this reads like "Android: v.10".
        mailMessage.setPhoneOs("Android: v." + Build.VERSION.SDK);
        mailMessage.setPhoneType(Build.BRAND + " " + Build.MODEL);
        mailMessage.setPhoneLocale(Locale.getDefault().getDisplayName());
        mailMessage.setPhoneUser(userName);
        // The context is used only for this system service lookup.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mailMessage.setPhoneNetwork(tm.getNetworkOperator() + ":" + tm.getNetworkOperatorName());
        mailMessage.setSubject(title);

        return mailMessage;
    }

}
