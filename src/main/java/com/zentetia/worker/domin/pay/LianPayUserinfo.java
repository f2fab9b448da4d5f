/*
 * Carries three user risk fields as strings: the merchant-side user id, that user's registration
 * time and a risk goods category. A LianPayInfo holds one of these as its risk item, and the
 * accessors store and return values unchanged.
 */
package com.zentetia.worker.domin.pay;

public class LianPayUserinfo {
	// 商户用户唯一标识（商户平台登录账号）
	private String user_info_mercht_userno;
	// 用户在商户平台注册时间
	private String user_info_dt_register;
	// 风险商品类别
	private String frms_ware_category;
	public String getUser_info_mercht_userno() {
		return user_info_mercht_userno;
	}
	public String getUser_info_dt_register() {
		return user_info_dt_register;
	}
	public String getFrms_ware_category() {
		return frms_ware_category;
	}
	public void setUser_info_mercht_userno(String user_info_mercht_userno) {
		this.user_info_mercht_userno = user_info_mercht_userno;
	}
	public void setUser_info_dt_register(String user_info_dt_register) {
		this.user_info_dt_register = user_info_dt_register;
	}
	public void setFrms_ware_category(String frms_ware_category) {
		this.frms_ware_category = frms_ware_category;
	}

}
