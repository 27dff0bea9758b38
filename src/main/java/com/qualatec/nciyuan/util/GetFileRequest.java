/*
 * Downloads one URL into saveDir/fileName and reports progress, the file or an error through
 * DownloadCallBack; run lets it execute on a worker thread. execute first calls init, which moves
 * any same-named file to a date-prefixed backup and creates an empty target. It then reads the
 * whole response into memory and writes it to the file only after the stream ends. On failure, or
 * on cacel from another thread, checkFileSave deletes the target and moves the backup back, so
 * file, rename_file and conn are state shared between these paths.
 */
package com.qualatec.nciyuan.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * 获取文件
 * 
 */
public class GetFileRequest implements Runnable {
	public static final String TAG = "GetFileRequest";
	URL url;
	String fileURL;
	/**
	 * Zero means unknown; execute then takes the response's Content-Length, which is -1 when the
	 * server sends none.
	 */
	long totalSize = 0;
	String saveDir = "";
	String fileName;
	File file;
	HttpURLConnection conn;
	DownloadCallBack sucCallBack;
	String rename_file = null;

	/**
	 * 获取文件对象
	 * 
	 * @param sucCallBack
	 *            下载的回调
	 * @param saveDir
	 *            保存的文件夹
	 * @param fileURL
	 *            文件的下载地址
	 * @param fileName
	 *            文件的名称
	 */

	public GetFileRequest(DownloadCallBack sucCallBack, String saveDir,
			String fileURL, String fileName) {
		this.sucCallBack = sucCallBack;
		this.fileURL = fileURL;
		this.saveDir = saveDir;
		this.fileName = fileName;
	}

	public GetFileRequest(DownloadCallBack sucCallBack, String saveDir,
			String fileURL, String fileName, long totalSize) {
		this.sucCallBack = sucCallBack;
		this.fileURL = fileURL;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.totalSize = totalSize;
	}

	public File execute() {
		// init has already reported doError when it fails, so the callback gets both that error
		// and doResult(null).
		if (!init()) {
			if (sucCallBack != null) {
				sucCallBack.doResult(null);
			}
			return null;
		} else {
			FileOutputStream fos = null;
			ByteArrayOutputStream bos = null;
			try {
				// 解决中文路径报错问题
				int point = fileURL.indexOf("=");
				if (point != -1) {
					String header = fileURL.substring(0, point);
					Log.d(TAG, header);
					String tail = fileURL.substring(point);
					Log.d(TAG, tail);
					String encode = URLEncoder.encode(fileURL
							.substring(point + 1));
					fileURL = header + "=" + encode;
				}

				url = new URL(fileURL);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(15000);
				conn.setRequestProperty(
						"accept",
						"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
				conn.setRequestProperty("Connection", "keep-alive");
				conn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:21.0) Gecko/20100101 Firefox/21.0");
				InputStream in = conn.getInputStream();
				// 请求头里要了压缩，所以按响应的编码自己解压
				if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new GZIPInputStream(in);
				} else if ("deflate".equalsIgnoreCase(conn.getContentEncoding())) {
					in = new InflaterInputStream(in);
				}
				totalSize = totalSize == 0 ? conn.getContentLength()
						: totalSize;
				bos = new ByteArrayOutputStream();

				int len = 0;
				byte[] buff = new byte[1024];
				// Progress reports the bytes buffered so far against totalSize on each read of up
				// to 1024 bytes.
				while ((len = in.read(buff)) > 0) {
					// 写入到ByteArrayOutputStream中
					bos.write(buff, 0, len);
					if (sucCallBack != null) {
						sucCallBack.doLoadSize(totalSize, bos.size());// 给回调函数目前的文件下载大小
					}
				}
				// The file gets its content only after the full body is in memory.
				fos = new FileOutputStream(file);
				fos.write(bos.toByteArray());
				if (sucCallBack != null) {
					sucCallBack.doResult(file);
				}

			} catch (Exception e) {
				e.printStackTrace();
				doerror(e.getMessage());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				try {
					// After success this removes the dated backup; after an error checkFileSave
					// has already moved it back, so nothing remains at that path.
					if (rename_file != null) {
						File temp = new File(rename_file);
						temp.delete();
					}
					bos.close();
					fos.close();

				} catch (Exception e2) {
				}
			}
		}
		return file;
	}

	/**
	 * 初始化，如果有相同的文件名，就改名，如果文件夹不存在就创建,如果文件不存在，就创建一个新的
	 * 
	 * @return
	 */
	private boolean init() {
		Log.d(TAG, saveDir);
		File baseDir = new File(saveDir);
		if (!baseDir.exists()) {
			// mkdir creates only the last level, so saveDir's parent must already exist.
			baseDir.mkdir();
		}
		// 如果文件名存在，就把原来的文件改名
		file = new File(saveDir + File.separator + fileName);
		if (file.exists()) {
			// The backup is named yyyyMMdd followed by fileName in the same folder, and its path
			// is kept for a later restore or delete.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String format = sdf.format(new Date());
			File temp = new File(saveDir + File.separator + format + fileName);
			file.renameTo(temp);
			rename_file = temp.getAbsolutePath();// 因为这个文件在，下载不成功的时候就应该把他改回来
		}
		// 在当前文件夹创建这个文件
		file = new File(saveDir + File.separator + fileName);
		Log.d(TAG, file.getAbsolutePath());
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				doerror("文件下载失败");
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private void doerror(String result) {
		checkFileSave();
		if (sucCallBack != null) {
			sucCallBack.doError(result);
		}
	}

	/**
	 * 用于考察文件是否已经生成，如果生成就删除 并且更名应该更名为正确的
	 */
	private void checkFileSave() {
		// Called on every error and on cacel: the partial target goes first, then the backup, if
		// any, is renamed back to the original name.
		if (file.exists()) {
			file.delete();
		}
		if (rename_file != null) {
			File temp = new File(rename_file);
			temp.renameTo(file);// 即前文中的temp
		}
	}

	@Override
	public void run() {
		execute();
	}

	/**
	 * 取消文件的请求，并且删除文件
	 */
	public void cacel() {
		if (conn != null) {
			conn.disconnect();
		}
		checkFileSave();
	}
}
