package com.zentetia.worker.domin;

/**
 * The bank card bound for cash-out and the wallet balance. The server sends none while no card
 * is bound.
 */
public class CashInfo {
    private String bankName;
    private String shortCardNo; //卡号尾号
    private double balance;

    public String getBankName() {
        return bankName;
    }

    public String getShortCardNo() {
        return shortCardNo;
    }

    public double getBalance() {
        return balance;
    }
}
