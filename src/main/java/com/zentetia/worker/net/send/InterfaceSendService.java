/*
 * Builds one outgoing HTTP request description for each kind of server call by turning the string,
 * int and double slots of a ThreadMessage into named parameters or URL path segments on an
 * HttpEntity made from that message. Every method is static, starts from a fresh entity, and
 * returns it without sending anything; SendService picks the method by operation code. Some
 * methods add parameters and keep the entity's URL, others append message values to the URL, and
 * several switch the HTTP type to GET or PUT, leaving it as constructed otherwise.
 */
package com.zentetia.worker.net.send;

import com.zentetia.worker.net.HttpEntity;
import com.zentetia.worker.net.HttpEntity.HttpType;
import com.zentetia.worker.net.ThreadMessage;

import org.json.JSONArray;
import org.json.JSONException;

public class InterfaceSendService {

	public static HttpEntity setUserLogin(ThreadMessage message){
		
		HttpEntity httpEntity = new HttpEntity(message);

		httpEntity.addParam("mobile", message.getStringData1());
		httpEntity.addParam("password", message.getStringData2());
		
		//设置字符串
		String s = httpEntity.getUrl();
		// Reads the URL back and hands it to setUrl unchanged; the same two steps recur in most
		// methods below that add no path segment.
		httpEntity.setUrl(s);
		
		return httpEntity;
	}
	
	public static HttpEntity setSms(ThreadMessage message){
		
		HttpEntity httpEntity = new HttpEntity(message);

		httpEntity.addParam("mobile", message.getStringData1());
		
		//设置字符串
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		// Unlike login and register, this request is switched to GET.
		httpEntity.setHttpType(HttpType.GET);
		return httpEntity;
	}
	
	
	
	/**
	 * Fills three slots in a fixed order of mobile, SMS code and password; SendService also routes
	 * password-change messages here, so both flows need the same slot layout.
	 */
	public static HttpEntity setRegister(ThreadMessage message){
		
		HttpEntity httpEntity = new HttpEntity(message);

		httpEntity.addParam("mobile", message.getStringData1());
		httpEntity.addParam("smsCode", message.getStringData2());
		httpEntity.addParam("password", message.getStringData3());
		
		//设置字符串
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		return httpEntity;	
	}
	
