package com.zentetia.worker.domin;

import java.util.Date;

/**
 * One row of an order list (open, working, finished, cancelled, settlement). status depends on
 * the list: in the order lists it is the order status (2 accepted, 3 working, 5 customer service,
 * other cancelled), in the settlement lists 0 unsettled and 1 settled.
 */
public class OrderList {
    private int id;
    private String orderNo;
    private int status;
    private String serviceName;
    private String serviceDetail;
    private String area; //施工面积
    private String contacts;
    private String contactsMobile;
    private Address address;
    private double price;
    private Date orderDate; //预约施工日期；结算列表中为完工时间
    private Date startFinishTime; //开始施工时间
    private Date endFinishTime; //完工时间
    private boolean isEvaluated;
    private String evaluatedLevel;
    private WorkerSettleOrder workerSettleOrder;

    public int getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceDetail() {
        return serviceDetail;
    }

    public String getArea() {
        return area;
    }

    public String getContacts() {
        return contacts;
    }

    public String getContactsMobile() {
        return contactsMobile;
    }

    public Address getAddress() {
        return address;
    }

    public double getPrice() {
        return price;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public Date getStartFinishTime() {
        return startFinishTime;
    }

    public Date getEndFinishTime() {
        return endFinishTime;
    }

    public boolean isEvaluated() {
        return isEvaluated;
    }

    /**
     * Same labels as OrderDetail: "1", "2" and "3" give the satisfaction labels, anything else the
     * not-rated label.
     */
    public String getEvaluatedLevel() {
        if ("1".equals(evaluatedLevel)) {
            return "非常满意";
        } else if ("2".equals(evaluatedLevel)) {
            return "满意";
        } else if ("3".equals(evaluatedLevel)) {
            return "不满意";
        } else
            return "未评价";
    }

    public WorkerSettleOrder getWorkerSettleOrder() {
        return workerSettleOrder;
    }
}
