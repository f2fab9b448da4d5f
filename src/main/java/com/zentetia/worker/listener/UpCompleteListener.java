/*
 * Callback that receives a success flag and a result text when an operation completes.
 */
package com.zentetia.worker.listener;

public interface UpCompleteListener {
	public void onComplete(boolean isSuccess,String result);
}
