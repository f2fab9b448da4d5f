/*
 * Holds the fields of one payment order as plain strings, plus a nested LianPayUserinfo for the
 * risk fields; every field is set and read through plain getters and setters with no checks or
 * conversion.
 */
package com.zentetia.worker.domin.pay;

public class LianPayInfo {
	/** 商户号 **/
	private String oid_partner;
	private String busi_partner;
	/** 签名方式 **/
	private String sign_type;
	/** 订单时间 **/
	private String dt_order;
	/** 订单号 **/
	private String no_order;
	/** 交易总金额 **/
	private String money_order;
	/** 异步通知URL **/
	private String notify_url;
	/** 用户编号，即平台的用户标识 **/
	private String user_id;
	/** 商品名称 **/
	private String name_goods;
	/** 签名 **/
	private String sign;
	/** 风控 **/
	private LianPayUserinfo risk_item;

	/**
	 * Returns the nested risk object itself rather than a copy, so changes made through it show in
	 * this order; it is null until setRisk_item is called.
	 */
	public LianPayUserinfo getRisk_item() {
		return risk_item;
	}

	/**
	 * Stores the reference as given; passing null clears the risk data.
	 */
	public void setRisk_item(LianPayUserinfo risk_item) {
		this.risk_item = risk_item;
	}

	public String getOid_partner() {
		return oid_partner;
	}

	public String getBusi_partner() {
		return busi_partner;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getDt_order() {
		return dt_order;
	}

	public String getNo_order() {
		return no_order;
	}

	public String getMoney_order() {
		return money_order;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getName_goods() {
		return name_goods;
	}

	public String getSign() {
		return sign;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setBusi_partner(String busi_partner) {
		this.busi_partner = busi_partner;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setName_goods(String name_goods) {
		this.name_goods = name_goods;
	}

	/**
	 * The signature is stored as given; nothing here computes it or checks it against the other
	 * fields.
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

}
