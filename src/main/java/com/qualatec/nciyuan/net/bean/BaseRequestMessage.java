/*
 * Common base for outgoing requests. When constructed, it captures the current user's token, user
 * id and auth time, plus a timestamp. Each subclass supplies the request type and its JSON
 * parameters. getNetMessageContent writes every field declared on this class into one JSON object
 * by reflection, and toBasicNameValuePairs wraps that text as a single "request" form value.
 */
package com.qualatec.nciyuan.net.bean;

import com.qualatec.nciyuan.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class BaseRequestMessage 
{
	/**
	 * Shared counter that gives each new request a sequential id starting at 1; getDeclaredFields
	 * also returns this static field, so its current value is sent under "autId".
	 */
	private static int autId;
	private String type = "req";
    private String token = UserInfo.getUser().getAccessToken();
	private String user_id = UserInfo.getUser().getUserID();
    private long auth_time=UserInfo.getUser().getAuth_time();
    	
    private String messageId = "0";
    private String param = "";
    private String time = "" + System.currentTimeMillis();

    public abstract MessagType getType();
    
    public BaseRequestMessage()
    {
    	// For example, the third request built gets messageId "3".
    	messageId = "" + ++autId;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    

    public String getId()
    {
        return messageId;
    }

    public void setMessageId(String messageId)
    {
        this.messageId = messageId;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public abstract String getParams();
    
    public String getNetMessageContent()
    {
    	JSONObject value = new JSONObject();
    	try
		{
    		param = getParams();
    		// These fields must be refreshed before the loop, because the loop reads the fields
    		// directly rather than through the getters.
    		type = getType().toString();
			Field[] fields = BaseRequestMessage.class.getDeclaredFields();
			
			for (Field field : fields)
			{
				field.setAccessible(true);
				
				// messageId goes out under the key "id"; every other field keeps its Java name,
				// and long values such as auth_time are sent as text.
				if(field.getName().equals("messageId")){
					value.put("id", field.get(this).toString());
				}else{
					value.put(field.getName(), field.get(this).toString());
				}
			}
		}
		catch (Exception e)
		{
			// If any field is null or a put fails, the whole content falls back to an empty
			// object, "{}".
			value = new JSONObject();
		}
    	
    	return value.toString();
    }
    
    public List<BasicNameValuePair> toBasicNameValuePairs()
    {
    	List<BasicNameValuePair> mBasicNameValuePairs = new ArrayList<BasicNameValuePair>();
    	param = getParams();
		type = getType().toString();
    	mBasicNameValuePairs.add(new BasicNameValuePair("request", getNetMessageContent()));
    	
    	return mBasicNameValuePairs;
    }
}
