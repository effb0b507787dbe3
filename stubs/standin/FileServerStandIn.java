// Stand-in for the game's data file server (files.example, and dev.example, its test address):
// serves the files of one folder by the last part of the request path, each with its
// Content-Length, and downloadFileInfo.bin, the list that GDataDownLoad reads, made from that
// folder at each request (big-endian): u8 count | count x 50-byte slot {u16 length, name, zero
// pad} | count x u32 size | count x u64 CRC-32. The folder files/ beside this file holds the 18
// background-music files dat01.bin ... dat18.bin (short silent WAVs).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public final class FileServerStandIn implements HttpHandler {

	public static final String[] HOSTS = { "files.example", "dev.example" };
	public static final String INFO = "downloadFileInfo.bin";
	/** The folder served by the README's start: the music files shipped with this stand-in. */
	public static final File FILES = new File("stubs/standin/files");

	private final File folder;

	public FileServerStandIn(File folder) {
		this.folder = folder;
	}

	/** Serves folder under both host names from now on. */
	public static void start(File folder) throws IOException {
		FileServerStandIn h = new FileServerStandIn(folder);
		for (String host : HOSTS) {
			StandInServer.register(host, h);
		}
	}

	/** Takes both host names off: the file server is unreachable. */
	public static void stop() throws IOException {
		for (String host : HOSTS) {
			StandInServer.register(host, null);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		File f = new File(folder, name);
		if (name.equals(INFO)) {
			StandInServer.reply(ex, 200, fileInfo());
		} else if (!name.isEmpty() && f.isFile()) {
			StandInServer.reply(ex, 200, Files.readAllBytes(f.toPath()));
		} else {
			StandInServer.reply(ex, 404, new byte[0]);
		}
	}

	private byte[] fileInfo() throws IOException {
		File[] files = folder.listFiles(f -> f.isFile() && !f.getName().equals(INFO));
		Arrays.sort(files);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buf);
		out.writeByte(files.length);
		for (File f : files) {
			byte[] name = f.getName().getBytes(StandardCharsets.UTF_8);
			out.writeShort(name.length);
			out.write(name);
			out.write(new byte[48 - name.length]);
		}
		for (File f : files) {
			out.writeInt((int) f.length());
		}
		for (File f : files) {
			CRC32 crc = new CRC32();
			crc.update(Files.readAllBytes(f.toPath()));
			out.writeLong(crc.getValue());
		}
		return buf.toByteArray();
	}
}
