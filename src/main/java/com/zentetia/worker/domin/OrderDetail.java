/*
 * Carries the data for one order, and several of its getters reshape that data for display.
 * getEvaluatedLevel turns a stored rating code into a text label. getOrderNo adds a label prefix
 * to the number. getUseGoods filters the goods list. Because of this, some getters do not return
 * what the matching setter stored, and code that needs the raw value cannot get it through these
 * getters.
 */
package com.zentetia.worker.domin;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail {
    private int id;
    private double price;
    private String shopName;
    private String contacts;
    private String contactsMobile;
    private int duration; //服务时长
    private double agencyFund;
    private String stringDate;
    private String orderNo;
    private Address address;
    private int status;
    private String workPic; //施工图
    private List<Goods> goods;
    private String comment; //客户备注
    private String statusDetail;
    private double realPrice;
    private String evaluatedLevel;
    private double minUsePrice;


    public double getMinUsePrice() {
        return minUsePrice;
    }

    public void setMinUsePrice(double minUsePrice) {
        this.minUsePrice = minUsePrice;
    }

    /**
     * Maps the stored code to a label: "1" is very satisfied, "2" is satisfied and "3" is
     * dissatisfied. Null, or any other value such as "4" or "", gives "未评价" (not evaluated), so
     * unknown codes and a missing rating look the same to the caller.
     */
    public String getEvaluatedLevel() {
        if (evaluatedLevel == null) {
            return "未评价";
        } else if (evaluatedLevel.equals("1")) {
            return "非常满意";
        } else if (evaluatedLevel.equals("2")) {
            return "满意";
        } else if (evaluatedLevel.equals("3")) {
            return "不满意";
        } else
            return "未评价";
    }

    public void setEvaluatedLevel(String evaluatedLevel) {
        this.evaluatedLevel = evaluatedLevel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(double realPrice) {
        this.realPrice = realPrice;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public double getAgencyFund() {
        return agencyFund;
    }

    public void setAgencyFund(double agencyFund) {
        this.agencyFund = agencyFund;
    }

    public String getContactsMobile() {
        return contactsMobile;
    }

    public void setContactsMobile(String contactsMobile) {
        this.contactsMobile = contactsMobile;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getStringDate() {
        return stringDate;
    }

    public void setStringDate(String stringDate) {
        this.stringDate = stringDate;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns the number with the "订单号：" label in front, so get does not round-trip with set. For
     * example, "A100" becomes "订单号：A100", and an unset number becomes "订单号：null" through string
     * concatenation.
     */
    public String getOrderNo() {
        return "订单号：" + orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    public String getWorkPic() {
        return workPic;
    }

    public void setWorkPic(String workPic) {
        this.workPic = workPic;
    }

    /**
     * Returns the stored list unfiltered and uncopied, unlike getUseGoods.
     */
    public List<Goods> getGoods() {

        return goods;
    }


    /**
     * Keeps only the goods where isUser is true and isMater is false, in their original order, and
     * returns them in a new list. For example, A(user, not mater), B(user, mater) and C(not user)
     * give [A]. setGoods must have been called first, because a null goods list throws
     * NullPointerException in the loop.
     */
    public List<Goods> getUseGoods() {
        List<Goods> list = new ArrayList<>();
        for (Goods good : goods) {
            if (good.isUser() && !good.isMater()) {
                list.add(good);
            }
        }
        return list;
    }


    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }
}
