package com.zentetia.worker.net;

import com.zentetia.worker.R;
import com.zentetia.worker.utils.ViewUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次网络请求的描述：来源消息、地址、参数和请求方式。
 * Built from a ThreadMessage, the URL is the server base address plus the operate code's
 * interface path, and the type is POST until a builder sets another.
 */
public class HttpEntity {

	/** 请求方式 **/
	public enum HttpType {
		GET, POST, PUT
	}

	private ThreadMessage threadMessage;
	private String url;
	/** 参数按加入的顺序保存 **/
	private Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
	private HttpType httpType = HttpType.POST;

	public HttpEntity() {
	}

	public HttpEntity(ThreadMessage threadMessage) {
		this.threadMessage = threadMessage;
		this.url = ViewUtil.getString(R.string.server_url)
				+ threadMessage.getOperateCode().getResString();
	}

	public ThreadMessage getThreadMessage() {
		return threadMessage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, Object> getParamMap() {
		return paramMap;
	}

	public void addParam(String key, Object value) {
		paramMap.put(key, value);
	}

	public HttpType getHttpType() {
		return httpType;
	}

	public void setHttpType(HttpType httpType) {
		this.httpType = httpType;
	}
}
