package com.zentetia.worker.domin;

import java.util.List;

/**
 * One page of the unsettled or settled list, with the wallet balance in result.
 */
public class Settlement {
    private SettleResult result;
    private List<OrderList> list;

    public SettleResult getResult() {
        return result;
    }

    public List<OrderList> getList() {
        return list;
    }

    public static class SettleResult {
        private double balance;

        public double getBalance() {
            return balance;
        }
    }
}
