package com.zentetia.worker.domin;

import com.zentetia.worker.domin.pay.LianPayInfo;

/**
 * Answer to the bank card check: the worker's real name and ID number, and the payment order
 * that binds the card through the payment SDK.
 */
public class CheckCardInfo {
    private String name;
    private String cardId; //身份证号
    private LianPayInfo lianPayModel;

    public String getName() {
        return name;
    }

    public String getCardId() {
        return cardId;
    }

    public LianPayInfo getLianPayModel() {
        return lianPayModel;
    }
}
