/*
 * Turns JSON text from the server into domain objects with Gson, one static method per target
 * type. Each call builds its own Gson and maps fields by name onto the given class, or onto a List
 * of it through a TypeToken. Nothing is cached between calls and no errors are caught, so
 * malformed input passes Gson's JsonSyntaxException on to the caller.
 */
package com.zentetia.worker.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentetia.worker.domin.Areas;
import com.zentetia.worker.domin.Banner;
import com.zentetia.worker.domin.Bill;
import com.zentetia.worker.domin.CashInfo;
import com.zentetia.worker.domin.CheckCardInfo;
import com.zentetia.worker.domin.OrderDetail;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.domin.Red;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.domin.Service;
import com.zentetia.worker.domin.Settlement;
import com.zentetia.worker.domin.User;
import com.zentetia.worker.domin.UserInfo;

import java.lang.reflect.Type;
import java.util.List;

public class JsonParse {

	
	public static Result parseResult(String json){
		
		Gson gson = new Gson();
		// Gson returns null for null or empty input, so callers must check the result before
		// reading fields.
		Result result = gson.fromJson(json, Result.class);
		return result;		
	}
	
	public static User parseUser(String json){
		Gson gson = new Gson();
		User user = gson.fromJson(json, User.class);
		return user;
	}
	
	public static List<OrderList> parseOrderList(String json){
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the element type that erasure would drop; passing
		// List.class instead would yield a list of generic maps rather than OrderList objects.
		Type type = new TypeToken<List<OrderList>>(){}.getType();
		List<OrderList> orderLists = gson.fromJson(json, type);
		return orderLists;
	}
	
	public static Settlement parseSettleOrderList(String json){
		Gson gson = new Gson();
		Settlement settlement = gson.fromJson(json, Settlement.class);
		return settlement;
	}
	
	public static OrderDetail parseOrderDetail(String json){
		Gson gson = new Gson();
		OrderDetail orderDetail = gson.fromJson(json, OrderDetail.class);
		return orderDetail;
	}
	
	public static UserInfo parseUserInfo(String json){
		Gson gson = new Gson();
		UserInfo userInfo= gson.fromJson(json, UserInfo.class);
		return userInfo;
	}
	
	public static List<Areas> parseAreas(String json){
		Gson gson = new Gson();
		Type type = new TypeToken<List<Areas>>(){}.getType();
		List<Areas> areas = gson.fromJson(json, type);
		return areas;
	}
	
	public static List<Service> parseService(String json){
		Gson gson = new Gson();
		Type type = new TypeToken<List<Service>>(){}.getType();
		List<Service> services = gson.fromJson(json, type);
		return services;
	}
	
	public static Bill parseBill(String json){
		Gson gson = new Gson();
		Bill bill = gson.fromJson(json, Bill.class);
		return bill;
	}
	
	public static CashInfo parseCashInfo(String json){
		Gson gson = new Gson();
		CashInfo cashInfo = gson.fromJson(json, CashInfo.class);
		return cashInfo;
	}
	
	public static CheckCardInfo parseCheckCashInfo(String json){
		Gson gson = new Gson();
		CheckCardInfo checkCardInfo = gson.fromJson(json, CheckCardInfo.class);
		return checkCardInfo;
	}
	
	/**
	 * Same TypeToken approach as the order list; an empty JSON array gives an empty list, not
	 * null.
	 */
	public static List<Red> parseRedList(String json){
		Gson gson = new Gson();
		Type type = new TypeToken<List<Red>>(){}.getType();
		List<Red> redinfolist = gson.fromJson(json, type);
		return redinfolist;
	}
	
	public static List<Banner> parseBannerList(String json){
		Gson gson = new Gson();
		Type type = new TypeToken<List<Banner>>(){}.getType();
		List<Banner> bannerlist = gson.fromJson(json, type);
		return bannerlist;
	}
}
