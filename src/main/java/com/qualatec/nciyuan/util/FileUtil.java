/*
 * Builds the storage paths used for app files, comic cache and chapter downloads, reports free and
 * total space as readable size strings, and removes a chapter's download folder. Most paths switch
 * on existSDCard: with external storage mounted they sit under the app's external files dir,
 * otherwise under internal storage, and some download paths return an empty string or null
 * instead. INIT must be called before getNewAppSaveDir returns anything but null, and
 * getDirDefaultSDCard needs WorkInfo's context to be set. All size texts go through showFileSize.
 */
package com.qualatec.nciyuan.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.download.ChapterTask;

import java.io.File;
import java.util.Map;

public class FileUtil {
    public final static String TAG = FileUtil.class.getSimpleName();
    private static String NewAppSaveDir;
    /**
     * Byte sizes are doubles so that the divisions in showFileSize keep their fraction.
     */
    private static final double MB = 1048576;
    private static final double KB = 1024;
    private static final double GB = 1073741824;

    /**
     * With a null context nothing is set and NewAppSaveDir keeps its previous value; otherwise
     * only the mount state picks the base, and mkdirs also creates the nciyuan parent when it is
     * missing.
     */
    public synchronized static void INIT(Context context) {
        if (context == null) {
            Log.e(TAG, "想要使用空指针的Context初始化文件目录！");
            return;
        }

        if (existSDCard()) {// 判断存在SD卡
            NewAppSaveDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "nciyuan"
                    + File.separator + "appfile";
            File newAppSaveDir = new File(NewAppSaveDir);

            if (!newAppSaveDir.exists()) {
                newAppSaveDir.mkdirs();
            }
        } else {
            // Without external storage the folder goes under the download cache directory, with
            // the same nciyuan/appfile tail.
            NewAppSaveDir = Environment.getDownloadCacheDirectory()
                    .getAbsolutePath()
                    + File.separator + "nciyuan" + File.separator + "appfile";
            File newAppSaveDir = new File(NewAppSaveDir);
            if (!newAppSaveDir.exists()) {
                newAppSaveDir.mkdirs();
            }

        }

    }

    public static String getNewAppSaveDir() {
        return NewAppSaveDir;
    }

    /**
     * 是否存在SD卡
     */
    public static boolean existSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Takes the last value of the process environment and returns it only when it starts with
     * /mnt/ and differs from the default external storage path; otherwise returns null.
     */
    public static String getExternalStorageDirectory() {
        Map<String, String> map = System.getenv();
        String[] values = new String[map.values().size()];
        map.values().toArray(values);// 取出所有值用数组存起来。
        String r = values[values.length - 1];
        if (r.startsWith("/mnt/")
                && !Environment.getExternalStorageDirectory().getAbsolutePath()
                .equals(r)) {
            return r;// 若果得到的路径不是默认，而且存在
        } else {
            return null;
        }
    }

    /**
     * 获取默认的的漫画存储路径
     */
    public static String getComicsSavePath() {
        File file = new File(getDirDefaultSDCard("comics"));
        return file.getAbsolutePath();
    }

