package com.lanbefen.rechargeduniya.model;

/**
 * A row of the last transactions of a number. The amount holds "amount - status", so the status
 * is left empty.
 */
public class SV_Last15TransactionTest extends SV_Last15Transaction {

    public SV_Last15TransactionTest(String mobile, String amount, String date, String trnxid, String reqid) {
        super(mobile, amount, date, trnxid, reqid, "");
    }
}
