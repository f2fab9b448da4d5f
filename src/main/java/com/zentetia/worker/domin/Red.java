package com.zentetia.worker.domin;

/**
 * A red packet: its value in yuan, name, the minimum-use text and the validity text.
 */
public class Red {
    private int price;
    private String name;
    private String minPriceUse;
    private String time;

    public int getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getMinPriceUse() {
        return minPriceUse;
    }

    public String getTime() {
        return time;
    }
}
