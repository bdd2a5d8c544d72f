/*
 * Replacement for the p7zip JNI wrapper (com.hu.p7zip, native 7-Zip): extracts a 7z archive, or a zip
 * one as 7-Zip also would, through Apache Commons Compress. Returns 7-Zip's exit code: 0 done,
 * 2 fatal error.
 */
package com.hu.p7zip;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;

public class ZipUtils {

	public static int zipDeCompress(String archive, String outDir) {
		try {
			byte[] signature = new byte[6];
			int length;
			try (InputStream in = new FileInputStream(archive)) {
				length = in.read(signature);
			}
			if (SevenZFile.matches(signature, length)) {
				try (SevenZFile in = SevenZFile.builder().setFile(archive).get()) {
					for (SevenZArchiveEntry entry; (entry = in.getNextEntry()) != null;) {
						extract(entry, in.getInputStream(entry), outDir);
					}
				}
			} else {
				// Any archive not recognised as 7z is read as zip here, so formats 7-Zip itself
				// extracts, such as tar or rar, fail with an IOException and give 2 in this stub.
				try (ZipFile in = ZipFile.builder().setFile(archive).get()) {
					for (Enumeration<ZipArchiveEntry> entries = in.getEntries(); entries.hasMoreElements();) {
						ZipArchiveEntry entry = entries.nextElement();
						extract(entry, in.getInputStream(entry), outDir);
					}
				}
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 2;
		}
	}

	private static void extract(ArchiveEntry entry, InputStream in, String outDir) throws IOException {
		Path target = new File(outDir, entry.getName()).toPath();
		try (InputStream data = in) {
			if (entry.isDirectory()) {
				Files.createDirectories(target);
			} else {
				Files.createDirectories(target.getParent());
				Files.copy(data, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
