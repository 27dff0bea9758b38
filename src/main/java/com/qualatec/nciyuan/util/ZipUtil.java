/*
 * Unpacks every entry of a zip into folderPath. Paths inside the archive are kept, and existing
 * files are overwritten. Entries are copied one at a time through an 8 KB buffer.
 */
package com.qualatec.nciyuan.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

	/**
	 * 解压缩zip文件到指定文件夹，保留包内的目录结构，已有的同名文件被覆盖
	 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved against folderPath, so nested names land in matching
				// subfolders.
				File target = new File(folderPath, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are made for file entries too, because an archive need not list a
				// file's folder before the file.
				target.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			}
		} finally {
			// Runs in finally, so the archive is closed even when an entry fails to copy.
			zf.close();
		}
	}
}
