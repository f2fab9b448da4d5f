/*
 * Lists the server operations, each tied to a string resource id. getResString resolves that id
 * through ViewUtil. The id also serves as the constant's identity when a ThreadMessage is
 * parcelled: writeToParcel writes getResId, and createFromParcel turns it back into a constant
 * with getOperateCodeByResId. Each constant must therefore have a distinct resource id for that
 * round trip to return the same constant.
 */
package com.zentetia.worker.net;

import com.zentetia.worker.R;
import com.zentetia.worker.utils.ViewUtil;

public enum OperateCode {
	i_UserLogin(R.string.i_UserLogin), 
	i_Sms(R.string.i_Sms), 
	i_Register(R.string.i_Register), 
	i_ChangePass(R.string.i_ChangePass), 
	i_AddSureCard(R.string.i_AddSureCard),
	
	i_GetTask(R.string.i_GetTask), 
	i_GetWorking(R.string.i_GetWorking), 
	i_GetWorked(R.string.i_GetWorked), 
	i_GetCanceled(R.string.i_GetCanceled), 
	i_UpdateOrder(R.string.i_UpdateOrder),
	
	i_GetSettle(R.string.i_GetSettle), 
	i_HomeOrderDetail(R.string.i_HomeOrderDetail), 
	i_SetWorking(R.string.i_SetWorking), 
	i_EditPass(R.string.i_EditPass),
	
	i_UpdataUser(R.string.i_UpdataUser),
	i_GetUserInfo(R.string.i_GetUserInfo), 
	i_GetService(R.string.i_GetService), 
	i_GetCity(R.string.i_GetCity), 
	i_GetSettled(R.string.i_GetSettled), 
	i_Suggestion(R.string.i_Suggestion), 
	i_GetBill(R.string.i_GetBill),
	i_SetPursePass(R.string.i_SetPursePass),
	
	i_CheckPurse(R.string.i_CheckPurse),
	i_GetCash(R.string.i_GetCash),
	i_Cash(R.string.i_Cash),
	i_CheckCash(R.string.i_CheckCash),
	
	i_SetWorked(R.string.i_SetWorked),
	i_switchover(R.string.i_switchover),
	i_GetBanner(R.string.i_GetBanner),
	i_GetShare(R.string.i_GetShare),
	i_PutCid(R.string.i_PutCid),
	i_GetRed(R.string.i_GetRed);
	
	

	/**
	 * Holds the resource id, used both to resolve the operation's string and as the value written
	 * into a Parcel.
	 */
	private final int interfaceResId;

	OperateCode(int resId) {
		interfaceResId = resId;
	}

	public int getResId() {
		return interfaceResId;
	}

	public String getResString() {
		return ViewUtil.getString(interfaceResId);
	}

	/**
	 * 根据interfaceResId查找操作码
	 */
	public static OperateCode getOperateCodeByResId(int interfaceResId) {
		// Scans every constant linearly and returns the first whose id matches. An id matching no
		// constant, such as 0, yields null.
		OperateCode[] datas = OperateCode.values();
		for (OperateCode code : datas) {
			if (code.getResId() == interfaceResId) {
				return code;
			}
		}
		return null;
	}

}