    /**
     * 新版本中的下载路径
     *
     * @return
     */
    public static String getComicsDownloadPath() {
        // Stays empty when no external storage is mounted, so callers get "" rather than an
        // internal path.
        String filePath = "";
        if (existSDCard()) {
            File file = new File(getDirDefaultSDCard("download"));
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * 新版本中的具体图片的下载路径（每个漫画的每个章节）
     *
     * @param comicid
     * @param chapterid
     * @param imageUrl
     * @return
     */
    public static String getImageDownloadPath(String comicid,
                                              String chapterid, String imageUrl) {
        // Null without external storage. The name from getImageNameByUrl already starts with '/',
        // so it is appended directly to download/comicid/chapterid.
        String path = null;
        if (existSDCard()) {
            File file = new File(getComicsDownloadPath() + File.separator
                    + comicid + File.separator + chapterid);
            path = file.getAbsolutePath() + getImageNameByUrl(imageUrl);

        }

        return path;
    }

    public static String getImageSavePath(String comicid, String chapterid,
                                          String imageUrl) {

        // Unlike the download path, this one does not check external storage; the base comes from
        // WorkInfo.
        File file = new File(WorkInfo.getComicsSavePath() + File.separator
                + comicid + File.separator + chapterid);
        String path = file.getAbsolutePath() + getImageNameByUrl(imageUrl);

        return path;

    }

    public static String getCoverImageSavePath(String comicid, String imageUrl) {

        File file = new File(WorkInfo.getComicsSavePath() + File.separator
                + comicid);
        String path = file.getAbsolutePath() + File.separator
                + getImageNameByUrl(imageUrl);

        return path;
    }

    /**
     * 根据url来获取图片的保存名称
     *
     * @return 以"/"开头的图片名称+.ncy后缀
     */
    private static String getImageNameByUrl(String url) {
        // url must contain a '/', otherwise lastIndexOf gives -1 and substring throws.
        int separtor = url.lastIndexOf("/");
        String sub = url.substring(separtor) + 1;
        // The text after the last dot is cut only when that dot is past index 0, which holds the
        // '/'; every name then ends in .ncy.
        int potIndex = sub.lastIndexOf(".");
        if (potIndex > 0) {
            sub = sub.substring(0, potIndex);
        }
        sub += ".ncy";
        return sub;
    }

    /**
     * 获取默认sdcard目录，有sd卡，返回sdcard目录。没有则返回data/data 目录+自定义文件夹
     *
     * @return
     */
    public static String getDirDefaultSDCard(String childDir) {
        // Both branches end with a separator: external gives getExternalFilesDir(childDir)/ and
        // internal gives filesDir/childDir/.
        return existSDCard() ? WorkInfo.getContext().getExternalFilesDir(
                childDir)
                + File.separator
                : WorkInfo.getContext().getFilesDir() + File.separator
                + childDir + File.separator;
    }

    /**
     * 显示sd卡的可用及总容量
     *
     * @return
     */
    public static String showFileAvailable() {
        String result = "";
        // Only a mounted external volume is measured; free space is availableBlocks times
        // blockSize, e.g. 262144 blocks of 4096 bytes give 1073741824 bytes, shown as 1.0GB.
        // Returns "" otherwise.
        if (Environment.MEDIA_MOUNTED
                .equals(android.os.Environment.getExternalStorageState())) {
            // 取得sdcard文件路径
            StatFs sf = new StatFs(Environment
                    .getExternalStorageDirectory().getPath());
            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            // 获取所有数据块数
            long blockCount = sf.getBlockCount();
            // 空闲的数据块的数量
            long availableCount = sf.getAvailableBlocks();

            // 返回可用及总容量
            result = showFileSize(availableCount * blockSize) + " / "
                    + showFileSize(blockCount * blockSize);
        }
        return result;
    }

    /**
     * 判断某一文件夹下的总存储量及可用存储量
     *
     * @param dir
     * @return
     */
    public static String showFileAvailableSpace(String dir) {
        String result = "";
        File baseFile = new File(dir);
        // A missing directory yields ""; the two sizes are joined by '/' without spaces, unlike
        // getFileAvailable.
        if (baseFile.exists()) {
            long usableSpace = baseFile.getUsableSpace();
            long totalSpace = baseFile.getTotalSpace();
            result = showFileSize(usableSpace) + "/" + showFileSize(totalSpace);
        }
        return result;
    }

    /**
     * 获取某一文件夹下的可用空间
     *
     * @param dir
     * @return
     */
    public static String getFileAvailableSpace(String dir) {
        String result = "";
        File baseFile = new File(dir);
        if (baseFile.exists()) {
            long usableSpace = baseFile.getUsableSpace();
            result = showFileSize(usableSpace);
        }
        return result;
    }

    /**
     * 显示某一路径所在存储的可用及总容量
     *
     * @return
     */
    public static String getFileAvailable(String dir) {
        String result = "";
        File baseFile = new File(dir);
        if (baseFile.exists()) {
            // StatFs reports the whole filesystem holding dir, not the size of the directory's
            // contents.
            StatFs sf = new StatFs(dir);
            // 获取单个数据块的大小(Byte)
            long blockSize = sf.getBlockSize();
            // 获取所有数据块数
            long blockCount = sf.getBlockCount();
            // 空闲的数据块的数量
            long availableCount = sf.getAvailableBlocks();

            // 返回可用及总容量
            result = showFileSize(availableCount * blockSize) + " / "
                    + showFileSize(blockCount * blockSize);
        }
        return result;
    }

    /**
     * Picks the largest unit the size reaches, with one decimal from KB up: 500 gives 500B, 1536
     * gives 1536/1024 = 1.5KB, 5242880 gives 5.0MB. String.format uses the default locale, so the
     * decimal mark can differ.
     */
    public static String showFileSize(long fileSize) {
        String size = "";
        if (fileSize < KB) {
            size = fileSize + "B";
        } else if (fileSize < MB) {
            // 保留1位小数的kb
            size = String.format("%.1f", fileSize / KB) + "KB";
        } else if (fileSize < GB) {
            size = String.format("%.1f", fileSize / MB) + "MB";
        } else {
            size = String.format("%.1f", fileSize / GB) + "GB";
        }
        return size;

    }

    // 获取缓存空间
    public static String getCacheSpace() {
        String size = "";
        // Any failure while summing the folder is printed and "" is returned.
        try {
            size = showFileSize(GetFileSize.getFileSize(new File(
                    getComicsSavePath()))) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // 获取下载的空间
    public static String getDownLoadSpace() {
        String size = "";
        try {
            size = showFileSize(GetFileSize.getFileSize(new File(
                    getComicsDownloadPath()))) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;

    }

    /**
     * 根据章节的task 删除该章节的下载文件
     *
     * @param task
     */
    public static void deleteDir(final ChapterTask task) {

        // Same download/comic_id/chapter_id layout that getImageDownloadPath writes images into,
        // so this targets the folder holding that chapter's images.
        String path = getComicsDownloadPath() + File.separator
                + task.getComicTask().getComic().getComic_id()
                + File.separator + task.getChapter().getChapter_id();
        DeleteFile deleteFile = new DeleteFile(null);
        deleteFile.execute(path);

    }

}
