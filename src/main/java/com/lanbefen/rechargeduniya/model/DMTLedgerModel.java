/*
 * Bare ledger row with public fields and no JSON annotations. Amounts, balances and dates are all
 * kept as unparsed strings.
 */
package com.lanbefen.rechargeduniya.model;

public class DMTLedgerModel {
    public String amount;
    public String Date;
    public String AfterBal;
    public String Remarks;
    public String Commision;
    public String  Charge;
    public String BeforeBal;
}
