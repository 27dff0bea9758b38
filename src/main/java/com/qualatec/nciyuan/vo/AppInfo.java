/*
 * Holds the details of one downloadable app listing: ids, name, description, cover and screenshot
 * URLs, download URL, size, version and package name. createFromJSON fills it from a server JSON
 * object. It travels between Android components as a Parcelable, and writeToParcel and CREATOR
 * must handle the fields in exactly the same order. The install count is not read from JSON; it
 * arrives only through its setter or a parcel.
 */
package com.qualatec.nciyuan.vo;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualatec.nciyuan.net.bean.JSONCreator;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App信息类
 * 
 */
@SuppressLint("ParcelCreator")
public class AppInfo implements JSONCreator, Serializable, Parcelable {
	private String app_version;
	private String app_version_name;
	/**
	 * Starts as an empty string rather than null; createFromJSON later sets it from the
	 * "package_name" key.
	 */
	private String app_package = "";
	
	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getApp_version_name() {
		return app_version_name;
	}

	public void setApp_version_name(String app_version_name) {
		this.app_version_name = app_version_name;
	}

	public String getApp_package() {
		return app_package;
	}

	public void setApp_package(String app_package) {
		this.app_package = app_package;
	}

	public String getInstall_count() {
		return install_count;
	}

	public void setInstall_count(String install_count) {
		this.install_count = install_count;
	}

	private String install_count;
	
	private long app_size;
	
	public long getApp_size() {
		return app_size;
	}

	public void setApp_size(long app_size) {
		this.app_size = app_size;
	}
	
	/**
	 * The apk-named accessors read and write the app_ prefixed fields; for example, setApk_id
	 * stores into app_id and getApk_id returns it.
	 */
	public void setApk_id(String apk_id) {
		this.app_id = apk_id;
	}

	public void setApk_name(String apk_name) {
		this.app_name = apk_name;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setApk_desc(String apk_desc) {
		this.app_desc = apk_desc;
	}

	public void setComic_author(String comic_author) {
		this.comic_author = comic_author;
	}

	public void setApk_cover_url(String apk_cover_url) {
		this.app_cover_url = apk_cover_url;
	}

	public void setApk_download_url(String apk_download_url) {
		this.app_download_url = apk_download_url;
	}

	public void setApk_image_urls(String[] apk_image_urls) {
		this.app_image_urls = apk_image_urls;
	}

	public String getApk_id() {
		return app_id;
	}

	public String getApk_name() {
		return app_name;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getApk_desc() {
		return app_desc;
	}

	public String getComic_author() {
		return comic_author;
	}

	public String getApk_cover_url() {
		return app_cover_url;
	}

	public String getApk_download_url() {
		return app_download_url;
	}

	public String[] getApk_image_urls() {
		return app_image_urls;
	}

	private String app_id;

	private String app_cover_url;

	/**
	 * Starts as an empty array so writeToParcel can take its length before any JSON has been read;
	 * createFromJSON replaces it only when "images" has at least one entry.
	 */
	private String[] app_image_urls = new String[0];

	private String app_desc;

	private String app_download_url;

	private String app_name;

	private String comic_author;

	private String recommend;

	@Override
	public void createFromJSON(JSONObject json) {
		app_cover_url = json.optString("app_cover_url");
		app_desc = json.optString("app_desc");
		app_download_url = json.optString("app_download_url");
		app_id = json.optString("app_id");
		JSONArray array = json.optJSONArray("images");
		// An absent or empty "images" array keeps the previous URLs. An element that is not an
		// object throws, is logged, and leaves its slot null, so three elements with a bad middle
		// one give {url, null, url}.
		if (array != null && array.length() > 0) {
			int size = array.length();
			app_image_urls = new String[size];
			for (int i = 0; i < size; i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					app_image_urls[i] = object.optString("app_image_url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		app_size = json.optLong("app_size");
		app_name = json.optString("app_name");
		comic_author = json.optString("comic_author");
		recommend = json.optString("recommend");
		app_version = json.optString("version");
		app_version_name = json.optString("version_name");
		app_package = json.optString("package_name");
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(install_count);
		dest.writeString(app_cover_url);
		dest.writeString(app_desc);
		dest.writeString(app_download_url);
		dest.writeString(app_id);
		dest.writeString(app_name);
		dest.writeString(app_package);
		dest.writeString(app_version);
		dest.writeString(app_version_name);
		dest.writeString(comic_author);
		dest.writeString(recommend);
		// The count written here lets createFromParcel allocate an array of the same size before
		// readStringArray fills it.
		dest.writeInt(app_image_urls.length);
		dest.writeStringArray(app_image_urls);
		dest.writeLong(app_size);
	}

	public static Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel source) {
			// Reads in the same order writeToParcel wrote; swapping two reads would put one string
			// into another field, e.g. the cover URL into the description.
			AppInfo app = new AppInfo();
			app.setInstall_count(source.readString());
			app.setApk_cover_url(source.readString());
			app.setApk_desc(source.readString());
			app.setApk_download_url(source.readString());
			app.setApk_id(source.readString());
			app.setApk_name(source.readString());
			app.setApp_package(source.readString());
			app.setApp_version(source.readString());
			app.setApp_version_name(source.readString());
			app.setComic_author(source.readString());
			app.setRecommend(source.readString());
			String[] urls = new String[source.readInt()];
			source.readStringArray(urls);
			app.setApk_image_urls(urls);
			app.setApp_size(source.readLong());
			return app;
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};
}
