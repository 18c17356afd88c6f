/*
 * Part of the backend stand-in (stubs/server): the older money remittance service (customers, their
 * beneficiaries confirmed by a one-time code, transfers from the retailer's remit balance, failed transfers
 * to re-initiate, and the retailer's documents).
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Remittance {

    static final class Customer {
        String mobile, firstName, lastName, gender, dob, city, state, pincode, account;
    }

    static final class Beneficiary {
        String code, mobile, customer, name, type, account, ifsc, status;
    }

    static final class Txn {
        int id;
        String retailer, customer, date, ref, bankRef, reason = "", status;
        Beneficiary beneficiary;
        double amount, charge;
    }

    private final State state;
    final List<String> authorized = new ArrayList<String>();
    final List<String[]> states = new ArrayList<String[]>();
    final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
    final List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();
    final List<Txn> txns = new ArrayList<Txn>();
    /** Uploaded documents, one line each: retailer, proof and the two files' names and sizes. */
    final List<String> documents = new ArrayList<String>();

    Remittance(State state) {
        this.state = state;
    }

    /** Seed lines of kinds mr_authorized, mr_state, mr_customer, mr_beneficiary and mr_txn. */
    void seed(String kind, String[] f) {
        if (kind.equals("mr_authorized")) {
            authorized.add(f[0]);
        } else if (kind.equals("mr_state")) {
            states.add(f);
        } else if (kind.equals("mr_customer")) {
            Customer c = new Customer();
            c.mobile = f[0];
            c.firstName = f[1];
            c.lastName = f[2];
            c.gender = f[3];
            c.dob = f[4];
            c.city = f[5];
            c.state = f[6];
            c.pincode = f[7];
            add(c);
        } else if (kind.equals("mr_beneficiary")) {
            add(f[0], "", f[1], f[2], f[3], f[4]).status = f[5];
        } else if (kind.equals("mr_txn")) {
            Txn t = new Txn();
            t.retailer = f[0];
            t.customer = f[1];
            for (Beneficiary b : beneficiaries) {
                if (b.account.equals(f[2])) t.beneficiary = b;
            }
            t.amount = Double.parseDouble(f[3]);
            t.charge = Dmt.charge(t.amount);
            t.status = "FAILED";
            t.reason = f[4];
            record(t);
        }
    }

    private void add(Customer c) {
        c.account = "MRA" + (1001 + customers.size());
        customers.put(c.mobile, c);
    }

    private Beneficiary add(String customer, String mobile, String name, String type, String account, String ifsc) {
        Beneficiary b = new Beneficiary();
        b.code = "OB" + (101 + beneficiaries.size());
        b.customer = customer;
        b.mobile = mobile;
        b.name = name;
        b.type = type;
        b.account = account;
        b.ifsc = ifsc;
        b.status = "P";
        beneficiaries.add(b);
        return b;
    }

    private void record(Txn t) {
        t.id = 77 + txns.size();
        t.ref = "MR" + (1001 + txns.size());
        t.date = new SimpleDateFormat("M/d/yyyy").format(new Date());
        t.bankRef = t.status.equals("SUCCESS") ? "BR" + (5001 + txns.size()) : "";
        txns.add(t);
    }

    private static String message(String status, String text) {
        return Json.obj("Message", status + ";" + text).toString();
    }

    Object soap(String method, Map<String, String> p, State.Retailer r) {
        if (r == null) return message("0", "Invalid Username or Password");
        Customer c = customers.get(p.get("CustomerMobile") != null ? p.get("CustomerMobile") : p.get("MobileNo"));
        Beneficiary b = beneficiary(p.get("BeneficiaryCode"));
        switch (method) {
            case "CheckMRAuthorizedModule":
                return Json.obj("Message", authorized.contains(r.user) ? "true" : "false");
            case "ChekCustomerRegistration":
                if (c == null) return message("0", "Customer " + p.get("MobileNo") + " is not registered, please register");
                double sent = 0;
                for (Txn t : txns) {
                    if (t.customer.equals(c.mobile) && t.status.equals("SUCCESS")) sent += t.amount;
                }
                return message("1", State.money(r.remitBalance) + ";FIRST NAME,LAST NAME,GENDER,DOB,MOBILE NO,CITY,STATE,PINCODE,"
                        + "A/c Number-A/c Type-Balance#" + c.firstName + "," + c.lastName + "," + c.gender + "," + c.dob + "," + c.mobile
                        + "," + c.city + "," + c.state + "," + c.pincode + "," + c.account + "-Saving-" + State.money(sent));
            case "GetAllStateList": {
                List<Json> list = new ArrayList<Json>();
                for (String[] s : states) list.add(Json.obj("State", s[0], "StateCode", s[1]));
                return Json.obj("StateList", list);
            }
            case "SaveCustomerRegistration": {
                if (c != null) return message("0", "Mobile " + c.mobile + " is already registered");
                if (p.get("MobileNo") == null || !p.get("MobileNo").matches("[0-9]{10}")) return message("0", "Invalid mobile number");
                c = new Customer();
                c.mobile = p.get("MobileNo");
                c.firstName = p.get("FName");
                c.lastName = p.get("LName");
                c.gender = p.get("Gender");
                c.dob = p.get("DateofBirth");
                c.city = p.get("AddressLine2");
                c.state = p.get("State");
                c.pincode = p.get("PinCode");
                add(c);
                return message("1", "Customer " + c.mobile + " is registered with account " + c.account);
            }
            case "GetCustomerBeneficiaryList": {
                if (c == null) return message("0", "Customer not registered");
                List<Json> list = new ArrayList<Json>();
                for (Beneficiary x : beneficiaries) {
                    if (x.customer.equals(c.mobile)) {
                        list.add(Json.obj("BeneficiaryCode", x.code, "BeneficiaryName", x.name, "AccountType", x.type, "AcoountNo", x.account,
                                "IFSCCode", x.ifsc, "BankName", bank(x.ifsc), "BankAddress", x.ifsc.substring(0, 4) + " branch", "RoutingBankType", "IMPS",
                                "status", x.status));
                    }
                }
                return Json.obj("BeneficiaryList", list);
            }
            case "SaveNewBeneficiaryRegistration": {
                if (c == null) return message("0", "Customer not registered");
                String ifsc = p.get("IFSCCode") == null ? "" : p.get("IFSCCode").toUpperCase();
                if (bank(ifsc).isEmpty()) return message("0", "Invalid IFSC code " + p.get("IFSCCode"));
                String type = "01".equals(p.get("BankAccountType")) ? "Saving" : "02".equals(p.get("BankAccountType")) ? "Current" : "Cash Deposit";
                b = add(c.mobile, p.get("BeneficiaryMobile"), p.get("BeneficiaryName"), type, p.get("AcoountNo"), ifsc);
                state.sendOtp("otc:" + b.code, c.mobile, "beneficiary " + b.name + " (OTC)");
                return message("1", "Beneficiary " + b.name + " is added. The OTC is sent to " + c.mobile);
            }
            case "ResendBeneficiaryOTC":
                if (b == null || !b.status.equals("P")) return message("0", "No pending beneficiary");
                state.sendOtp("otc:" + b.code, b.customer, "beneficiary " + b.name + " (OTC)");
                return message("1", "OTC is sent again to " + b.customer);
            case "PendingBenfOTCConfirmation":
                if (b == null || !state.checkOtp("otc:" + b.code, p.get("OtcCode"))) return message("0", "Invalid OTC");
                b.status = "A";
                return message("1", "Beneficiary " + b.name + " is approved");
            case "DeleteBeneficiaryRegistration":
                if (b == null) return message("0", "Beneficiary not found");
                beneficiaries.remove(b);
                return message("1", "Beneficiary " + b.name + " is deleted");
            case "GetMoneyRemittanceCharges": {
                if (b == null || !b.status.equals("A")) return message("0", "Beneficiary is not approved");
                double amount = Services.amount(p.get("Amount"));
                if (amount < 10) return message("0", "Invalid amount");
                double charge = Dmt.charge(amount);
                if (amount + charge > r.remitBalance) return message("0", "Insufficient balance");
                return message("1", State.money(amount) + "|0.00|" + State.money(charge) + "|" + State.money(amount + charge) + "|IMPS|RT" + r.code);
            }
            case "SaveMoneyRemittanceTrnasaction": {
                if (!r.txnPassword.equals(p.get("TxnPassword"))) return message("0", "Invalid Transaction Password");
                if (b == null || !b.status.equals("A")) return message("0", "Beneficiary is not approved");
                Txn t = new Txn();
                t.retailer = r.user;
                t.customer = b.customer;
                t.beneficiary = b;
                t.amount = Services.amount(p.get("Amount"));
                t.charge = Dmt.charge(t.amount);
                if (t.amount < 10) return message("0", "Invalid amount");
                if (t.amount + t.charge > r.remitBalance) return message("0", "Insufficient balance");
                r.remitBalance -= t.amount + t.charge;
                t.status = "SUCCESS";
                record(t);
                return message("1", "Rs." + State.money(t.amount) + " sent to " + b.name + ". Ref " + t.ref);
            }
            case "GetMoneyRemittanceTransaction":
            case "GetReInitFailedTransaction": {
                boolean failed = method.equals("GetReInitFailedTransaction");
                List<Json> list = new ArrayList<Json>();
                for (Txn t : txns) {
                    if (t.retailer.equals(r.user) && (failed ? t.status.equals("FAILED") : within(t.date, p.get("FromDate"), p.get("ToDate")))) {
                        list.add(Json.obj("MoneyremitID", "" + t.id, "CustomerMobile", t.customer, "TransRefID", t.ref, "BeneficiaryName",
                                t.beneficiary.name, "BeneficiaryCode", t.beneficiary.code, "AccountNo", t.beneficiary.account, "IfscCode",
                                t.beneficiary.ifsc, "Amount", State.money(t.amount), "Charge", State.money(t.charge), "ToatalAmout",
                                State.money(t.amount + t.charge), "PaymentDate", t.date, "BankReferenceNo", t.bankRef, "FailureReason", t.reason));
                    }
                }
                return Json.obj("ReInitTxnList", list);
            }
            case "CheckMoneyRemitTransactionStatus": {
                Txn t = txn(r, p.get("MoneyRemitID"));
                if (t == null) return message("0", "Transaction not found");
                return t.status.equals("SUCCESS") ? message("1", "Transaction " + t.ref + " is successful. Bank Ref " + t.bankRef)
                        : message("0", "Transaction " + t.ref + " " + t.status + ": " + t.reason);
            }
            case "SaveReInitFailedTransaction":
            case "SaveChangeBenfReInitTransaction": {
                Txn t = txn(r, p.get("MoneyRemitID"));
                if (!r.txnPassword.equals(p.get("TxnPwd"))) return message("0", "Invalid Transaction Password");
                if (t == null || !t.status.equals("FAILED")) return message("0", "No failed transaction to re-initiate");
                Beneficiary to = method.equals("SaveReInitFailedTransaction") ? t.beneficiary : beneficiary(p.get("ChangeBeneficiaryCode"));
                if (to == null || !to.status.equals("A")) return message("0", "Beneficiary is not approved");
                t.beneficiary = to;
                t.status = "SUCCESS";
                t.reason = "";
                t.bankRef = "BR" + (5001 + t.id);
                return message("1", "Transaction " + t.ref + " of Rs." + State.money(t.amount) + " is re-initiated to " + to.name);
            }
            case "UploadMoneyRemitDocument": {
                byte[] front = Base64.getMimeDecoder().decode(p.get("Ffilebyte") == null ? "" : p.get("Ffilebyte"));
                byte[] back = Base64.getMimeDecoder().decode(p.get("Bfilebyte") == null ? "" : p.get("Bfilebyte"));
                documents.add(r.user + " " + p.get("ProofValue") + " " + p.get("FsavefileName") + " " + front.length + " "
                        + p.get("BsavefileName") + " " + back.length);
                return Json.obj("Message", p.get("ProofValue") + " uploaded: " + p.get("FsavefileName") + " (" + front.length + " bytes) and "
                        + p.get("BsavefileName") + " (" + back.length + " bytes). It will be verified.");
            }
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    private Beneficiary beneficiary(String code) {
        for (Beneficiary b : beneficiaries) {
            if (b.code.equals(code)) return b;
        }
        return null;
    }

    private Txn txn(State.Retailer r, String id) {
        for (Txn t : txns) {
            if (("" + t.id).equals(id) && t.retailer.equals(r.user)) return t;
        }
        return null;
    }

    private String bank(String ifsc) {
        for (String[] b : state.banks) {
            if (ifsc.length() >= 4 && b[3].startsWith(ifsc.substring(0, 4))) return b[1];
        }
        return "";
    }

    private static boolean within(String date, String from, String to) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("M/d/yyyy");
            Date d = f.parse(date);
            return !d.before(f.parse(from)) && !d.after(f.parse(to));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }
}
