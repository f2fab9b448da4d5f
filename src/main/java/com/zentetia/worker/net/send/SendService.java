/*
 * Maps a message's operation code to the InterfaceSendService builder for that call and returns
 * the built HttpEntity. Several codes share one builder: the parameterless GET builder serves most
 * list and info requests, the register builder serves password change, and the settle builder
 * serves both settlement codes. Codes with no case fall to default and get an entity from the
 * no-argument constructor, with nothing filled in from the message.
 */
package com.zentetia.worker.net.send;

import com.zentetia.worker.net.HttpEntity;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;

public class SendService {
	

	public static HttpEntity operateSendData(ThreadMessage message) {
		
		// Placeholder kept only when the switch matches no case; every listed case replaces it.
		HttpEntity httpEntity = new HttpEntity();
		OperateCode operateCode = message.getOperateCode();
		// A null operation code makes this switch throw NullPointerException before any case runs.
		switch (operateCode) {
		case i_UserLogin://登录
			httpEntity  = InterfaceSendService.setUserLogin(message);
			break;
		case i_Sms:
			httpEntity  = InterfaceSendService.setSms(message);
			break;
		// Password change reuses the register layout, so its message must carry mobile, SMS code
		// and password in string slots one to three.
		case i_ChangePass:
			httpEntity  = InterfaceSendService.setRegister(message);
			break;
		case i_Register:
			httpEntity  = InterfaceSendService.setRegister(message);
			break;
		case i_AddSureCard:
			httpEntity  = InterfaceSendService.setSureCard(message);
			break;
		// These four codes fall through to one builder that adds no parameters, so any difference
		// between their requests must come from the entity built from the message.
		case i_GetTask:
		case i_GetCanceled:
		case i_GetWorked:
		case i_GetWorking:
			httpEntity  = InterfaceSendService.setGetTask(message);
			break;
		case i_UpdateOrder:
			httpEntity = InterfaceSendService.setUpdateOrder(message);
			break;
		case i_GetSettle:
			httpEntity  = InterfaceSendService.setGetSettle(message);
			break;
		case i_GetSettled:
			httpEntity  = InterfaceSendService.setGetSettle(message);
			break;
		case i_HomeOrderDetail:
			httpEntity  = InterfaceSendService.setGetHomeOrderDetail(message);
			break;
		case i_SetWorking:
			httpEntity  = InterfaceSendService.setSetWorking(message);
			break;
		case i_EditPass:
			httpEntity  = InterfaceSendService.setEditPass(message);
			break;
		case i_UpdataUser:
			httpEntity  = InterfaceSendService.setUpdataUser(message);
			break;
		case i_GetUserInfo:
			httpEntity  = InterfaceSendService.setGetTask(message);
			break;
		case i_GetCity:
			httpEntity  = InterfaceSendService.setGetTask(message);
			break;
		case i_GetService:
			httpEntity  = InterfaceSendService.setGetTask(message);
			break;
		case i_SetWorked:
			httpEntity  = InterfaceSendService.setWorked(message);
			break;
		case i_Suggestion:
			httpEntity  = InterfaceSendService.setSuggestion(message);
			break;
		case i_GetBill:
			httpEntity  = InterfaceSendService.setGetTask(message);
			break;
		case i_SetPursePass:
			httpEntity  = InterfaceSendService.setPursePass(message);
			break;
		case i_CheckPurse:
			httpEntity  = InterfaceSendService.setCheckPurse(message);
			break;
		case i_GetCash:
			httpEntity  = InterfaceSendService.setGetTask(message);
			break;
		case i_Cash:
			httpEntity  = InterfaceSendService.setCash(message);
			break;
		case i_CheckCash:
			httpEntity  = InterfaceSendService.setCheckCash(message);
			break;
		case i_GetRed:
			httpEntity  = InterfaceSendService.setGetTask(message);
			break;
		case i_switchover:
			httpEntity  = InterfaceSendService.setSwitchover(message);
			break;
		case i_GetBanner:
			httpEntity  = InterfaceSendService.setGetTask(message);
			break;
		case i_GetShare:
			httpEntity  = InterfaceSendService.setGetTask(message);
			break;
		case i_PutCid:
			httpEntity  = InterfaceSendService.setPutCid(message);
			break;
		// Unlisted codes return the empty placeholder entity rather than throwing.
		default:
			break;
		}
		return httpEntity;
	}
	
}
