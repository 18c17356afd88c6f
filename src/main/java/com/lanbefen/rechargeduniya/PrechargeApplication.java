package com.lanbefen.rechargeduniya;

import com.lanbefen.rechargeduniya.Utils.DrCr;
import com.lanbefen.rechargeduniya.model.SV_Last15Transaction;
import com.lanbefen.rechargeduniya.model.SV_Last15TransactionTest;

import java.util.ArrayList;

/**
 * The lists that HomeScreen parses from a report and the result screens show.
 */
public class PrechargeApplication {

    public static ArrayList<SV_Last15Transaction> lastTrxList;
    public static ArrayList<DrCr> drCrs;
    public static ArrayList<SV_Last15TransactionTest> last15TransactionTests;
}
