/*
 * Callback that maps an input string to a signature string.
 */
package com.zentetia.worker.listener;

public interface SignatureListener {
	public String getSignature(String str);
}
