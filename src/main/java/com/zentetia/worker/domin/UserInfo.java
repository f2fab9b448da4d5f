package com.zentetia.worker.domin;

/**
 * Holds a user's profile: mobile, name, balance, avatar picture, authentication flag, a nested
 * WorkerCondition, wallet password and rest flag. Every accessor is a plain get or set with no
 * checks or conversion, so any value passes through unchanged.
 */
public class UserInfo {
    private String mobile;
    private String name;
    /**
     * Stored as a double, so amounts carry binary floating-point rounding; for example, 0.1 + 0.2
     * does not equal exactly 0.3.
     */
    private double balance;
    private String avatarPic;
    /**
     * Defaults to 0 when never set; the int form differs from the String isAuthen in User.
     */
    private int isAuthen; //是否认证了
    private WorkerCondition workerCondition;
    private String walletPassword;
    private boolean isRest;

    public boolean isRest() {
        return isRest;
    }

    public void setIsRest(boolean isRest) {
        this.isRest = isRest;
    }

    public String getWalletPassword() {
        return walletPassword;
    }

    public void setWalletPassword(String walletPassword) {
        this.walletPassword = walletPassword;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getAvatarPic() {
        return avatarPic;
    }

    public void setAvatarPic(String avatarPic) {
        this.avatarPic = avatarPic;
    }

    public int getIsAuthen() {
        return isAuthen;
    }

    public void setIsAuthen(int isAuthen) {
        this.isAuthen = isAuthen;
    }

    public WorkerCondition getWorkerCondition() {
        return workerCondition;
    }

    public void setWorkerCondition(WorkerCondition workerCondition) {
        this.workerCondition = workerCondition;
    }
}
