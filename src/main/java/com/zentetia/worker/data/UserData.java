/*
 * Keeps user and session data in static fields shared across the app, such as login results,
 * profile, banners and service lists. The accessors store and return references directly.
 * getPicList is the one derived value: it turns the stored banners into a list of their picture
 * strings. Fields start as null except the index, which starts at 0, and isShowAdv, which starts
 * at true.
 */
package com.zentetia.worker.data;

import com.zentetia.worker.domin.Areas;
import com.zentetia.worker.domin.Banner;
import com.zentetia.worker.domin.Bill;
import com.zentetia.worker.domin.Red;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.domin.Service;
import com.zentetia.worker.domin.User;
import com.zentetia.worker.domin.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserData {
    private static List<Areas> areasList = null;
    private static Bill bill = null;
    private static List<Banner> bannerList = null;
    private static List<Red> redList = null;
    private static UserInfo userInfo = null;
    private static User tempUser = null;
    private static Result result = null;
    /**
     * Null until setYZMDateTime is called, so code that compares against this time must first
     * check for null.
     */
    private static Date YZMDateTime = null;//获取验证码的时间
    private static List<Service> serviceList = null;
    private static int mainActivityIndex = 0;
    /**
     * Defaults to true, so it reads as shown until setIsShowAdv(false) is called.
     */
    private static boolean isShowAdv = true;

    public static boolean isShowAdv() {
        return isShowAdv;
    }

    public static void setIsShowAdv(boolean isShowAdv) {
        UserData.isShowAdv = isShowAdv;
    }

    public static int getMainActivityIndex() {
        return mainActivityIndex;
    }

    public static void setMainActivityIndex(int mainActivityIndex) {
        UserData.mainActivityIndex = mainActivityIndex;
    }

    /**
     * Builds a fresh list on each call, so editing the result never changes bannerList.
     * setBannerList must run first, because a null bannerList makes the loop throw
     * NullPointerException. An empty banner list gives an empty result.
     */
    public static List<String> getPicList() {
        List<String> picList = new ArrayList<>();
        // Order is kept: banners [A, B, C] give [A.getPic(), B.getPic(), C.getPic()].
        for (Banner banner : bannerList) {
            picList.add(banner.getPic());
        }
        return picList;
    }


    public static List<Banner> getBannerList() {
        return bannerList;
    }

    public static void setBannerList(List<Banner> bannerList) {
        UserData.bannerList = bannerList;
    }

    public static List<Red> getRedList() {
        return redList;
    }

    public static void setRedList(List<Red> redList) {
        UserData.redList = redList;
    }

    public static Bill getBill() {
        return bill;
    }

    public static void setBill(Bill bill) {
        UserData.bill = bill;
    }


    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        UserData.userInfo = userInfo;
    }

    public static User getTempUser() {
        return tempUser;
    }

    public static void setTempUser(User tempUser) {
        UserData.tempUser = tempUser;
    }


    public static Result getResult() {
        return result;
    }

    public static void setResult(Result result) {
        UserData.result = result;
    }

    public static Date getYZMDateTime() {
        return YZMDateTime;
    }

    public static void setYZMDateTime(Date YZMDateTime) {
        UserData.YZMDateTime = YZMDateTime;
    }

    /**
     * Returns the stored list itself; callers share it with every other reader.
     */
    public static List<Areas> getAreasList() {
        return areasList;
    }

    public static void setAreasList(List<Areas> areasList) {
        UserData.areasList = areasList;
    }

    public static List<Service> getServiceList() {
        return serviceList;
    }

    public static void setServiceList(List<Service> serviceList) {
        UserData.serviceList = serviceList;
    }
}
