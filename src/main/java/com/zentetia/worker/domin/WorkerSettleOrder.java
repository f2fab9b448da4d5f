package com.zentetia.worker.domin;

/**
 * Holds the amounts of a settlement: service fee, insurance fee, coupon and total. toString
 * renders the fees as display text. The total is stored as given and is never computed here from
 * the other three amounts.
 */
public class WorkerSettleOrder {
    private double servePrice; //服务费
    private double insurePrice; //保险费
    private double couponPrice; //优惠券
    private double settlePrice; //结算总金额
    public double getSettlePrice() {
        return settlePrice;
    }

    public void setSettlePrice(double settlePrice) {
        this.settlePrice = settlePrice;
    }

    public double getInsurePrice() {
        return insurePrice;
    }

    public void setInsurePrice(double insurePrice) {
        this.insurePrice = insurePrice;
    }

    public double getServePrice() {
        return servePrice;
    }

    public void setServePrice(double servePrice) {
        this.servePrice = servePrice;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    /**
     * Adds the 红包 (red packet) part only when couponPrice is above zero, so zero or negative
     * values drop it. For example, coupon 5.0, insurance 2.0 and service 10.0 give "（红包 +￥5.0 保险费
     * -￥2.0 服务费 -￥10.0）". settlePrice never appears in the text.
     */
    @Override
    public String toString() {
        if (getCouponPrice() > 0) {
            return "（红包 +￥" + getCouponPrice() + " 保险费 -￥" + getInsurePrice() + " 服务费 -￥" + getServePrice() + "）";
        }else
        return "（保险费 -￥" + getInsurePrice() + " 服务费 -￥" + getServePrice() + "）";
    }
}
