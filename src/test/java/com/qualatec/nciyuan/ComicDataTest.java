/*
 * Builds a chapter and a comic from bundled JSON assets, passes each through a Parcel, and checks
 * that names, ids, counts and nested image or chapter lists come back intact. The chapter goes
 * through writeParcelable and readParcelable, and the comic through writeToParcel and its CREATOR
 * directly.
 */
package com.qualatec.nciyuan;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.qualatec.nciyuan.vo.Chapter;
import com.qualatec.nciyuan.vo.Comic;
import com.qualatec.nciyuan.vo.ComicImage;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The bundled comic as the readers pass it between screens in a Parcel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComicDataTest {

	private static JSONObject asset(String name) throws Exception {
		// Reads the whole asset as UTF-8 text, and try-with-resources closes the stream.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void aChapterKeepsItsImagesThroughAParcelAndEachImageKnowsItsChapter() throws Exception {
		Chapter chapter = new Chapter();
		chapter.createFromJSON(asset("chapter2.txt"));
		Parcel parcel = Parcel.obtain();
		// writeParcelable records the class so readParcelable can find Chapter's CREATOR.
		// Rewinding to 0 before reading is required.
		parcel.writeParcelable(chapter, 0);
		parcel.setDataPosition(0);
		Chapter copy = parcel.readParcelable(Chapter.class.getClassLoader());

		assertEquals("第2话", copy.getChapter_name());
		assertEquals(4, copy.getImage_num());
		// The parsed count and the rebuilt list length have to agree after the trip.
		assertEquals(4, copy.getImage_list().size());
		ComicImage last = copy.getImage_list().get(3);
		assertEquals("/4314/5002/04.png", last.getImage_url());
		// Each image's chapter id comes from createFromJSON tagging it and survives the Parcel.
		assertEquals("5002", last.getChapter_id());
	}

	@Test
	public void aComicKeepsItsChapterListThroughAParcel() throws Exception {
		Comic comic = new Comic();
		comic.createFromJSON(asset("comic.txt"));
		Parcel parcel = Parcel.obtain();
		// This path skips the class-name header, so the CREATOR is called directly on the same
		// data position.
		comic.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Comic copy = Comic.CREATOR.createFromParcel(parcel);

		assertEquals("4314", copy.getComic_id());
		assertEquals(3, copy.getChapters().size());
		assertEquals("5003", copy.getChapters().get(2).getChapter_id());
		// The last update title has to survive alongside the three-chapter list.
		assertEquals("第3话", copy.getLast_update_chapter());
	}
}
