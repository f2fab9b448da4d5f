/*
 * Carries one request and its outcome between components as a Parcelable. It holds generic payload
 * slots (an int, a boolean, six strings, a float and two doubles), a return method name, an
 * operate code, a thread flag and an error code. New instances come only from createThreadMessage,
 * which sets the method name and operate code. Callers fill the rest through setters.
 * writeToParcel and CREATOR's createFromParcel must handle the fields in the same order. Booleans
 * travel as ints, and the operate code travels as its resource id and is looked up again on
 * reading.
 */
package com.zentetia.worker.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次线程传输的实体信息
 */
public class ThreadMessage extends BaseDomain implements Parcelable {

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Inserting or reordering a field
	 * on one side only shifts every later value into the wrong field.
	 */
	public static Parcelable.Creator<ThreadMessage> CREATOR = new Creator<ThreadMessage>() {

		@Override
		public ThreadMessage[] newArray(int size) {
			return new ThreadMessage[size];
		}

		@Override
		public ThreadMessage createFromParcel(Parcel parcel) {
			ThreadMessage threadMessage = new ThreadMessage();
			threadMessage.setRetunaMethodName(parcel.readString());
			threadMessage.setIntData(parcel.readInt());
			// Booleans are carried as ints: 1 reads as true and any other value as false.
			boolean booleanData = parcel.readInt() == 1 ? true : false;
			threadMessage.setBooleanData(booleanData);
			boolean isThread = parcel.readInt() == 1 ? true : false;
			threadMessage.setThread(isThread);
			threadMessage.setStringData1(parcel.readString());
			threadMessage.setStringData2(parcel.readString());
			threadMessage.setStringData3(parcel.readString());
			threadMessage.setStringData4(parcel.readString());
			threadMessage.setStringData5(parcel.readString());
			threadMessage.setStringData6(parcel.readString());
			threadMessage.setFloatData(parcel.readFloat());
			threadMessage.setDoubleData1(parcel.readDouble());
			threadMessage.setDoubleData2(parcel.readDouble());

			// The operate code arrives as its resource id. An id with no matching constant leaves
			// operateCode null.
			OperateCode operateCode = OperateCode.getOperateCodeByResId(parcel
					.readInt());
			threadMessage.setOperateCode(operateCode);

			// Read last because writeToParcel writes the error code last.
			threadMessage.setErrorCode(parcel.readInt());

			return threadMessage;
		}
	};

	private String retunaMethodName;
	private int intData;
	private boolean booleanData;
	private boolean isThread = false; // 线程发送还是异步请求
	private String stringData1;
	private String stringData2;
	private String stringData3;
	private String stringData4;
	private String stringData5;
	private String stringData6;
	private float floatData;
	private double doubleData1;
	private double doubleData2;

	private OperateCode operateCode;
	/**
	 * Holds a string resource id set by HttpService.receiveResult on failure, or 0 if never set.
	 */
	private int errorCode;

	/**
	 * Private, so instances are created only by createThreadMessage or by CREATOR during
	 * unparcelling.
	 */
	private ThreadMessage() {

	}

	/**
	 * 错误返回码
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public OperateCode getOperateCode() {
		return operateCode;
	}

	public void setOperateCode(OperateCode operateCode) {
		this.operateCode = operateCode;
	}

	/**
	 * Sets only the method name and operate code. Strings stay null, numbers 0, and both booleans
	 * false until set.
	 */
	public static ThreadMessage createThreadMessage(String retunaMethodName,
			OperateCode operateCode) {
		ThreadMessage threadMessage = new ThreadMessage();
		threadMessage.setRetunaMethodName(retunaMethodName);
		threadMessage.operateCode = operateCode;
		return threadMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(retunaMethodName);
		parcel.writeInt(intData);
		parcel.writeInt(booleanData ? 1 : 0);
		parcel.writeInt(isThread ? 1 : 0);
		parcel.writeString(stringData1);
		parcel.writeString(stringData2);
		parcel.writeString(stringData3);
		parcel.writeString(stringData4);
		parcel.writeString(stringData5);
		parcel.writeString(stringData6);
		parcel.writeFloat(floatData);
		parcel.writeDouble(doubleData1);
		parcel.writeDouble(doubleData2);
		// The operate code must be non-null when the message is parcelled, since getResId is
		// called on it directly.
		parcel.writeInt(operateCode.getResId());
		parcel.writeInt(errorCode);
	}

	public String getRetunaMethodName() {
		return retunaMethodName;
	}

	public void setRetunaMethodName(String retunaMethodName) {
		this.retunaMethodName = retunaMethodName;
	}

	public int getIntData() {
		return intData;
	}

	public void setIntData(int intData) {
		this.intData = intData;
	}

	public boolean isBooleanData() {
		return booleanData;
	}

	public void setBooleanData(boolean booleanData) {
		this.booleanData = booleanData;
	}

	public float getFloatData() {
		return floatData;
	}

	public void setFloatData(float floatData) {
		this.floatData = floatData;
	}

	public double getDoubleData1() {
		return doubleData1;
	}

	public void setDoubleData1(double doubleData1) {
		this.doubleData1 = doubleData1;
	}

	public double getDoubleData2() {
		return doubleData2;
	}

	public void setDoubleData2(double doubleData2) {
		this.doubleData2 = doubleData2;
	}

	public String getStringData1() {
		return stringData1;
	}

	public void setStringData1(String stringData1) {
		this.stringData1 = stringData1;
	}

	public String getStringData2() {
		return stringData2;
	}

	public void setStringData2(String stringData2) {
		this.stringData2 = stringData2;
	}

	public String getStringData3() {
		return stringData3;
	}

	public void setStringData3(String stringData3) {
		this.stringData3 = stringData3;
	}

	public String getStringData4() {
		return stringData4;
	}

	public void setStringData4(String stringData4) {
		this.stringData4 = stringData4;
	}

	public String getStringData6() {
		return stringData6;
	}

	public void setStringData6(String stringData6) {
		this.stringData6 = stringData6;
	}

	public String getStringData5() {
		return stringData5;
	}

	public void setStringData5(String stringData5) {
		this.stringData5 = stringData5;
	}

	/**
	 * HttpService.receiveResult skips the UI broadcast when this returns true.
	 */
	public boolean isThread() {
		return isThread;
	}

	public void setThread(boolean isThread) {
		this.isThread = isThread;
	}

}
