package com.zentetia.worker.domin;

/**
 * A pickable entry: a service district from the server, or a weekday built by
 * SetWorkTimeActivity. isSelect is the tick shown by SelectAdapter.
 */
public class Areas {
    private String id;
    private String districtID;
    private String districtName;
    private boolean isSelect;

    public Areas() {
    }

    public Areas(String id, String districtName, String districtID, boolean isSelect) {
        this.id = id;
        this.districtName = districtName;
        this.districtID = districtID;
        this.isSelect = isSelect;
    }

    public String getDistrictID() {
        return districtID;
    }

    public String getDistrictName() {
        return districtName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
