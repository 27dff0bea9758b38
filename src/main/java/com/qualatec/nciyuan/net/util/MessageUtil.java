/*
 * Sends form-encoded HTTP POST requests to a fixed service address and parses the replies as JSON,
 * and downloads files over HTTP GET to a local path. Each request method builds its own client
 * through getHttpClient and shuts that client's connection manager down in a finally block, so no
 * connections are shared between calls. The two sendMessage overloads differ in the target
 * address, the source of the form fields and whether an Authorization header is set. Both return
 * null rather than throwing when the status is not 200 or anything fails. Response bodies are read
 * in full as UTF-8 text by getStreamAsString before parsing.
 */
package com.qualatec.nciyuan.net.util;

import android.util.Log;

import com.qualatec.nciyuan.net.bean.BaseRequestMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

/**
 * 消息处理工具类，用于发送消息并收取消息。 返回的消息为json格式，使用Post方式发送。
 */
public class MessageUtil {
	public static final String TAG = MessageUtil.class.getName();
	/**
	 * Base address. The list-based sendMessage appends the action string directly, with no
	 * separator added, while the message-based one posts to it unchanged.
	 */
	private static final String SERVICE_URL = "http://restapi.service.example/cartoon-mobile/services/comic/service";


	public static final String cfg_img_domain = "http://img.cdn.example/comics";// 图片的域名
	public static final String cfg_img_domain_test = "http://img.cdn.example/comics";// 图片的域名
	
	/**
	 * Maps each HTTP verb to a factory for the matching request object. Every constant overrides
	 * createRequest, so calling it on any of the four returns a new request for the given URL.
	 */
	public enum HttpRequestMethod {
		HttpGet {
			public HttpUriRequest createRequest(String url) {
				return new HttpGet(url);
			}
		},
		HttpPost {
			public HttpUriRequest createRequest(String url) {
				return new HttpPost(url);
			}
		},
		HttpPut {
			public HttpUriRequest createRequest(String url) {
				return new HttpPut(url);
			}
		},
		HttpDelete {
			public HttpUriRequest createRequest(String url) {
				return new HttpDelete(url);
			}
		};

