/*
 * Uploads photos to the upload server. upload checks its arguments on the caller's thread, then a
 * new thread streams the file, reads the JSON reply and posts progress and the outcome to the main
 * thread through a shared Handler. uploadAll chains single uploads: each completion callback runs
 * on the main thread and starts the next file, so files go one after another in list order and
 * their URLs are collected in that order.
 */
package com.zentetia.worker.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zentetia.worker.R;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.exception.UpYunException;
import com.zentetia.worker.listener.SignatureListener;
import com.zentetia.worker.listener.UpCompleteListener;
import com.zentetia.worker.listener.UpProgressListener;
import com.zentetia.worker.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片上传：在后台线程把本地文件的原始字节 POST 到 upload_url，
 * 地址带 name（文件名）和 signature（SignatureListener 对 name + token 的签名），头部带 token。
 * 服务器回 {"success":true,"msg":"…","data":"<url>"}；结果在主线程交给 UpCompleteListener：
 * 成功时 result 为文件地址，失败时为提示信息。
 */
public class UpLoadTask {

	/**
	 * Bound to the main Looper so that listeners, which may touch views, run on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 上传签名：md5(文件名 + token)，两个拍照页面共用 */
	public static final SignatureListener MD5_SIGNATURE = new SignatureListener() {
		@Override
		public String getSignature(String str) {
			return ViewUtil.getMD5Str(str);
		}
	};

	/**
	 * 上传一个文件。progressListener 可为 null；文件不存在或签名、完成监听为空时抛 UpYunException。
	 */
	public static void upload(String filePath, final SignatureListener signatureListener,
			final UpProgressListener progressListener, final UpCompleteListener completeListener)
			throws UpYunException {
		// A null path becomes an empty name, which is never a regular file, so it ends in the same
		// exception as a missing file.
		final File file = new File(filePath == null ? "" : filePath);
		if (!file.isFile()) {
			throw new UpYunException("文件不存在：" + filePath);
		}
		if (signatureListener == null) {
			throw new UpYunException("SignatureListener 不能为空");
		}
		if (completeListener == null) {
			throw new UpYunException("UpCompleteListener 不能为空");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess = false;
				String result;
				HttpURLConnection conn = null;
				try {
					String token = UserData.getTempUser().getAccessToken();
					String name = file.getName();
					// The signature is computed over the raw file name followed by the token,
					// while the URL carries the URL-encoded name.
					String url = ViewUtil.getString(R.string.upload_url) + "?name="
							+ URLEncoder.encode(name, "UTF-8") + "&signature="
							+ signatureListener.getSignature(name + token);
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(30 * 1000);
					conn.setReadTimeout(30 * 1000);
					conn.setRequestProperty("token", token);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					final long total = file.length();
					// Fixed-length mode streams the body instead of buffering it in memory, and
					// the bytes written must add up to exactly file.length().
					conn.setFixedLengthStreamingMode(total);

					OutputStream out = conn.getOutputStream();
					InputStream in = new FileInputStream(file);
					byte[] buffer = new byte[8192];
					long written = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						written += n;
						if (progressListener != null) {
							// Copied into a final local so each posted Runnable reports its own
							// count; a 20000-byte file reports 8192, 16384 and 20000.
							final long now = written;
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									progressListener.onRequestProgress(now, total);
								}
							});
						}
					}
					in.close();
					out.close();

					int code = conn.getResponseCode();
					// Status codes of 400 and above are read from the error stream so the server's
					// JSON message still reaches the listener.
					InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					while ((n = body.read(buffer)) != -1) {
						bytes.write(buffer, 0, n);
					}
					body.close();
					JSONObject json = new JSONObject(bytes.toString("UTF-8"));
					isSuccess = json.optBoolean("success");
					result = isSuccess ? json.optString("data") : json.optString("msg");
				} catch (JSONException e) {
					// A reply that is not JSON gives the parse-error text; any other failure, such
					// as a timeout or I/O error, gives the network-error text, and isSuccess stays
					// false.
					result = ViewUtil.getString(R.string.error_xmlerror);
				} catch (Exception e) {
					result = ViewUtil.getString(R.string.error_netwokerror);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final boolean finalSuccess = isSuccess;
				final String finalResult = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						completeListener.onComplete(finalSuccess, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * 一张接一张上传，全部成功时 result 为各文件地址用逗号连接；任何一张失败就停下，result 为其提示信息。
	 */
	public static void uploadAll(final List<String> filePaths, final SignatureListener signatureListener,
			final UpCompleteListener completeListener) {
		uploadFrom(0, filePaths, new ArrayList<String>(), signatureListener, completeListener);
	}

	private static void uploadFrom(final int index, final List<String> filePaths, final List<String> urls,
			final SignatureListener signatureListener, final UpCompleteListener completeListener) {
		// Past the last index every file has succeeded. An empty list calls back at once on the
		// caller's thread with success and an empty string; two files returning a and b give
		// "a,b".
		if (index == filePaths.size()) {
			completeListener.onComplete(true, TextUtils.join(",", urls));
			return;
		}
		try {
			upload(filePaths.get(index), signatureListener, null, new UpCompleteListener() {
				@Override
				public void onComplete(boolean isSuccess, String result) {
					if (isSuccess) {
						urls.add(result);
						uploadFrom(index + 1, filePaths, urls, signatureListener, completeListener);
					} else {
						completeListener.onComplete(false, result);
					}
				}
			});
		} catch (UpYunException e) {
			// A missing file stops the chain here; for any file after the first this runs on the
			// main thread inside the previous completion.
			completeListener.onComplete(false, e.getMessage());
		}
	}
}
