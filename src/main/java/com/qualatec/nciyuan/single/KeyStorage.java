/*
 * Holds string keys for intent extras. ActivityWelcome uses KEY_PAGE and KEY_CHAPTER_INDEX both as
 * Bundle keys and for reading the saved position from WorkInfo.
 */
package com.qualatec.nciyuan.single;

public class KeyStorage {
	/**
	 * 进入阅读的界面，传值指定page用intent给值
	 */
	public static final String KEY_PAGE = "page";
	
	/**
	 * 进入阅读的界面，传值指定chapter_index用intent给值
	 */
	public static final String KEY_CHAPTER_INDEX = "chapter_index";
	
	/**
	 * 进入图片查看界面，传值指定chapter_id用intent给值
	 */
	public static final String KEY_CHAPTER_ID = "chapter_id";
	
	/**
	 * 进入图片查看界面，传值指定image_id用intent给值
	 */
	public static final String KEY_IMAGE_ID= "image_id";
	
}
