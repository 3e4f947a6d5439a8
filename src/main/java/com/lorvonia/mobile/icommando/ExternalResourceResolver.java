package com.lorvonia.mobile.icommando;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lorvonia.mobile.icommando.support.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the resources of the extra missions on external storage: fetches the missions package (a
 * zip whose entries are paths inside the resource folder) from the download server on a background
 * thread, unpacks it into the resource folder that FileManager reads and tells its listeners how
 * far it got. A complete download leaves a marker in the folder: the required package version on
 * its first line, then each unpacked file, one a line.
 */
public class ExternalResourceResolver {

	/**
	 * Told about a download; called on the download thread.
	 */
	public interface DownloadListener {
		void resourcesAvailable();

		void failure();

		void downloadProgress(int progress);
	}

	private static final String DEFAULT_SERVER = "https://missions-download.example";

	private static final String PACKAGE_MARKER = "missions-package.txt";

	public volatile boolean hasDownloadFailed;

	public volatile int currentDownloadProgress;

	private volatile boolean downloadInProgress;

	private final Context context;

	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	public ExternalResourceResolver(Context context) {
		this.context = context;
	}

	public void addDownloadListener(DownloadListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeDownloadListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	public boolean downloadInProgress() {
		return downloadInProgress;
	}

	public boolean hasAccessToSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Whether the folder holds a complete package of the version this build requires; with
	 * checkFiles, also whether every file unpacked from it is still there.
	 */
	public boolean externalResourcesAvailable(Context context, boolean checkFiles) {
		File folder = resourceFolder();
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(new File(folder, PACKAGE_MARKER)));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					lines.add(line);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return false;
		}
		if (lines.isEmpty() || !lines.get(0).equals(context.getString(R.string.required_resources_package_version))) {
			return false;
		}
		for (int i = 1; checkFiles && i < lines.size(); i++) {
			if (!new File(folder, lines.get(i)).isFile()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts fetching the missions package unless a download is already running.
	 */
	public synchronized void startDownload() {
		if (downloadInProgress) {
			return;
		}
		downloadInProgress = true;
		hasDownloadFailed = false;
		currentDownloadProgress = 0;
		new Thread(new Runnable() {
			public void run() {
				boolean done = false;
				try {
					download();
					done = true;
				} catch (IOException e) {
					Log.e(Logger.GAME, "Missions download failed", e);
				}
				hasDownloadFailed = !done;
				downloadInProgress = false;
				for (DownloadListener listener : listeners) {
					if (done) {
						listener.resourcesAvailable();
					} else {
						listener.failure();
					}
				}
			}
		}, "MissionsDownload").start();
	}

	private File resourceFolder() {
		return new File(Environment.getExternalStorageDirectory(), ICommandoApplication.getResourceDir());
	}

	private void download() throws IOException {
		File folder = resourceFolder();
		File marker = new File(folder, PACKAGE_MARKER);
		marker.delete();
		folder.mkdirs();
		URL url = new URL(ICommandoApplication.getServerAddress(DEFAULT_SERVER) + "/missions.zip");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Download server answered " + connection.getResponseCode());
			}
			final long length = connection.getContentLength();
			ZipInputStream zip = new ZipInputStream(new FilterInputStream(connection.getInputStream()) {
				private long read;

				@Override
				public int read(byte[] buffer, int offset, int count) throws IOException {
					int n = super.read(buffer, offset, count);
					if (n > 0 && length > 0) {
						read += n;
						// 100 is kept for the end, once every file is unpacked.
						progress((int) Math.min(99, read * 100 / length));
					}
					return n;
				}
			});
			List<String> files = new ArrayList<String>();
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				File target = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					for (int n; (n = zip.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
				files.add(entry.getName());
			}
			zip.close();
			StringBuilder lines = new StringBuilder(context.getString(R.string.required_resources_package_version));
			for (String file : files) {
				lines.append('\n').append(file);
			}
			OutputStream out = new FileOutputStream(marker);
			try {
				out.write(lines.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			progress(100);
		} finally {
			connection.disconnect();
		}
	}

	private void progress(int progress) {
		if (progress != currentDownloadProgress) {
			currentDownloadProgress = progress;
			for (DownloadListener listener : listeners) {
				listener.downloadProgress(progress);
			}
		}
	}
}
