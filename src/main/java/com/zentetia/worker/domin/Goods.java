package com.zentetia.worker.domin;

import com.zentetia.worker.utils.ViewUtil;

/**
 * One priced line of an order: the work type itself (isMater) or a material used with it. num is
 * the planned quantity, realNum the quantity the worker enters when finishing.
 */
public class Goods {
    private String typeName;
    private String detail;
    private double num;
    private String unit;
    private double price; //单价
    private double realNum; //实际数量
    private boolean isUser; //是否用到
    private boolean isMater; //是否为施工类型本身

    public String getTypeName() {
        return typeName;
    }

    public String getDetail() {
        return detail;
    }

    public double getNum() {
        return num;
    }

    public String getUnit() {
        return unit;
    }

    public double getPrice() {
        return price;
    }

    public double getRealNum() {
        return realNum;
    }

    public void setRealNum(double realNum) {
        this.realNum = realNum;
    }

    /**
     * The real quantity as the edit field shows it: whole-number units without decimals (3 个
     * gives "3"), other units as a double (2.5 平方米 gives "2.5", 30 gives "30.0").
     */
    public String getStrNum() {
        if (ViewUtil.isNumInputType(unit)) {
            return (int) realNum + "";
        }
        return realNum + "";
    }

    public boolean isUser() {
        return isUser;
    }

    public void setIsUser(boolean isUser) {
        this.isUser = isUser;
    }

    public boolean isMater() {
        return isMater;
    }
}
