/*
 * Stand-in for the game's three servers, which can't be had; it is no part of the game and the game
 * never starts it. Runs on 127.0.0.1 and serves:
 *   GET  /missions.zip        the missions package: a zip of stubs/server/missions/ (paths inside are
 *                             relative to the SD-card resource folder), sent with its Content-Length;
 *   POST /mail/feedback       a feedback mail from HttpMailService (multipart/form-data), kept as files
 *                             in <mail folder>/mail-<n>/: <field>.txt per field, each attachment by name;
 *   GET  /support/checkCode   the demo-code check: a licence server, it refuses every code (value 1,
 *                             the invalid-code answer).
 * The game finds it through the system property icommando.server=http://127.0.0.1:<port>.
 * Run from the project folder: java stubs/server/StandInServer.java <port> <mail folder>
 * Tests call start(port, folder) (port 0 picks a free one) and stop(0) on the HttpServer it returns.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

	public static final File MISSIONS_FOLDER = new File("stubs/server/missions");

	private static final String INVALID_CODE_ANSWER = "<response><value>1</value></response>";

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: StandInServer <port> <mail folder>");
			System.exit(2);
		}
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort()
				+ " (mails go to " + new File(args[1]).getAbsolutePath() + ")");
		Thread.currentThread().join();
	}

	/**
	 * Starts serving on 127.0.0.1:port (0 = any free port, see getAddress()); stop() ends it.
	 */
	public static HttpServer start(int port, final File mailFolder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/missions.zip", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream zip = new ByteArrayOutputStream();
				ZipOutputStream out = new ZipOutputStream(zip);
				addToZip(out, MISSIONS_FOLDER, "");
				out.close();
				exchange.getResponseHeaders().set("Content-Type", "application/zip");
				answer(exchange, 200, zip.toByteArray());
			}
		});
		server.createContext("/mail/feedback", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
				Matcher boundary = BOUNDARY.matcher(type);
				boundary.find();
				byte[] body = exchange.getRequestBody().readAllBytes();
				File mail = keepMail(mailFolder, body, boundary.group(1));
				answer(exchange, 200, ("Kept as " + mail.getName()).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/support/checkCode", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Content-Type", "text/xml");
				answer(exchange, 200, INVALID_CODE_ANSWER.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void addToZip(ZipOutputStream out, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				addToZip(out, file, prefix + file.getName() + "/");
			} else {
				out.putNextEntry(new ZipEntry(prefix + file.getName()));
				Files.copy(file.toPath(), out);
				out.closeEntry();
			}
		}
	}

	/**
	 * Writes each part of the post into a new folder mail-n: a field as name.txt, a file by its
	 * own name.
	 */
	private static synchronized File keepMail(File mailFolder, byte[] body, String boundary) throws IOException {
		int n = 1;
		while (new File(mailFolder, "mail-" + n).exists()) {
			n++;
		}
		File mail = new File(mailFolder, "mail-" + n);
		mail.mkdirs();
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		// The first delimiter has no line break before it: search as if it had one.
		byte[] crlf = "\r\n".getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		System.arraycopy(crlf, 0, data, 0, 2);
		System.arraycopy(body, 0, data, 2, body.length);
		body = data;
		int start = indexOf(body, delimiter, 0);
		while (start != -1) {
			int partStart = start + delimiter.length;
			if (partStart + 2 > body.length || (body[partStart] == '-' && body[partStart + 1] == '-')) {
				break;
			}
			int headersStart = partStart + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(body, delimiter, headersEnd);
			if (headersEnd == -1 || next == -1) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			Matcher name = NAME.matcher(headers);
			Matcher fileName = FILE_NAME.matcher(headers);
			String target = fileName.find() ? fileName.group(1) : (name.find() ? name.group(1) : "part") + ".txt";
			FileOutputStream out = new FileOutputStream(new File(mail, target));
			out.write(body, headersEnd + 4, next - headersEnd - 4);
			out.close();
			start = next;
		}
		return mail;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}
}