	/**
	 * Uses all five string slots by position, so a caller that fills them in a different order
	 * sends values under the wrong names.
	 */
	public static HttpEntity setSureCard(ThreadMessage message){
		
		HttpEntity httpEntity = new HttpEntity(message);
		httpEntity.addParam("cardId", message.getStringData1());
		httpEntity.addParam("cardIdPic", message.getStringData2());
		httpEntity.addParam("handCardPic", message.getStringData3());
		
		httpEntity.addParam("name", message.getStringData4());
		httpEntity.addParam("sex", message.getStringData5());
		
		//设置字符串
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	/**
	 * Adds no parameters, so the request is only the entity's URL sent with GET; SendService
	 * reuses it for many list and info codes.
	 */
	public static HttpEntity setGetTask(ThreadMessage message){
		
		HttpEntity httpEntity = new HttpEntity(message);

		//设置字符串
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		httpEntity.setHttpType(HttpType.GET);
		return httpEntity;
	}
	
	public static HttpEntity setUpdateOrder(ThreadMessage message){
		
		HttpEntity httpEntity = new HttpEntity(message);
		// Concatenation inserts no separator before the first slot, so the entity's URL must
		// already end with one; with a URL ending in order/ and slots 12 and 3 the result ends in
		// order/12/3.do.
		String s = httpEntity.getUrl()+message.getStringData1()+"/"+message.getStringData2()+".do";
		httpEntity.setUrl(s);
		httpEntity.setHttpType(HttpType.GET);
		return httpEntity;
	}
	
	public static HttpEntity setGetSettle(ThreadMessage message){
		
		HttpEntity httpEntity = new HttpEntity(message);
		// Page number comes from the int slot, while page size is fixed at 10 rows per request.
		httpEntity.addParam("currentPage", message.getIntData());
		httpEntity.addParam("pageRow", 10);
		//设置字符串
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setGetHomeOrderDetail(ThreadMessage message){
		
		HttpEntity httpEntity = new HttpEntity(message);

		//设置字符串
		String s = httpEntity.getUrl()+message.getStringData1()+"/detail.do";
		httpEntity.setUrl(s);
		httpEntity.setHttpType(HttpType.GET);
		return httpEntity;
	}
	
	public static HttpEntity setSetWorking(ThreadMessage message){
		
		HttpEntity httpEntity = new HttpEntity(message);
		// Coordinates go as parameters while the first string slot becomes a path segment followed
		// by /start.do, with no separator added before it.
		httpEntity.addParam("lng", message.getDoubleData1());
		httpEntity.addParam("lat", message.getDoubleData2());
		String s = httpEntity.getUrl()+message.getStringData1()+"/start.do";
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setEditPass(ThreadMessage message){
		HttpEntity httpEntity = new HttpEntity(message);
		httpEntity.addParam("password", message.getStringData1());
		httpEntity.addParam("newPassword", message.getStringData2());
		//设置字符串
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setUpdataUser(ThreadMessage message){
		HttpEntity httpEntity = new HttpEntity(message);
		
		//name	师傅姓名
		//avatarPic	师傅头像
		//districtIds	辖区
		//dayWeeks	工作日
		
		httpEntity.addParam("mobile", message.getStringData1());
		httpEntity.addParam("name", message.getStringData2());
		httpEntity.addParam("avatarPic", message.getStringData3());
		httpEntity.addParam("districtIds", message.getStringData4());
		httpEntity.addParam("dayWeeks", message.getStringData5());
		httpEntity.addParam("serviceIds", message.getStringData6());
		//设置字符串
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setWorked(ThreadMessage message){
		HttpEntity httpEntity = new HttpEntity(message);
		httpEntity.addParam("realPrice", message.getDoubleData1());
		httpEntity.addParam("workPic",  message.getStringData2());
		//goods 为商品消耗的 JSON 数组
		try {
			JSONArray jsonArray = new JSONArray(message.getStringData3());
			httpEntity.addParam("goods", jsonArray);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// The first string slot is the path segment before /end.do, slot two holds the work
		// picture and slot three the goods array, so all three are read by position.
		String s = httpEntity.getUrl()+message.getStringData1()+"/end.do";
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setSuggestion(ThreadMessage message){
		HttpEntity httpEntity = new HttpEntity(message);
		httpEntity.addParam("suggestion", message.getStringData1());
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setPursePass(ThreadMessage message){
		HttpEntity httpEntity = new HttpEntity(message);
		httpEntity.addParam("walletPassword", message.getStringData1());
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setCash(ThreadMessage message){
		HttpEntity httpEntity = new HttpEntity(message);
		httpEntity.addParam("cash", message.getDoubleData1());
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setCheckCash(ThreadMessage message){
		HttpEntity httpEntity = new HttpEntity(message);
		
		httpEntity.addParam("bankName", message.getStringData1());
		httpEntity.addParam("cardNo", message.getStringData2());
		
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setSwitchover(ThreadMessage message){
		HttpEntity httpEntity = new HttpEntity(message);
		
		// Appends the first slot to the URL as it is, with no suffix or separator.
		String s = httpEntity.getUrl()+message.getStringData1();
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setCheckPurse(ThreadMessage message){
		HttpEntity httpEntity = new HttpEntity(message);
		
		httpEntity.addParam("mobile", message.getStringData1());
		httpEntity.addParam("smsCode", message.getStringData2());
		httpEntity.addParam("cardId", message.getStringData3());
		
		
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		return httpEntity;
	}
	
	public static HttpEntity setPutCid(ThreadMessage message){
		HttpEntity httpEntity = new HttpEntity(message);
		// userType 2 and deviceType 1 are fixed values; only cid comes from the message, and the
		// request goes out as PUT.
		httpEntity.addParam("userType", 2);
		httpEntity.addParam("cid", message.getStringData1());
		httpEntity.addParam("deviceType", 1);
		
		String s = httpEntity.getUrl();
		httpEntity.setUrl(s);
		httpEntity.setHttpType(HttpType.PUT);
		return httpEntity;	
	}
	
}
