/*
 * Runs one HTTP request on a background thread and delivers the outcome to HttpService on the main
 * thread. doInBackground takes the first HttpEntity, copies its ThreadMessage into an
 * HttpReturnMessage and dispatches by request type. GET appends the parameters to the URL as a
 * query string, while POST and PUT send them as a JSON body. Each path adds a token header when a
 * temp user exists, records any exception in the result and marks it successful once a response
 * has been read, whatever its status. onPostExecute then passes the filled result to
 * HttpService.receiveResult.
 */
package com.zentetia.worker.net;

import android.os.AsyncTask;

import com.zentetia.worker.R;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.User;
import com.zentetia.worker.utils.ViewUtil;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAsyncTask extends AsyncTask<HttpEntity, Integer, HttpReturnMessage> {
	public static final String TAG = "HttpService";

	@Override
	protected HttpReturnMessage doInBackground(HttpEntity... params) {

		HttpReturnMessage result = new HttpReturnMessage();
		// With no entity, the result carries a NullPointerException and no ThreadMessage, yet it
		// is still returned and delivered.
		if (null == params || 0 == params.length) {
			result.setResultException(new NullPointerException());
		} else {
			// Only the first entity is used; any others are ignored.
			HttpEntity httpEntity = params[0];
			result.setThreadMessage(httpEntity.getThreadMessage());

			// A StringBuffer copy lets getContent append the query without touching the entity's
			// URL.
			StringBuffer urlString = new StringBuffer(httpEntity.getUrl());
			Map<String, Object> paramMap = httpEntity.getParamMap();

			// A request type outside these three cases leaves the result empty and unsuccessful.
			switch (httpEntity.getHttpType()) {
			case GET:
				getContent(result, urlString, paramMap);
				break;
			case POST:
				postContent(result, urlString, paramMap);
				break;
			case PUT:
				putContent(result, urlString, paramMap);
				break;
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(HttpReturnMessage result) {
		super.onPostExecute(result);
		// Runs on the main thread after doInBackground, so HttpService receives failed results as
		// well as successful ones.
		HttpService.receiveResult(result);
	}

	/**
	 * 使用HttpPut提交请求
	 * 
	 * @param result
	 * @param urlstring
	 * @param paramMap
	 */
	private void putContent(HttpReturnMessage result, StringBuffer urlstring, Map<String, Object> paramMap) {
		// 访问URL，使用返回值构造返回结果
		URI path = null;
		// A malformed URL is stored as the result's exception.
		try {
			path = new URI(urlstring.toString());
		} catch (URISyntaxException e) {
			result.setResultException(e);
		}
		DefaultHttpClient httpclient;
		// The HTTPS client is chosen when the URL contains the app's HTTPS string resource;
		// otherwise a plain client is used.
		if (ViewUtil.isStringExist(urlstring.toString(), ViewUtil.getString(R.string.HTTPS))){
			httpclient = HttpsClient.newHttpsClient();
		}
		else {
			httpclient = new DefaultHttpClient();
		}
		HttpPut httpPut = new HttpPut(path);
		// Each parameter becomes a JSON member, for example {id=5, name=a} gives the body
		// {"id":5,"name":"a"}; a key that JSONObject rejects is only logged and left out.
		JSONObject params = new JSONObject();
		Set<String> keySet = paramMap.keySet();
		for (String eachKey : keySet) {
			try {
				params.put(eachKey, paramMap.get(eachKey));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			httpPut.setEntity(new StringEntity(params.toString(), HTTP.UTF_8));
		} catch (UnsupportedEncodingException e1) {
			result.setResultException(e1);
		}

		User user = UserData.getTempUser();
		// The token header is sent only when a temp user exists.
		if (ViewUtil.isNotEmpty(user)) {
			httpPut.addHeader("token", user.getAccessToken());
		}

		httpPut.setHeader("Content-Type", "application/json");

		// 设置超时时间
		int reqTimeout = 30 * 1000;

		// Both connecting and waiting for data are limited to 30 000 ms.
		httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, reqTimeout);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, reqTimeout);

		// 关闭重试
		httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

		// The response stays null when execute throws, so the block below is skipped and the
		// result keeps the exception with success false.
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpPut);
		} catch (ClientProtocolException e) {
			result.setResultException(e);
		} catch (IOException e) {
			result.setResultException(e);
		}
		String responseData;
		if (null != response && null != response.getStatusLine()) {

			try {
				responseData = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				// Both branches do the same thing: any status code counts as success and the body
				// is stored, so callers must judge the content themselves.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					result.setResultContent(responseData);
					result.setSuccess(true);
				} else {
					result.setResultContent(responseData);
					result.setSuccess(true);
				}

			} catch (ParseException e) {
				result.setResultException(e);
			} catch (IOException e) {
				result.setResultException(e);
			}
		}
	}

	/**
	 * 使用HttpPost提交请求
	 * 
	 * @param result
	 * @param urlstring
	 * @param paramMap
	 */
	private void postContent(HttpReturnMessage result, StringBuffer urlstring, Map<String, Object> paramMap) {
		// 访问URL，使用返回值构造返回结果
		URI path = null;
		// Follows the same steps as putContent, with an HttpPost instead of an HttpPut.
		try {
			path = new URI(urlstring.toString());
		} catch (URISyntaxException e) {
			result.setResultException(e);
		}
		DefaultHttpClient httpclient;
		if (ViewUtil.isStringExist(urlstring.toString(), ViewUtil.getString(R.string.HTTPS))){
			httpclient = HttpsClient.newHttpsClient();
		}
		else {
			httpclient = new DefaultHttpClient();
		}

		HttpPost httppost = new HttpPost(path);
		JSONObject params = new JSONObject();
		Set<String> keySet = paramMap.keySet();
		for (String eachKey : keySet) {
			try {
				params.put(eachKey, paramMap.get(eachKey));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			httppost.setEntity(new StringEntity(params.toString(), HTTP.UTF_8));
		} catch (UnsupportedEncodingException e1) {
			result.setResultException(e1);
		}
		User user = UserData.getTempUser();
		if (ViewUtil.isNotEmpty(user)) {
			httppost.addHeader("token", user.getAccessToken());
		}
		httppost.setHeader("Content-Type", "application/json");

		// 设置超时时间
		int reqTimeout = 30 * 1000;

		httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, reqTimeout);
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, reqTimeout);

		// 关闭重试
		httpclient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

		HttpResponse response = null;
		try {
			response = httpclient.execute(httppost);
		} catch (ClientProtocolException e) {
			result.setResultException(e);
		} catch (IOException e) {
			result.setResultException(e);
		}
		String responseData;
		if (null != response && null != response.getStatusLine()) {

			try {
				responseData = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					result.setResultContent(responseData);
					result.setSuccess(true);
				} else {
					result.setResultContent(responseData);
					result.setSuccess(true);
				}

			} catch (ParseException e) {
				result.setResultException(e);
			} catch (IOException e) {
				result.setResultException(e);
			}
		}
	}

	/**
	 * 使用HttpGet提交请求（实际是HttpURLConnection）
	 * 
	 * @param result
	 * @param urlstring
	 * @param paramMap
	 */
	private void getContent(HttpReturnMessage result, StringBuffer urlstring, Map<String, Object> paramMap) {
		// Builds the query from every pair without URL encoding, for example {page=1, size=10}
		// turns host/list into host/list?page=1&size=10; a null value becomes the text null.
		if (null != paramMap && paramMap.size() > 0) {
			urlstring.append("?");
			Set<String> keySet = paramMap.keySet();
			// The first flag puts the & separator only between pairs, never before the first one.
			boolean first = true;
			for (String eachKey : keySet) {
				String value = paramMap.get(eachKey) + "";
				if (!first) {
					urlstring.append("&");
				}
				first = false;
				urlstring.append(eachKey).append("=").append(value);
			}
		}

		HttpURLConnection conn = null;// 连接对象
		FileOutputStream fos = null;
		boolean isNormal = false;

		try {
			URL url = new URL(urlstring.toString());

			conn = (HttpURLConnection) url.openConnection();

			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.setDoInput(true);

			// 设置超时时间
			conn.setConnectTimeout(30 * 1000);

			// 添加Header
			User user = UserData.getTempUser();
			if (ViewUtil.isNotEmpty(user)) {
				conn.addRequestProperty("token", user.getAccessToken());
			}

			// 访问,通过返回码获得结果
			conn.connect();

			// The body is read only for status 200; any other code leaves the content at its
			// default empty string, yet success is still set true.
			if (HttpStatus.SC_OK == conn.getResponseCode()) {
				String content = readByteContent(conn);
				result.setResultContent(content);
			}
			result.setSuccess(true);

		} catch (Exception e) {
			// Any failure before the end of the try, such as a bad URL or a connect timeout, is
			// stored here and success stays false.
			result.setResultException(e);
		} finally {
			if (isNormal) {
				try {
					fos.close();
				} catch (IOException e) {
					result.setResultException(e);
				}
			}
			// For an error status, getInputStream throws here, so its IOException is stored in a
			// result already marked successful and disconnect is skipped.
			if (conn != null) {
				try {
					conn.getInputStream().close();
					conn.disconnect();
				} catch (IOException e) {
					result.setResultException(e);
				}
			}
		}
	}
	
	/**
	 * Reads the body as UTF-8 line by line and joins the lines with nothing between them, so
	 * "a\nb" comes back as "ab".
	 */
	private String readByteContent(HttpURLConnection connection) throws IOException {
		String temp = null;
		InputStream in = connection.getInputStream();

		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		StringBuffer contentStringBuffer = new StringBuffer();

		while ((temp = reader.readLine()) != null) {
			contentStringBuffer.append(temp);
		}
		reader.close();
		return contentStringBuffer.toString();
	}
}
