/*
 * Contract for objects built from server JSON; it also extends Serializable, so implementers must
 * be serializable.
 */
package com.qualatec.nciyuan.net.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 由服务器返回的json创建对象
 */
public interface JSONCreator extends Serializable {
	/**
	 * Fills the object from the given JSON; DBComicUtil calls it on chapters to restore stored
	 * contents.
	 */
	void createFromJSON(JSONObject json);
}
