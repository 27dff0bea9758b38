package com.qualatec.nciyuan.util;

import java.io.File;

/**
 * doLoadSize takes total first and the current byte count second.
 */
public interface DownloadCallBack {
	/**
	 * 文件加载成功
	 * @param file
	 */
	public void doResult(File file);

	/**
	 * 目前加载的字节大小和总共的字节数
	 * @param total
	 * @param cur
	 */
	public void doLoadSize(long total, long cur);

	/**
	 * 加载失败，参数为错误信息
	 * @param result
	 */
	public void doError(String result);
}
