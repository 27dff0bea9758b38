/*
 * Holds the string keys under which user, reading and setting values are stored and read,
 * including login fields, reading position by chapter and image, screen and volume options,
 * network and sync switches, and update and sync times. Each constant's value is the stored key
 * itself, so changing a value stops reads from finding data saved under the old one.
 */
package com.qualatec.nciyuan.util;

public class KeyStorage {
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_PAGE = "page";
    public static final String ORIENTATION = "orientation";
    public static final String VOLUME_FLIP = "volume_flip";
    public static final String TUCAO_SHOW = "tucao_show";
    public static final String SHOW_TIME_POWER = "show_time_power";
    public static final String ALLOW_3G = "allow_3g";
    public static final String ALLOW_SYNCHRO = "allow_synchro";
    public static final String RECEIVE_UPDATE = "receive_update";
    public static final String KEY_IMAGE_ID = "image_id";
    /**
     * 章节的id
     */
    public static final String KEY_CHAPTER_ID = "chapter_id";
    /**
     * 是否是初次加载
     */
    public static final String KEY_FIRST_LOAD = "first_load";
    /**
     * 记录章节的index
     */
    public static final String KEY_CHAPTER_INDEX = "chapter_index";
    /**
     * 更新的时间
     */
    public static final String KEY_UPDATE_TIME = "update_time";
    public static final String KEY_AUTHOR_TIME = "author_time";
    /**
     * 同步的时间
     */
    public static final String KEY_ASYNC_TIME = "async_time";

}
