/*
 * Plain holder filled by Gson from the keys named in the SerializedName annotations. Every field
 * is a String, including the numeric-looking id and user_id. The class key lands in class_ because
 * class is a Java keyword.
 */
package com.dralezo.schooltime;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one user of the account, with the keys that Createuser sends.
 */
public class User {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("class")
    @Expose
    private String class_;
    @SerializedName("mobile_no")
    @Expose
    private String mobileNo;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getClass_() {
        return class_;
    }

    public String getMobileNo() {
        return mobileNo;
    }

}
