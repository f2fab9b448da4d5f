/*
 * Stores a server response into the static holders on UserData and OrderData, choosing the target
 * from the request's operate code. The parsed result status is saved to UserData first. If that
 * status is missing or successful, the body's "data" field is extracted and passed to the matching
 * JsonParse method. Otherwise the server message is shown as a toast and nothing else is stored.
 */
package com.zentetia.worker.net.receive;

import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.net.HttpReturnMessage;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.parse.JsonParse;
import com.zentetia.worker.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveService {

	public static void receiveData(HttpReturnMessage result) {
		OperateCode operateCode = result.getThreadMessage().getOperateCode();
		String content = result.getResultContent();
		UserData.setResult(JsonParse.parseResult(content));
		// A null parsed result is treated like success, so the data branch still runs.
		if (UserData.getResult() == null || UserData.getResult().isSuccess()) {
			// If the body is not JSON or lacks a "data" field, the exception is printed and each
			// parser receives an empty string.
			String data = "";
			try {
				JSONObject json = new JSONObject(content);
				data = json.getString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The operate code must be non-null, since switching on a null enum throws. Codes
			// without a case, such as i_Sms or i_UpdateOrder, store nothing beyond the result
			// status.
			switch (operateCode) {
			case i_Register:
			case i_UserLogin:
				UserData.setTempUser(JsonParse.parseUser(data));
				break;
			case i_GetTask:
				OrderData.setOrderList(JsonParse.parseOrderList(data));
				break;
			case i_GetWorking:
				OrderData.setWorkingList(JsonParse.parseOrderList(data));
				break;
			case i_GetWorked:
				OrderData.setWorkedList(JsonParse.parseOrderList(data));
				break;
			case i_GetCanceled:
				OrderData.setCancelList(JsonParse.parseOrderList(data));
				break;
			case i_GetSettle:
				OrderData.setSettleList(JsonParse.parseSettleOrderList(data));
				break;
			case i_GetSettled:
				OrderData.setSettledList(JsonParse.parseSettleOrderList(data));
				break;
			case i_HomeOrderDetail:
				OrderData.setCurrentOrderDetail(JsonParse.parseOrderDetail(data));
				break;
			case i_GetUserInfo:
				UserData.setUserInfo(JsonParse.parseUserInfo(data));
				break;
			case i_GetCity:
				UserData.setAreasList(JsonParse.parseAreas(data));
				break;
			case i_GetService:
				UserData.setServiceList(JsonParse.parseService(data));
				break;
			case i_GetBill:
				UserData.setBill(JsonParse.parseBill(data));
				break;
			case i_GetCash:
				OrderData.setCashInfo(JsonParse.parseCashInfo(data));
				break;
			case i_GetBanner:
				UserData.setBannerList(JsonParse.parseBannerList(data));
				break;
			// Writes to the same banner list as i_GetBanner, so whichever response arrives later
			// replaces the other.
			case i_GetShare:
				UserData.setBannerList(JsonParse.parseBannerList(data));
				break;
			case i_CheckCash:
				OrderData.setCheckCardInfo(JsonParse.parseCheckCashInfo(data));
				break;
			case i_GetRed:
				UserData.setRedList(JsonParse.parseRedList(data));
			}
		} else {
			// Reached only when the parsed result is non-null and reports failure, so getMsg is
			// called on an existing object.
			ViewUtil.showToast(UserData.getResult().getMsg(), false);
		}

	}
}
