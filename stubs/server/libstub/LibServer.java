/*
 * Stand-in for the plug SDK maker's library server (the fixed host that BLUtil.downloadHyLib and
 * HttpRequest.checkHyLibVersion post to; the app's system property blsdk.server points them here),
 * test side only: a small HTTP server on 127.0.0.1. Both take the form body
 * id=ID&userlicense=..&typelicense=..; the licences are not checked, and none is issued.
 * /download answers a zip archive holding the device library files ID.bl and ID.pat, made here for
 * that id and the current release; /check_version answers {"devtype": ID, "version": the MD5 of that
 * archive in hex}, as the app takes it of the archive it saved. release() makes new archives.
 * Alone: java -cp <classes+gson> libstub.LibServer PORT
 */
package libstub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LibServer {

	private final HttpServer http;
	private final List<String> served = new ArrayList<String>();
	private int release = 1;

	public LibServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 发布新版本：此后每个 id 的库文件和压缩包都是新的 */
	public synchronized void release() {
		release++;
	}

	/** 已答复的请求路径，按先后 */
	public synchronized List<String> served() {
		return new ArrayList<String>(served);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String id = null;
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim().split("&")) {
			if (pair.startsWith("id=")) {
				id = pair.substring(3);
			}
		}
		byte[] out;
		if (id == null) {
			out = null;
		} else if ("/download".equals(path)) {
			out = archive(id);
		} else if ("/check_version".equals(path)) {
			JsonObject version = new JsonObject();
			version.addProperty("devtype", Integer.parseInt(id));
			version.addProperty("version", md5(archive(id)));
			out = version.toString().getBytes(StandardCharsets.UTF_8);
		} else {
			out = null;
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		served.add(path);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** 同一 id、同一版本的压缩包逐字节相同（条目时间固定），MD5 因此只随版本变 */
	private byte[] archive(String id) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (String ext : new String[] { ".bl", ".pat" }) {
				ZipEntry entry = new ZipEntry(id + ext);
				entry.setTime(0);
				out.putNextEntry(entry);
				out.write(("device library " + id + ext + ", release " + release + "\n").getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		LibServer server = new LibServer(Integer.parseInt(args[0]));
		System.out.println("plug library stand-in on http://127.0.0.1:" + server.port());
	}
}
