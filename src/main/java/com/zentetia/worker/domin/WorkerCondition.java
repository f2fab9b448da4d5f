package com.zentetia.worker.domin;

/**
 * What the worker saved for taking orders, as the screens show it: the districts' names and the
 * working days' names, each comma-joined ("西湖区,滨江区", "星期一,星期三").
 */
public class WorkerCondition {
    private String districtIds;
    private String workTiem;

    public String getDistrictIds() {
        return districtIds;
    }

    public void setDistrictIds(String districtIds) {
        this.districtIds = districtIds;
    }

    public String getWorkTiem() {
        return workTiem;
    }

    public void setWorkTiem(String workTiem) {
        this.workTiem = workTiem;
    }
}
