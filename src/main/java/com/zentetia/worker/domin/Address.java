package com.zentetia.worker.domin;

/**
 * Where the work is done: the street address and the house detail (building, room).
 */
public class Address {
    private String address;
    private String detail; //门牌详情

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * The line the order lists show: address followed by the detail, a missing part left out.
     * For example "杭州市西湖区文三路100号" and "3幢201室" give "杭州市西湖区文三路100号3幢201室".
     */
    @Override
    public String toString() {
        return (address == null ? "" : address) + (detail == null ? "" : detail);
    }
}
