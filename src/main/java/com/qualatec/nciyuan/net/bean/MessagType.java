/*
 * Lists every request kind, each paired with the name the server uses for it. toString returns
 * that name instead of the constant's name. Requests send it as their type, and BaseAsyncTask
 * compares reply types against it, so Req_Login matches "req_login".
 */
package com.qualatec.nciyuan.net.bean;

public enum MessagType {
	//请求类型
	Req_Login("req_login"),//登录
	Req_Sync_Wlc("req_sync_wlc"),//获取欢迎词信息
	Req_discover_search("req_discover_search"),//搜索
	Req_discover_tag("req_discover_tag"),//根据发现tag得到漫画主题列表
	Req_getcomic_comic("req_getcomic_comic"),//根据漫画comicID得到comic展示页内容
	Req_getchapter_comic("req_getchapter_comic"),//根据期刊chapterID得到期刊展示页内容
	Req_guess_ulike ("req_guess_ulike"),//猜你喜欢
	Req_sms("req_sms"),//验证码获取
	Req_register("req_register"),//用户注册	
	Req_tucao_by_image("req_tucao_by_image"),//获取图吐槽评论单页内容
	Req_tucao_add("req_tucao_add"),//图吐槽评论发表
	Req_comics_recommend("req_comics_recommend"),//推荐列表
	Req_favorite_update("req_favorite_update"),//收藏更新
	Req_loginbytoken("req_loginbytoken"),//根据token登录	
	Req_favorite_sync("req_favorite_sync"),//收藏同步
	Req_comics_for_author("req_comics_for_author"),//作者漫画列表
	Req_lastupdate_for_comics("req_lastupdate_for_comics"),//请求漫画最后更新时间列表
	Req_apk_list("req_apk_list"),//获取apk列表
	Req_apk_detail("req_apk_detail"),//获取一个apk详情
	Req_apk_install("req_apk_install");//apk安装
	
	
	
	private String mTypeName;
	
	MessagType(String typeName)
	{
		mTypeName = typeName;
	}
	
	/**
	 * Only toString is changed; name() still returns the constant's name, such as Req_Login.
	 */
	@Override
	public String toString()
	{
		return mTypeName;
	}
}
