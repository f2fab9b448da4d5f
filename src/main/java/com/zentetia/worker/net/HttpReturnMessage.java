/*
 * Carries one HTTP call's outcome (body text, exception and success flag) from HttpAsyncTask to
 * HttpService, together with the ThreadMessage that started it. As a Parcelable, it writes and
 * reads those three values in a fixed order: string, exception marker, then 1 or 0.
 */
package com.zentetia.worker.net;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpReturnMessage implements Parcelable {
	private ThreadMessage threadMessage;
	/**
	 * Starts as an empty string, so a request whose body was never read yields "" rather than
	 * null.
	 */
	private String resultContent = "";
	private Exception resultException;
	public static final Creator<HttpReturnMessage> CREATOR = new Creator<HttpReturnMessage>() {

		@Override
		public HttpReturnMessage[] newArray(int size) {
			return new HttpReturnMessage[size];
		}

		@Override
		public HttpReturnMessage createFromParcel(Parcel source) {
			HttpReturnMessage httpReturnMessage = new HttpReturnMessage();
			httpReturnMessage.setResultContent(source.readString());
			// readException throws when an exception was written, and catching it here restores it
			// as this result's exception; the read order must match writeToParcel.
			try {
				source.readException();
			} catch (Exception e) {
				e.printStackTrace();
				httpReturnMessage.setResultException(e);
			}
			httpReturnMessage.setSuccess(source.readInt()==1);
			return httpReturnMessage;
		}
	};

	public ThreadMessage getThreadMessage() {
		return threadMessage;
	}

	public void setThreadMessage(ThreadMessage threadMessage) {
		this.threadMessage = threadMessage;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the content, the exception or a no-exception mark, and the success flag as 1 or 0.
	 * The ThreadMessage is not parcelled.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resultContent);
		if (null != resultException) {
			dest.writeException(resultException);
		} else {
			dest.writeNoException();
		}
		dest.writeInt(isSuccess ? 1 : 0);
	}

	public String getResultContent() {
		return resultContent;
	}

	public void setResultContent(String resultContent) {
		this.resultContent = resultContent;
	}

	public Exception getResultException() {
		return resultException;
	}

	public void setResultException(Exception resultException) {
		this.resultException = resultException;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * Starts false; HttpAsyncTask sets it true once a response is handled.
	 */
	private boolean isSuccess = false;

	@Override
	public String toString() {
		return "HttpReturnMessage [resultContent=" + resultContent
				+ ", resultException=" + resultException + ", isSuccess="
				+ isSuccess + "]";
	}

}
