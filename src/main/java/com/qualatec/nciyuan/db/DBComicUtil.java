/*
 * Stores Comic and Chapter objects through ORMLite in a local SQLite database. A single helper is
 * kept in a static field and rebuilt when the application Context from WorkInfo changes. Every
 * public method is static synchronized, so all database calls are serialized; each catches any
 * exception, logs it and returns null or does nothing, so callers must handle null instead of
 * errors. getChapterForId also rebuilds the chapter's fields from its stored JSON before returning
 * it.
 */
package com.qualatec.nciyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.qualatec.nciyuan.WorkInfo;
import com.qualatec.nciyuan.log.Logger;
import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;

import org.json.JSONObject;

/**
 * 漫画和章节的数据库存取。两张表都只存id和创建对象时的json，取出时由json恢复
 */
public class DBComicUtil {
	public static final String TAG = DBComicUtil.class.getSimpleName();
	private static final String DATABASE_NAME = "comic.db";
	/**
	 * Passed to the open helper; onUpgrade has no body.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Shared by all calls and replaced by getHelper when the Context differs.
	 */
	private static DBHelper helper;

	private static class DBHelper extends OrmLiteSqliteOpenHelper {
		/**
		 * Kept so getHelper can tell whether this helper belongs to the current application
		 * Context.
		 */
		private final Context context;

		DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		/**
		 * Runs only when the database file is first created; a failure to create a table is logged
		 * and not rethrown.
		 */
		@Override
		public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
			try {
				TableUtils.createTable(connectionSource, Comic.class);
				TableUtils.createTable(connectionSource, Chapter.class);
			} catch (Exception e) {
				Logger.d(TAG, e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		}
	}

	/**
	 * 数据库属于应用的Context，应用重新创建时换用新的
	 */
	private static DBHelper getHelper() {
		// The Context is compared by reference; a different object makes a new helper on the same
		// database name.
		Context context = WorkInfo.getContext();
		if (helper == null || helper.context != context) {
			helper = new DBHelper(context);
		}
		return helper;
	}

	/**
	 * Returns null both when no row has this id and when the query fails.
	 */
	public static synchronized Comic getComicForId(String comic_id) {
		try {
			Dao<Comic, String> dao = getHelper().getDao(Comic.class);
			// Only the stored columns are loaded here; unlike chapters, the comic is not rebuilt
			// from JSON.
			return dao.queryForId(comic_id);
		} catch (Exception e) {
			Logger.d(TAG, e);
			return null;
		}
	}

	/**
	 * 取出的章节已由存储的json恢复了图片列表
	 */
	public static synchronized Chapter getChapterForId(String chapter_id) {
		try {
			Dao<Chapter, String> dao = getHelper().getDao(Chapter.class);
			Chapter chapter = dao.queryForId(chapter_id);
			// A missing row skips the rebuild and null is returned.
			if (chapter != null) {
				// Fills the chapter from its stored JSON contents, which is how the image list
				// callers rely on gets populated.
				chapter.createFromJSON(new JSONObject(chapter.getContents()));
			}
			return chapter;
		} catch (Exception e) {
			Logger.d(TAG, e);
			return null;
		}
	}

	/**
	 * Inserts or updates by id; errors are only logged, so callers cannot tell whether the write
	 * succeeded.
	 */
	public static synchronized void createOrUpdate(Comic comic) {
		try {
			getHelper().getDao(Comic.class).createOrUpdate(comic);
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}

	/**
	 * Same write rule as the Comic overload: inserted or updated by id, failures only logged.
	 */
	public static synchronized void createOrUpdate(Chapter chapter) {
		try {
			getHelper().getDao(Chapter.class).createOrUpdate(chapter);
		} catch (Exception e) {
			Logger.d(TAG, e);
		}
	}
}
