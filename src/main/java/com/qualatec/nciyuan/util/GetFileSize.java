/*
 * Sums bytes recursively. listFiles gives null for a plain file, so the recursion ends there with
 * its length, and an empty folder adds zero.
 */
package com.qualatec.nciyuan.util;

import java.io.File;

public class GetFileSize {

	/**
	 * 文件或文件夹（含子文件夹）的总字节数
	 */
	public static long getFileSize(File f) {
		File[] flist = f.listFiles();
		if (flist == null) {
			return f.length();
		}
		long size = 0;
		for (File child : flist) {
			size += getFileSize(child);
		}
		return size;
	}
}
