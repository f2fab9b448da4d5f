/*
 * Callback that receives the bytes written so far and the total content length.
 */
package com.zentetia.worker.listener;

public interface UpProgressListener {
	public void onRequestProgress(long bytesWrite,long contentLength);
}
