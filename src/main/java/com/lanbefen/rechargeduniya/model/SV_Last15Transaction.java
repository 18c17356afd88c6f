/*
 * One row of recent transaction history, with every value held as a string. Code in this package
 * can read or change the fields directly because they are package-private. The class has setters
 * for every field except status.
 */
package com.lanbefen.rechargeduniya.model;

public class SV_Last15Transaction {

    String mobile;
    String status;
    String amount;
    String date;
    String trnxid;
    String reqid;

    /**
     * The arguments are positional with status last, unlike the field order: mobile, amount, date,
     * trnxid, reqid, status. All are Strings, so a misordered call still compiles.
     */
    public SV_Last15Transaction(String mobile, String amount, String date, String trnxid, String reqid, String status) {
        this.mobile = mobile;
        this.status = status;
        this.amount = amount;
        this.date = date;
        this.trnxid = trnxid;
        this.reqid = reqid;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Status can be changed only through the constructor or directly by code in the same package,
     * because there is no setter for it.
     */
    public String getStatus() {
        return status;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTrnxid() {
        return trnxid;
    }

    public void setTrnxid(String trnxid) {
        this.trnxid = trnxid;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }
}
