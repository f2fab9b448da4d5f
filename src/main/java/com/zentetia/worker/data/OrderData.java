/*
 * Holds order-related state in static fields so any part of the app can set it once and read it
 * later without passing objects around. Each field is a single slot for the whole process: setters
 * overwrite the previous value and getters hand back the same reference that was stored. Every
 * field starts as null, or 0 for the index, until its setter is called, so readers must allow for
 * an unset value.
 */
package com.zentetia.worker.data;

import com.zentetia.worker.domin.CashInfo;
import com.zentetia.worker.domin.CheckCardInfo;
import com.zentetia.worker.domin.OrderDetail;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.domin.Settlement;
import com.zentetia.worker.domin.WorkerSettleOrder;

import java.util.List;

public class OrderData {
    /**
     * Stays null until setCurrentOrderDetail runs; a later call replaces the previous detail.
     */
    private static OrderDetail currentOrderDetail = null;
    /**
     * The four order lists share one element type but are stored independently, so setting one
     * never changes the others.
     */
    private static List<OrderList> orderList = null;
    private static List<OrderList> workingList = null;
    private static List<OrderList> workedList = null;
    private static List<OrderList> cancelList = null;
    /**
     * Despite the List suffix, settleList and settledList each hold a single Settlement object.
     */
    private static Settlement settleList = null;
    private static Settlement settledList = null;
    /**
     * Starts at 0; the setter accepts any int without a range check, so callers must keep it
     * within whatever range the reader expects.
     */
    private static int orderActivityIndex = 0; //订单的activity的index
    private static WorkerSettleOrder workerSettleOrder = null;
    private static CheckCardInfo checkCardInfo = null;
    private static CashInfo cashInfo = null;

    public static int getOrderActivityIndex() {
        return orderActivityIndex;
    }

    public static void setOrderActivityIndex(int orderActivityIndex) {
        OrderData.orderActivityIndex = orderActivityIndex;
    }

    public static WorkerSettleOrder getWorkerSettleOrder() {
        return workerSettleOrder;
    }

    public static void setWorkerSettleOrder(WorkerSettleOrder workerSettleOrder) {
        OrderData.workerSettleOrder = workerSettleOrder;
    }

    public static CheckCardInfo getCheckCardInfo() {
        return checkCardInfo;
    }

    public static void setCheckCardInfo(CheckCardInfo checkCardInfo) {
        OrderData.checkCardInfo = checkCardInfo;
    }

    public static CashInfo getCashInfo() {
        return cashInfo;
    }

    public static void setCashInfo(CashInfo cashInfo) {
        OrderData.cashInfo = cashInfo;
    }

    public static OrderDetail getCurrentOrderDetail() {
        return currentOrderDetail;
    }

    public static void setCurrentOrderDetail(OrderDetail currentOrderDetail) {
        OrderData.currentOrderDetail = currentOrderDetail;
    }

    /**
     * Returns the stored reference rather than a copy, so any change a caller makes to the list is
     * seen by every later reader of this slot.
     */
    public static List<OrderList> getOrderList() {
        return orderList;
    }

    /**
     * Stores the caller's list as-is, so later changes the caller makes to that list also show up
     * here.
     */
    public static void setOrderList(List<OrderList> orderList) {
        OrderData.orderList = orderList;
    }

    public static List<OrderList> getWorkingList() {
        return workingList;
    }

    public static void setWorkingList(List<OrderList> workingList) {
        OrderData.workingList = workingList;
    }

    public static List<OrderList> getWorkedList() {
        return workedList;
    }

    public static void setWorkedList(List<OrderList> workedList) {
        OrderData.workedList = workedList;
    }

    public static List<OrderList> getCancelList() {
        return cancelList;
    }

    public static void setCancelList(List<OrderList> cancelList) {
        OrderData.cancelList = cancelList;
    }

    public static Settlement getSettleList() {
        return settleList;
    }

    public static void setSettleList(Settlement settleList) {
        OrderData.settleList = settleList;
    }

    public static Settlement getSettledList() {
        return settledList;
    }

    public static void setSettledList(Settlement settledList) {
        OrderData.settledList = settledList;
    }
}
