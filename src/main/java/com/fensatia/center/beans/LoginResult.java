package com.fensatia.center.beans;

/**
 * realname_award is JSON text in a string; login_real_name_cfg 0 logs in at once, 1 asks for the real name first, 2 asks and logs in.
 */
public class LoginResult extends ResponseBeanCenter {
    private String name;
    private String user_id;
    private String password;
    private String phone;
    private int real_name_status;
    private String realname_award;
    private long timestamp;
    private String sign;
    private int eliminate;
    private int login_real_name_cfg;

    public String getName() {
        return name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public int getReal_name_status() {
        return real_name_status;
    }

    public String getRealname_award() {
        return realname_award;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public int getEliminate() {
        return eliminate;
    }

    public int getLogin_real_name_cfg() {
        return login_real_name_cfg;
    }
}
