/*
 * Gson model for an SMS-settings payload with the keys "sms", "smsarr" and "time". All fields are
 * boxed or reference types, so a key absent from the JSON stays null rather than taking a
 * primitive default such as false.
 */
package com.dralezo.schooltime;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SMS {
    @SerializedName("sms")
    @Expose
    private Boolean sms;
    @SerializedName("smsarr")
    @Expose
    private List<Integer> smsarr = null;
    @SerializedName("time")
    @Expose
    private String time;

    public Boolean getSms() {
        return sms;
    }

    public void setSms(Boolean sms) {
        this.sms = sms;
    }

    public List<Integer> getSmsarr() {
        return smsarr;
    }

    public void setSmsarr(List<Integer> smsarr) {
        this.smsarr = smsarr;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
