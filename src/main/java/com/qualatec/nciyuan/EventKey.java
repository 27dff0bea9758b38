/*
 * String constants that name events: a few lower-case keys for general actions and twenty-two
 * numbered "Recommendation_NN" keys, each described by its own doc comment. The class holds only
 * these values, so any meaning comes from the code that passes them along.
 */
package com.qualatec.nciyuan;

/**
 * Every field is a static final String with a literal value, so each is a compile-time constant
 * that Java copies into the calling class; callers must be recompiled for a changed value to take
 * effect.
 */
public class EventKey {

    /**
     * The string value, not the field name, is what a caller hands on, so renaming a field is
     * harmless but editing a literal changes the event identifier itself.
     */
    public static final String EVENT_DISCOVER = "discover";
    public static final String EVENT_SYNC_CLICK = "sync_click";
    public static final String EVENT_SEARCHES = "searches";//搜索
    public static final String EVENT_FAVORITE = "favorite";//收藏
    public static final String EVENT_DOWNLOAD = "download";//下载
    public static final String EVENT_COMIC_CLICK = "comic_click";//推荐界面的漫画点击
    public static final String EVENT_TUCAO = "tucao";
    /**
     * Plain register and login keys sit apart from Recommendation_01 to _06, which split
     * registration and login further by VIP or phone-binding outcome.
     */
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_LOGIN = "login";

    /**
     * 注册免费开通VIP
     */
    public static final String EVENT_RECOMMENDATION_01 = "Recommendation_01";
    /**
     * 注册收费开通VIP
     */
    public static final String EVENT_RECOMMENDATION_02 = "Recommendation_02";
    /**
     * 注册绑定手机
     */
    public static final String EVENT_RECOMMENDATION_03 = "Recommendation_03";
    /**
     * 登录免费开通VIP
     */
    public static final String EVENT_RECOMMENDATION_04 = "Recommendation_04";
    /**
     * 登录收费开通VIP
     */
    public static final String EVENT_RECOMMENDATION_05 = "Recommendation_05";
    /**
     * 登录绑定手机
     */
    public static final String EVENT_RECOMMENDATION_06 = "Recommendation_06";
    /**
     * 上传表情
     */
    public static final String EVENT_RECOMMENDATION_07 = "Recommendation_07";
    /**
     * 搜索 其它网站搜索
     */
    public static final String EVENT_RECOMMENDATION_08 = "Recommendation_08";
    /**
     * 搜索 动漫关键字
     */
    public static final String EVENT_RECOMMENDATION_09 = "Recommendation_09";
    /**
     * 搜索 书架关键字
     */
    public static final String EVENT_RECOMMENDATION_10 = "Recommendation_10";
    /**
     * 搜索 浏览历史关键字
     */
    public static final String EVENT_RECOMMENDATION_11 = "Recommendation_11";
    /**
     * 搜索 下载关键字
     */
    public static final String EVENT_RECOMMENDATION_12 = "Recommendation_12";
    /**
     * 搜索 书单广场关键字
     */
    public static final String EVENT_RECOMMENDATION_13 = "Recommendation_13";
    /**
     * 搜索 发现关键字
     */
    public static final String EVENT_RECOMMENDATION_14 = "Recommendation_14";
    /**
     * 免费动漫
     */
    public static final String EVENT_RECOMMENDATION_15 = "Recommendation_15";
    /**
     * 付费动漫
     */
    public static final String EVENT_RECOMMENDATION_16 = "Recommendation_16";
    /**
     * 动漫 书单分享
     */
    public static final String EVENT_RECOMMENDATION_17 = "Recommendation_17";
    /**
     * 动漫 邀请朋友书单分享
     */
    public static final String EVENT_RECOMMENDATION_18 = "Recommendation_18";
    /**
     * 动漫 邀请朋友单本分享
     */
    public static final String EVENT_RECOMMENDATION_19 = "Recommendation_19";
    /**
     * 动漫 关注书单分享
     */
    public static final String EVENT_RECOMMENDATION_20 = "Recommendation_20";
    /**
     * 动漫 收藏书单分享
     */
    public static final String EVENT_RECOMMENDATION_21 = "Recommendation_21";
    /**
     * 动漫 单本分享
     */
    public static final String EVENT_RECOMMENDATION_22 = "Recommendation_22";
}
