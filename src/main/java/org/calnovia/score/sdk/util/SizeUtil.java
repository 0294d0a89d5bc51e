/*
 * Two size helpers: one formats a byte count as KB or MB text, the other reports free space on a
 * directory's storage.
 */
package org.calnovia.score.sdk.util;

import java.io.File;

public class SizeUtil {

	/** 显示用的文件大小 */
	public static String getSize(long bytes) {
		// Under 1048576 bytes the size shows in KB with one decimal, e.g. 1536 gives 1.5KB; from
		// there on it shows in MB with two, e.g. 1572864 gives 1.50MB.
		if (bytes < 1024 * 1024) {
			return String.format("%.1fKB", bytes / 1024f);
		}
		return String.format("%.2fMB", bytes / (1024f * 1024f));
	}

	/** 目录所在存储的可用空间(字节) */
	public static long getSize(File dir) {
		// A null directory reads as no space at all.
		return dir == null ? 0 : dir.getUsableSpace();
	}
}
