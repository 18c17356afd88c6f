package com.lanbefen.rechargeduniya.model;

public class SV_Last15TransactionTest {

    String mobile;
    String amount;
    String date;
    String trnxid;
    String reqid;

    public SV_Last15TransactionTest(String mobile, String amount, String date, String trnxid, String reqid) {
        this.mobile = mobile;
        this.amount = amount;
        this.date = date;
        this.trnxid = trnxid;
        this.reqid = reqid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getTrnxid() {
        return trnxid;
    }

    public String getReqid() {
        return reqid;
    }
}
