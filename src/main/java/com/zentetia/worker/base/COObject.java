/*
 * Base whose d logs through COLog, tagged with the runtime class's simple name.
 */
package com.zentetia.worker.base;

public class COObject {
	/**
	 * d(调试)
	 * 
	 * @param msg
	 */
	public void d(String msg) {
		COLog.d(getClass().getSimpleName(), msg);
	}
}
