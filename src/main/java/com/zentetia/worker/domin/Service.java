package com.zentetia.worker.domin;

/**
 * A service the worker can offer. isSelect is the tick shown by ServiceListAdapter; it is not
 * sent by the server.
 */
public class Service {
    private int id;
    private String serviceName;
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
