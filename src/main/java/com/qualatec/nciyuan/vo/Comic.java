/*
 * Represents one comic book with its author, cover images, flags, last chapter and chapter list.
 * createFromJSON fills the fields from a server JSON object and keeps the raw JSON text in
 * contents. Only comic_id (the table key), contents and cover_url_s are database columns, so after
 * a row is loaded, refreshFromContents re-parses contents to restore the rest. The Parcelable form
 * carries all fields between Android components, and writeToParcel and CREATOR share one field
 * order.
 */
package com.qualatec.nciyuan.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.nciyuan.net.bean.JSONCreator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 漫画书
 * 
 */
@DatabaseTable(tableName = "comic")
public class Comic implements Parcelable, JSONCreator {
	private static final long serialVersionUID = -84606304474175038L;
	@DatabaseField(id = true)
	private String comic_id = "";
	@DatabaseField
	private String contents = "";
	private String cover_url = "";
	@DatabaseField
	private String cover_url_s = "";
	private String comic_name = "";
	private Author author = null;
	private String info = "";
	private String hot = "";
	private boolean sign = false;
	private boolean norm = false;
	private boolean single = false;
	private boolean match = false;
	private boolean accredit = false;
	private boolean hatch = false;
	private String recommended = "";
	private String description = "";
	/**
	 * Defaults to "1" until JSON or a parcel replaces it; a missing "read_order" key gives an
	 * empty string, not this default.
	 */
	private String read_order = "1";
	private String grade = "";
	/**
	 * Starts as an empty Chapter, and createFromJSON always installs a fresh one, so
	 * getLast_update_chapter has an object to call into unless null is set directly or read from a
	 * parcel.
	 */
	private Chapter last_chapter = new Chapter();
	private String comic_size = "";
	private String last_update_time;
	/**
	 * createFromJSON clears and refills this same list instance rather than replacing it.
	 */
	private List<Chapter> charpters = new ArrayList<Chapter>();

	public String getId() {
		return comic_id;
	}

	public void setId(String id) {
		this.comic_id = id;
	}

	public String getCoverUrl() {
		return cover_url;
	}

	public void setCoverUrl(String coverUrl) {
		this.cover_url = coverUrl;
	}

	public String getName() {
		return comic_name;
	}

	public void setName(String name) {
		this.comic_name = name;
	}

	public String getComic_id() {
		return comic_id;
	}

	public void setComic_id(String comic_id) {
		this.comic_id = comic_id;
	}

	public String getComic_name() {
		return comic_name;
	}

	public void setComic_name(String comic_name) {
		this.comic_name = comic_name;
	}

	public String getRecommended() {
		return recommended;
	}

