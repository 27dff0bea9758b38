/*
 * Runs one request off the main thread and turns the server's JSON reply into a response object.
 * doInBackground gets an empty response of the right subclass from the callback's onCreate.
 * doRequest then chooses the token, sends the request through MessageUtil and fills in the
 * response. onPostExecute hands the result and the request's id back to the callback. Replies to
 * login, register, favorite and tucao requests also update the stored user token and auth time.
 */
package com.qualatec.nciyuan.net.bean;

import android.os.AsyncTask;

import com.qualatec.nciyuan.UserInfo;
import com.qualatec.nciyuan.log.Logger;
import com.qualatec.nciyuan.net.util.MessageUtil;

import org.json.JSONObject;

public class BaseAsyncTask extends AsyncTask<BaseRequestMessage, Integer, BaseResponseMessage>
{

	public static final String TAG = BaseAsyncTask.class.getSimpleName();
	private CallBack mCallBack;
	BaseRequestMessage mRequestMessage;
	public interface CallBack
	{
		void onResult(BaseResponseMessage result, String requestId);
		BaseResponseMessage onCreate();
	}

	public BaseAsyncTask(CallBack callBack)
	{
		mCallBack = callBack;
	}
	
	public BaseAsyncTask()
	{
	}

	@Override
	protected BaseResponseMessage doInBackground(
			BaseRequestMessage... requestMessages)
	{
		// Only the first request passed to execute is sent, and the response it fills comes from
		// the callback.
		return doRequest(requestMessages[0], mCallBack.onCreate());
	}

	/**
	 * 发送请求
	 * @param requestMessage
	 */
	public BaseResponseMessage doRequest(BaseRequestMessage requestMessage, BaseResponseMessage response)
	{
		switch (requestMessage.getType()) {
		// 这些请求保留用户token，其它请求使用固定token
		case Req_favorite_update:
		case Req_favorite_sync:  
		case Req_tucao_add:
		break;
		
		default:
			requestMessage.setToken("nciyuan");
			break;
		}
		// Kept so that onPostExecute can report which request id this result belongs to.
		this.mRequestMessage = requestMessage;
		JSONObject jsonObject = MessageUtil.sendMessage(requestMessage);
		return anaylsisJsonTResponse(jsonObject, response);
	}

	/**
	 * 解析json内容
	 * @param jsonObject
	 * @return
	 */ 
	public BaseResponseMessage anaylsisJsonTResponse(JSONObject jsonObject, BaseResponseMessage response)
	{
		// A null reply gives a null response, so onResult must handle a null result.
		if (jsonObject == null)
		{
			response = null;
		}
		else
		{
			// Missing keys fall back to defaults: id and res_code become "-1", type, token and
			// message become empty, and auth_time becomes 0.
			response.setId(jsonObject.optString("id", "-1"));
			response.setType(jsonObject.optString("type", ""));
			response.setRes_code(jsonObject.optString("res_code", "-1"));
			response.setToken(jsonObject.optString("token",""));
			response.setMessage(jsonObject.optString("message", ""));
			response.setAuthor_time(jsonObject.optLong("auth_time"));
			
			// A missing type gives an empty string, which matches none of these, so the stored
			// user token is left alone.
			if (response.getType().equals(MessagType.Req_Login.toString()) // 登录
					||response.getType().equals(MessagType.Req_register.toString()) // 注册
				||response.getType().equals(MessagType.Req_favorite_update.toString()) // 同步
				||response.getType().equals(MessagType.Req_favorite_sync.toString()) //同步
				||response.getType().equals(MessagType.Req_tucao_add.toString())
					){
				UserInfo.getUser().setAccessToken(response.getToken());
				UserInfo.getUser().setAuth_time(response.getAuthor_time());
			}
			
			// The fields specific to each response sit under "param". If that object is missing,
			// only the common fields are set. If parsing it fails, the error is logged and the
			// partly filled response is still returned.
			JSONObject res = jsonObject.optJSONObject("param");
			if (res != null)
			{
				try
				{
					response.createFromJSON(res);
				}
				catch (Exception e)
				{
					Logger.d(TAG, e);
				}
			}
		}
		
		return response;
	}

	@Override
	protected void onPostExecute(BaseResponseMessage result)
	{
		if (mCallBack != null)
			mCallBack.onResult(result, mRequestMessage.getId());
	}


}
