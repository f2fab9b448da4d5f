/*
 * Builds an Apache HttpClient whose connection manager knows two schemes: plain sockets on port 80
 * for http and the library's default SSL socket factory on port 443 for https.
 */
package com.zentetia.worker.net;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;

/**
 * HTTPS 请求使用的客户端：http 和 https 两种地址都已注册，证书按系统默认方式校验。
 */
public class HttpsClient {

	public static DefaultHttpClient newHttpsClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));
		// BasicClientConnectionManager keeps a single connection, so one client serves one request
		// at a time.
		return new DefaultHttpClient(new BasicClientConnectionManager(registry));
	}
}
