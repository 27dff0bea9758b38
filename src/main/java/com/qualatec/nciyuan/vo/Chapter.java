/*
 * Models a chapter read from JSON, stored in an ORMLite table and passed between screens as a
 * Parcelable. createFromJSON saves the raw JSON in contents, fills in the name, image count and
 * image list, and tags each image with the chapter id.
 */
package com.qualatec.nciyuan.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.nciyuan.net.bean.JSONCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章节。漫画的chapter_list中只是快照（没有图片），单独请求的章节带有图片列表
 */
@DatabaseTable(tableName = "chapter")
public class Chapter implements Parcelable, JSONCreator {
	private static final long serialVersionUID = 1L;
	/**
	 * chapter_id is the table's key. Only it and contents are columns, so a stored row keeps the
	 * other fields only inside contents.
	 */
	@DatabaseField(id = true)
	private String chapter_id = "";
	/**
	 * 创建时的json，从数据库取出后用它恢复图片列表
	 */
	@DatabaseField
	private String contents = "";
	private String chapter_name = "";
	private int image_num;
	private List<ComicImage> image_list = new ArrayList<ComicImage>();

	public String getChapter_id() {
		return chapter_id;
	}

	public String getChapter_name() {
		return chapter_name;
	}

	public int getImage_num() {
		return image_num;
	}

	public List<ComicImage> getImage_list() {
		return image_list;
	}

	public String getContents() {
		return contents;
	}

	@Override
	public void createFromJSON(JSONObject obj) {
		contents = obj.toString();
		chapter_id = obj.optString("chapter_id");
		chapter_name = obj.optString("chapter_name");
		image_num = obj.optInt("image_num");
		// A fresh list each call, so parsing again replaces the images instead of appending to
		// them.
		image_list = new ArrayList<ComicImage>();
		JSONArray array = obj.optJSONArray("image_list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				ComicImage image = new ComicImage();
				image.createFromJSON(array.optJSONObject(i));
				// Set after the image's own parse, so every image carries this chapter's id,
				// overriding any id it read.
				image.setChapter_id(chapter_id);
				image_list.add(image);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel reads by position, so createFromParcel has to read in this same order: id, name,
		// count, contents, images.
		dest.writeString(chapter_id);
		dest.writeString(chapter_name);
		dest.writeInt(image_num);
		dest.writeString(contents);
		dest.writeList(image_list);
	}

	public static Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>() {
		@Override
		public Chapter createFromParcel(Parcel source) {
			Chapter chapter = new Chapter();
			chapter.chapter_id = source.readString();
			chapter.chapter_name = source.readString();
			chapter.image_num = source.readInt();
			chapter.contents = source.readString();
			// ComicImage's class loader lets the list items be rebuilt. The list read here
			// replaces the default empty one.
			chapter.image_list = source.readArrayList(ComicImage.class.getClassLoader());
			return chapter;
		}

		@Override
		public Chapter[] newArray(int size) {
			return new Chapter[size];
		}
	};
}
