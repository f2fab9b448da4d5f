package com.zentetia.worker.domin;

import java.util.List;

/**
 * The worker's bills: the total of all settled money and one line per week.
 */
public class Bill {
    private double totalPrice;
    private List<WeekBills> weekBills;

    public double getTotalPrice() {
        return totalPrice;
    }

    public List<WeekBills> getWeekBills() {
        return weekBills;
    }

    /**
     * One week: its label, how many orders were settled in it and their sum.
     */
    public static class WeekBills {
        private String week;
        private int totalNum;
        private double totalPrice;

        public String getWeek() {
            return week;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public double getTotalPrice() {
            return totalPrice;
        }
    }
}