		/**
		 * Returns null. All four constants override it, so it is reached only by a constant that
		 * has no override of its own.
		 */
		public HttpUriRequest createRequest(String url) {
			return null;
		}
	}

	
	/**
	 * Builds a new DefaultHttpClient on every call, with 200000 ms (200 s) connect and socket
	 * timeouts, redirects followed, HTTP/1.1, browser-compatible cookie handling and a desktop
	 * browser user agent. The caller owns the client and must shut down its connection manager.
	 */
	public static HttpClient getHttpClient() {
        HttpParams httpParams = new BasicHttpParams();  
        HttpConnectionParams.setConnectionTimeout(httpParams, 200000);//连接超时  
        HttpConnectionParams.setSoTimeout(httpParams, 200000);//请求超时  
       
        
    	HttpClientParams.setRedirecting(httpParams, true);  

    	HttpProtocolParams.setUserAgent(httpParams, "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.14) Gecko/20110218 Firefox/3.6.14");
    	HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);  
    	HttpClientParams.setCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);  
    	// Turns off Expect: 100-continue, so POST bodies are sent at once without waiting for an
    	// interim reply.
    	HttpProtocolParams.setUseExpectContinue(httpParams, false);  
        
        HttpClient client = new DefaultHttpClient(httpParams);
	    return client;
	}
	
	/**
	 * Posts the pairs as a UTF-8 form to SERVICE_URL + action and returns the parsed body on
	 * status 200. Any other status is printed and yields null. Any exception, including a body
	 * that is not a JSON object, is printed and also yields null.
	 */
	public static JSONObject sendMessage(List<BasicNameValuePair> list, String action){
		
		Log.d("debug", list.toString());
		
		 JSONObject result = null;
		 HttpClient httpClient = getHttpClient();
		 HttpPost mPostMethod = new HttpPost(SERVICE_URL+action);
		 try {
			HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
			mPostMethod.setEntity(entity);
			
			
			// The header value is what Base64Util.encode returns for the bytes of a fixed string.
			// Only this overload sets it.
			String authorization = Base64Util.encode("AUTH_TOKEN_PLACEHOLDER".getBytes());
			mPostMethod.setHeader("Authorization", authorization);

		   
			HttpResponse mHttpResponse = httpClient.execute(mPostMethod);

	           if(mHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
	                System.err.println("HttpMethod failed: " + mHttpResponse.getStatusLine());
	           }else{
	        	   String responseData = getStreamAsString(mHttpResponse.getEntity().getContent(), "UTF-8");
					Log.d("debug", "responseData=" + responseData);
	        	   result = new JSONObject(responseData); 
	           }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
	   
		return result;
	}
	/**
	 * Follows the same flow as the list-based overload, with these differences: the fields come
	 * from message.toBasicNameValuePairs(), the target is SERVICE_URL with no suffix, and no
	 * Authorization header is set. Failures are logged through Log.e together with the message
	 * content.
	 */
	public static JSONObject sendMessage(BaseRequestMessage message){
		 Log.d("debug", message.getNetMessageContent());
		 
		 JSONObject result = null ;
		 HttpClient httpClient = getHttpClient();
		 HttpPost mPostMethod = new HttpPost(SERVICE_URL);
		 Log.d(TAG, SERVICE_URL);
		 try {
			 
			HttpEntity entity = new UrlEncodedFormEntity(message.toBasicNameValuePairs(), "UTF-8");
			mPostMethod.setEntity(entity);
			
			HttpResponse mHttpResponse = httpClient.execute(mPostMethod);
			
	         if(mHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
	              System.err.println("HttpMethod failed: " + mHttpResponse.getStatusLine());
	         }else{
	        	 
	        	 String responseData = getStreamAsString(mHttpResponse.getEntity().getContent(), "UTF-8");
					Log.d("debug", "responseData=" + responseData);
	        	 result =new JSONObject(responseData); 
	         }
		} catch (Exception e) {
			 Log.e(TAG, "访问服务器出错勒！" + message.getNetMessageContent(), e);
		}finally{
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}
	
	/**
	 * Reads the whole stream as text in the given charset, 8192 chars at a time, until read
	 * signals end of stream. An empty stream gives "". The finally block closes the stream even
	 * when reading throws, and the exception still reaches the caller.
	 */
	private static String getStreamAsString(InputStream stream, String charset) throws IOException
	  {
	    try
	    {
	      BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset), 8192);
	      StringWriter writer = new StringWriter();

	      char[] chars = new char[8192];
	      int count = 0;
	      while ((count = reader.read(chars)) > 0)
	      {
	        writer.write(chars, 0, count);
	      }

	      return writer.toString();
	    }
	    finally
	    {
	      if (stream != null)
	        stream.close();
	    }
	  }
	
	/**
	 * @Title: saveImageFromUrl
	 * @Description: 根据img链接 存储图片到本地
	 * @param url:图片链接地址
	 * @param path:保存图片的地址
	 * @return void 返回类型
	 */
	public static synchronized void saveImageFromUrl(String url, String path)throws IllegalStateException, ClientProtocolException, IOException, IllegalArgumentException {
 
		// The method is static synchronized, so calls from every thread run one at a time on the
		// MessageUtil class lock. The file is written only on a 200 reply; other statuses return
		// without touching path. I/O and protocol exceptions propagate to the caller.
		File storeFile = new File(path);
		HttpClient httpclient = getHttpClient();
		HttpGet getmethod = new HttpGet(url);
		try {
			HttpResponse response = httpclient.execute(getmethod);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream instreams = entity.getContent();// 获取网络连接的字节输入流
					BufferedInputStream bis = new BufferedInputStream(instreams,8*1024);// byte输入流包装成buffer流输入流
					// Opening the output truncates any existing file at path before the copy
					// begins.
					FileOutputStream outstream = new FileOutputStream(storeFile);// 文件输出流
					BufferedOutputStream bos = new BufferedOutputStream(outstream); // byte输出流包装成buffer输出流
					int i;
					byte[] tmp = new byte[8*1024];
					try {
						while ((i = bis.read(tmp)) != -1) {
							bos.write(tmp, 0, i); // 文件输出写入
						}
				
						bos.flush();
					} catch (IOException e) {
						// 没下完的文件不留，否则下次会当成已下载
						storeFile.delete();
						throw e;
					} finally {
						bos.close();
						outstream.close();
						bis.close();
						instreams.close();
					}
				}

				//防止出现0字节的空文件；长度未知（-1，如分块传输）时只删空文件。
				System.out.println(entity.getContentLength()+"[debug]"+storeFile.length());
				// With a known length, for example Content-Length 5000 and 4096 bytes on disk, the
				// sizes differ and the file is removed. With 5000 and 5000 bytes it is kept.
				if (entity.getContentLength() >= 0 ? entity.getContentLength() != storeFile.length() : storeFile.length() == 0) {
					storeFile.delete();
				}
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * @Title: makeQueryString
	 * @Description: 将json传换成make过的请求地址
	 * @param jsonObject
	 * @return String 返回类型
	 */
	private static String makeQueryString(JSONObject jsonObject) {
		String content = jsonObject.toString();
		String key = "SIGNING_KEY_PLACEHOLDER";

		String hmac = MD5.MD5Encode(content + key);

		return hmac+content;
	}


}