	public void setRecommended(String recommended) {
		this.recommended = recommended;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getCover_url_s() {
		return cover_url_s;
	}

	public void setCover_url_s(String cover_url_s) {
		this.cover_url_s = cover_url_s;
	}

	public Author getAuthor() {
		return author;
	}

	public boolean isSign() {
		return sign;
	}

	public boolean isNorm() {
		return norm;
	}

	public boolean isSingle() {
		return single;
	}

	public boolean isMatch() {
		return match;
	}

	public boolean isAccredit() {
		return accredit;
	}

	public boolean isHatch() {
		return hatch;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRead_order() {
		return read_order;
	}

	public void setRead_order(String read_order) {
		this.read_order = read_order;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public Chapter getLast_chapter() {
		return last_chapter;
	}

	public String getLast_update_chapter() {
		return last_chapter.getChapter_name();
	}

	public void setLast_chapter(Chapter last_chapter) {
		this.last_chapter = last_chapter;
	}

	public String getComic_size() {
		return comic_size;
	}

	public void setComic_size(String comic_size) {
		this.comic_size = comic_size;
	}

	public String getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}

	public List<Chapter> getChapters() {
		return charpters;
	}

	public void setCharpters(List<Chapter> charpters) {
		this.charpters = charpters;
	}

	public String getContents() {
		return contents;
	}

	/**
	 * Rebuilds the fields from the stored JSON text, for instance after ORMLite has loaded a row
	 * with only its three columns set. If parsing fails, as it does when contents is empty, the
	 * error is logged and the fields stay as they were.
	 */
	public void refreshFromContents() {
		try {
			createFromJSON(new JSONObject(getContents()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		JSONObject object = new JSONObject();
		try {
			Field[] fields = Comic.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				object.put(field.getName(), field.get(this).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			object = new JSONObject();
		}
		return object.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Author goes through Java serialization, so it must be Serializable. Each write here must
		// be matched by a read at the same position in createFromParcel.
		dest.writeSerializable(author);
		dest.writeString(cover_url);
		dest.writeString(cover_url_s);
		dest.writeString(hot);
		dest.writeString(comic_id);
		dest.writeString(info);
		dest.writeString(comic_name);
		dest.writeString(recommended);
		dest.writeString(grade);
		dest.writeString(comic_size);
		dest.writeString(description);
		dest.writeString(read_order);
		dest.writeString(contents);
		dest.writeString(last_update_time);

		dest.writeList(charpters);
		dest.writeParcelable(last_chapter, flags);

		// Booleans are written boxed with writeValue, which also records their type;
		// createFromParcel reads them back with readValue and unboxes them.
		dest.writeValue(sign);
		dest.writeValue(norm);
		dest.writeValue(single);
		dest.writeValue(match);
		dest.writeValue(accredit);
		dest.writeValue(hatch);
	}

	public static Parcelable.Creator<Comic> CREATOR = new Parcelable.Creator<Comic>() {
		@Override
		public Comic createFromParcel(Parcel source) {
			Comic book = new Comic();
			// Reads strictly in write order; contents is assigned directly because it has no
			// setter.
			book.author = (Author) source.readSerializable();
			book.setCoverUrl(source.readString());
			book.setCover_url_s(source.readString());
			book.setHot(source.readString());
			book.setComic_id(source.readString());
			book.setInfo(source.readString());
			book.setComic_name(source.readString());
			book.setRecommended(source.readString());
			book.setGrade(source.readString());
			book.setComic_size(source.readString());
			book.setDescription(source.readString());
			book.setRead_order(source.readString());
			book.contents = source.readString();
			book.setLast_update_time(source.readString());

			book.setCharpters(source.readArrayList(Chapter.class.getClassLoader()));
			book.setLast_chapter((Chapter) source.readParcelable(Chapter.class.getClassLoader()));

			book.sign = (Boolean) source.readValue(Boolean.class.getClassLoader());
			book.norm = (Boolean) source.readValue(Boolean.class.getClassLoader());
			book.single = (Boolean) source.readValue(Boolean.class.getClassLoader());
			book.match = (Boolean) source.readValue(Boolean.class.getClassLoader());
			book.accredit = (Boolean) source.readValue(Boolean.class.getClassLoader());
			book.hatch = (Boolean) source.readValue(Boolean.class.getClassLoader());
			return book;
		}

		@Override
		public Comic[] newArray(int size) {
			return new Comic[size];
		}
	};

	@Override
	public void createFromJSON(JSONObject obj) {
		contents = obj.toString();
		author = new Author();
		if(obj.optJSONObject("author")!=null)
			author.createFromJSON(obj.optJSONObject("author"));
		cover_url = obj.optString("cover_url");
		cover_url_s = obj.optString("cover_url_s");
		hot = obj.optString("hot");
		comic_id = obj.optString("comic_id");
		info = obj.optString("info");
		comic_name = obj.optString("comic_name");
		recommended = obj.optString("recommended");
		last_update_time = obj.optString("last_update_time");

		sign = obj.optBoolean("sign");
		norm = obj.optBoolean("norm");
		single = obj.optBoolean("single");
		// These two flags come from keys whose names differ from the field names.
		match = obj.optBoolean("dsrw");
		accredit = obj.optBoolean("accredit");
		hatch = obj.optBoolean("fhzp");

		grade = obj.optString("grade");
		last_chapter = new Chapter();
		JSONObject cj = obj.optJSONObject("last_chapter");
		if (cj != null) {
			last_chapter.createFromJSON(cj);
		}

		comic_size = obj.optString("comic_size");
		description = obj.optString("description");
		read_order = obj.optString("read_order");
		JSONArray array = obj.optJSONArray("chapter_list");
		// When "chapter_list" is present, the list is refilled with one Chapter per element. When
		// it is absent, the list is left untouched and cover_url_s takes cover_url's value,
		// overwriting what was read from "cover_url_s" above.
		if (array != null) {
			charpters.clear();
			int size = array.length();
			for (int i = 0; i < size; i++) {
				Chapter snap = new Chapter();
				snap.createFromJSON(array.optJSONObject(i));
				charpters.add(snap);
			}
		} else
			cover_url_s = cover_url;

	}
}
