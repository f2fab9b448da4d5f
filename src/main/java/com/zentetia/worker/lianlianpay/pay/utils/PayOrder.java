/*
 * Holds one card-binding order for the payment SDK as plain strings, filled through its setters
 * and turned into message JSON by BaseHelper.toJSONString. Gson reads the private fields directly,
 * so each field name, underscores included, is the key in the message, and renaming a field
 * changes the key the payment side receives. A field whose setter is never called stays null and
 * is left out of the JSON.
 */
package com.zentetia.worker.lianlianpay.pay.utils;

/**
 * 连连支付（绑卡）订单。字段名即支付报文的键名，BaseHelper.toJSONString 按字段输出；
 * 所有值都按字符串保存，不做格式检查。
 */
public class PayOrder {
	/** 商户号 **/
	private String oid_partner;
	/** 商户业务类型 **/
	private String busi_partner;
	/** 签名方式 **/
	private String sign_type;
	/** 订单时间 **/
	private String dt_order;
	/** 订单号 **/
	private String no_order;
	/** 交易金额 **/
	private String money_order;
	/** 异步通知URL **/
	private String notify_url;
	/** 用户编号 **/
	private String user_id;
	/** 商品名称 **/
	private String name_goods;
	/** 风控参数（JSON 字符串） **/
	private String risk_item;
	/** 签名 **/
	private String sign;
	/** 银行卡号 **/
	private String card_no;
	/** 身份证号 **/
	private String id_no;
	/** 持卡人姓名 **/
	private String acct_name;
	/** 是否允许修改用户信息，"1" 不允许 **/
	private String flag_modify;

	/**
	 * Each setter stores the value exactly as given, with no trimming or checks, so callers must
	 * pass the finished text the message needs, such as an amount already formatted as a string.
	 */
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

	public void setRisk_item(String risk_item) {
		this.risk_item = risk_item;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	public void setAcct_name(String acct_name) {
		this.acct_name = acct_name;
	}

	public void setFlag_modify(String flag_modify) {
		this.flag_modify = flag_modify;
	}
}
