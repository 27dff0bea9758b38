/*
 * Response to the app list request: each entry of the "apps" array in param becomes an AppInfo,
 * appended to a list that callers read after parsing.
 */
package com.qualatec.nciyuan.net.bean;

import com.qualatec.nciyuan.log.Logger;
import com.qualatec.nciyuan.vo.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetApkListResult extends BaseResponseMessage{
	public static final String TAG = GetApkListResult.class.getSimpleName();
	private ArrayList<AppInfo> appinfos = new ArrayList<AppInfo>();
	
	public ArrayList<AppInfo> getAppinfos() {
		return appinfos;
	}

	@Override
	public void createFromJSON(JSONObject data) {
		Logger.d(data.toString());
		 // If "apps" is missing, comics is null and the length call throws into the empty catch,
		 // leaving the list empty; an error partway through keeps the entries parsed before it.
		 JSONArray comics = data.optJSONArray("apps");
		 try
			{
				int size = comics.length();
				for (int i = 0; i < size; i++)
				{
					JSONObject comic = comics.getJSONObject(i);
					AppInfo apk = new AppInfo();
					apk.createFromJSON(comic);
					appinfos.add(apk);
				}
			}
			catch (Exception e)
			{
			}
	}

}
