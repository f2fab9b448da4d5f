/*
 * Maps the first six digits of a card number to a bank name by a linear scan of a fixed table of
 * debit-card prefixes; the first matching row wins and an unknown prefix gives an empty name.
 */
package com.zentetia.worker.utils;

/**
 * 根据银行卡号前 6 位（发卡行识别码 BIN）查找发卡银行。只收录常见银行的几个借记卡号段。
 */
public class BankInfo {

	/** 卡号前 6 位与银行名称 **/
	private static final String[][] BANK_BIN = {
			{ "622202", "工商银行" },
			{ "622208", "工商银行" },
			{ "621226", "工商银行" },
			{ "622700", "建设银行" },
			{ "621700", "建设银行" },
			{ "436742", "建设银行" },
			{ "622848", "农业银行" },
			{ "622845", "农业银行" },
			{ "621661", "中国银行" },
			{ "601382", "中国银行" },
			{ "622588", "招商银行" },
			{ "621483", "招商银行" },
			{ "622262", "交通银行" },
			{ "622260", "交通银行" },
			{ "622188", "邮储银行" },
			{ "622909", "兴业银行" },
	};

	/**
	 * 取 charBin 中从 offset 开始的 6 位查表
	 *
	 * @return 银行名称，卡号不足 6 位或没有对应银行时返回 ""
	 */
	public static String getNameOfBank(char[] charBin, int offset) {
		// Six chars must be available from offset: offset 14 on a 19-digit number leaves 5 and
		// returns "" instead of reading past the end.
		if (charBin == null || offset < 0 || charBin.length - offset < 6) {
			return "";
		}
		String bin = new String(charBin, offset, 6);
		for (String[] item : BANK_BIN) {
			if (item[0].equals(bin)) {
				return item[1];
			}
		}
		return "";
	}
}
