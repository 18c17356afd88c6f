/*
 * Part of the backend stand-in (stubs/server): the DMT money remittance service (remitters, their
 * beneficiaries confirmed by OTP, transfers from the retailer's remit balance and its DMT ledger).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Dmt {

    static final class Remitter {
        final String id, mobile, firstName, lastName;
        double perTxnLimit = 5000, monthlyLimit = 25000, sent;
        final List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();

        Remitter(String id, String mobile, String firstName, String lastName) {
            this.id = id;
            this.mobile = mobile;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    static final class Beneficiary {
        int id;
        String code, name, mobile, bank, ifsc, account, branch, address, aadhar, pincode;
        int status;
        boolean verified;
    }

    private final State state;
    private int beneficiaries;

    Dmt(State state) {
        this.state = state;
    }

    Object soap(String method, Map<String, String> p, State.Retailer r) {
        if (r == null && !method.equals("DMT_GetCharge")) return Json.message(0, "Invalid Username or Password");
        Remitter m = remitter(p.get("RemitterId"), p.get("CustomerMobile") != null ? p.get("CustomerMobile") : p.get("MobileNo"));
        String code = p.get("BeneficiaryCode") != null ? p.get("BeneficiaryCode") : p.get("BeneficiryCode");
        Beneficiary b = null;
        for (Remitter x : state.remitters) {
            if (m == null || x == m) b = b != null ? b : beneficiary(x, code);
        }
        switch (method) {
            case "DMT_CustomerValidate":
                if (m == null) return Json.message(0, "Customer " + p.get("CustomerMobile") + " is not registered. Please register the customer.");
                return Json.message(1, Json.obj("statuscode", "TXN", "status", "Transaction Successful",
                        "data", Json.obj("remitter", remitterJson(m), "beneficiary", new ArrayList<Json>())).toString());
            case "DMT_CustomerRegistration": {
                String mobile = p.get("MobileNo");
                if (mobile == null || !mobile.matches("[0-9]{10}")) return Json.message(0, "Invalid mobile number");
                if (p.get("Pincode") == null || !p.get("Pincode").matches("[0-9]{6}")) return Json.message(0, "Invalid pincode");
                if (m != null) return Json.message(0, "Customer " + mobile + " is already registered");
                m = new Remitter("R" + (1001 + state.remitters.size()), mobile, p.get("FirstName"), p.get("LastName"));
                state.remitters.add(m);
                return Json.message(1, Json.obj("statuscode", "TXN", "data", Json.obj("remitter", remitterJson(m))).toString());
            }
            case "DMT_GetBeneficiaryList": {
                List<Json> list = new ArrayList<Json>();
                if (m != null) {
                    for (Beneficiary x : m.beneficiaries) {
                        list.add(Json.obj("dmt_beneficiaryid", x.id, "dmt_beneficiaryname", x.name, "dmt_beneficiarymobile", x.mobile,
                                "dmt_accountnumber", x.account, "dmt_BeneficiaryCode", x.code, "dmt_bankname", x.bank, "dmt_ifsc", x.ifsc,
                                "dmt_branchname", x.branch, "dmt_address", x.address, "dmt_addharcard", x.aadhar, "dmt_Pincode", x.pincode,
                                "dmt_Status", x.status));
                    }
                }
                return Json.obj("Message", list);
            }
            case "DMT_Get_BankDetails": {
                List<Json> banks = new ArrayList<Json>();
                for (String[] f : state.banks) {
                    banks.add(Json.obj("id", f[0], "bank_name", f[1], "bank_sort_name", f[2], "branch_ifsc", f[3], "ifsc_alias",
                            f[3].substring(0, 4), "bank_iin", "", "imps_enabled", "1", "aeps_enabled", "0", "is_down", "0"));
                }
                return Json.message(1, Json.obj("statuscode", "TXN", "data", banks).toString());
            }
            case "DMT_BeneficiaryRegistration": {
                if (m == null) return Json.message(0, "Customer not found");
                for (Beneficiary x : m.beneficiaries) {
                    if (x.account.equals(p.get("AccountNumber"))) return Json.message(0, "Account " + x.account + " is already added");
                }
                b = new Beneficiary();
                b.id = ++beneficiaries;
                b.code = "B" + (100 + b.id);
                b.name = (p.get("FName") + " " + p.get("LName")).trim();
                b.mobile = p.get("BeneficiaryMobile");
                b.bank = p.get("BankName");
                b.ifsc = p.get("IfscCode");
                b.account = p.get("AccountNumber");
                b.branch = p.get("BranchName");
                b.address = p.get("Address");
                b.aadhar = p.get("AddharCard");
                b.pincode = p.get("Pincode");
                m.beneficiaries.add(b);
                state.sendOtp("bene:" + b.code, m.mobile, "adding beneficiary " + b.name);
                return Json.message(1, Json.obj("data", Json.obj("remitter", Json.obj("id", m.id), "beneficiary", Json.obj("id", b.code))).toString());
            }
            case "DMT_Resend_OTP":
                if (b == null) return Json.message(0, "Invalid beneficiary");
                state.sendOtp("bene:" + b.code, m.mobile, "adding beneficiary " + b.name);
                return Json.message(1, "OTP sent to " + m.mobile);
            case "DMT_OTP_Confirmation":
                if (b == null || !state.checkOtp("bene:" + b.code, p.get("OTP"))) return Json.message(0, "Invalid OTP");
                b.verified = true;
                return Json.message(1, "OTP verified");
            case "DMT_Beneficiary_Status":
                if (b == null || !b.verified) return Json.message(0, "Beneficiary is not verified");
                b.status = "1".equals(p.get("Status")) ? 1 : 0;
                return Json.message(1, "Beneficiary " + b.name + " is " + (b.status == 1 ? "activated" : "deactivated"));
            case "DMT_DeleteBeneficiary":
                if (b == null) return Json.message(0, "Invalid beneficiary");
                state.sendOtp("del:" + b.code, m.mobile, "deleting beneficiary " + b.name);
                return Json.message(1, "OTP sent to " + m.mobile);
            case "DMT_DeleteBeneficiaryConfirmOTP":
                // Code 0 tells the app that the list has changed and is to be read again.
                if (b == null || !state.checkOtp("del:" + b.code, p.get("OTP"))) return Json.message(2, "Invalid OTP");
                m.beneficiaries.remove(b);
                return Json.message(0, "Beneficiary " + b.name + " is deleted");
            case "DMT_GetCharge": {
                double amount = Services.amount(p.get("Amount"));
                if (amount <= 0) return Json.message(0, "Invalid amount");
                return Json.message(1, State.money(charge(amount)));
            }
            case "DMT_MoneyRemittance":
                return remit(p, r, m, b);
            case "DMT_LedgerReport":
                return ledger(p, r);
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    /** The fee for a transfer: 1% of the amount, Rs. 10 at least. */
    static double charge(double amount) {
        return Math.max(10, Math.round(amount) / 100.0);
    }

    private Object remit(Map<String, String> p, State.Retailer r, Remitter m, Beneficiary b) {
        if (!r.txnPassword.equals(p.get("TranPwd"))) return Json.message(0, "Invalid Transaction Password");
        if (m == null) return Json.message(0, "Customer not found");
        if (b == null || b.status != 1) return Json.message(0, "Beneficiary is not active");
        double amount = Services.amount(p.get("Amount"));
        if (amount < 10) return Json.message(0, "Invalid amount");
        if (amount > m.perTxnLimit) return Json.message(0, "Amount is over the per transaction limit of Rs. " + State.money(m.perTxnLimit));
        if (amount > m.monthlyLimit - m.sent) return Json.message(0, "Amount is over the available limit of Rs. " + State.money(m.monthlyLimit - m.sent));
        double charge = charge(amount);
        if (amount + charge > r.remitBalance) return Json.message(0, "Insufficient remit balance");
        double before = r.remitBalance;
        r.remitBalance -= amount + charge;
        m.sent += amount;
        String ref = "DMT" + (1001 + r.dmtLedger.size());
        r.dmtLedger.add(new String[] {new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()), State.money(before), State.money(amount),
                State.money(r.remitBalance), State.money(charge), "0.00",
                p.get("RountingType") + " to " + b.name + " A/c " + b.account + " " + ref + " " + p.get("Remakrs")});
        return Json.message(1, "Rs." + State.money(amount) + " sent to " + b.name + " by " + p.get("RountingType") + ". Ref " + ref
                + ". Charge Rs." + State.money(charge));
    }

    private Object ledger(Map<String, String> p, State.Retailer r) {
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        boolean isToday = "1".equals(p.get("IStoday"));
        String from = isToday ? today : p.get("FromDate");
        String to = isToday ? today : p.get("ToDate");
        String search = p.get("Search") == null ? "" : p.get("Search").trim().toLowerCase();
        List<Json> rows = new ArrayList<Json>();
        for (String[] e : r.dmtLedger) {
            String day = e[0].substring(0, 10);
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0 && e[6].toLowerCase().contains(search)) {
                rows.add(Json.obj("Date", e[0], "BeforeBal", e[1], "amount", e[2], "AfterBal", e[3], "Charge", e[4], "Commision", e[5], "Remarks", e[6]));
            }
        }
        return Json.arr(rows);
    }

    private Json remitterJson(Remitter m) {
        return Json.obj("id", m.id, "mobile", m.mobile, "perm_txn_limit", State.money(m.perTxnLimit),
                "remaininglimit", State.money(m.monthlyLimit - m.sent));
    }

    private Remitter remitter(String id, String mobile) {
        for (Remitter m : state.remitters) {
            if (id != null ? m.id.equals(id) : m.mobile.equals(mobile)) return m;
        }
        return null;
    }

    private static Beneficiary beneficiary(Remitter m, String code) {
        for (Beneficiary b : m.beneficiaries) {
            if (b.code.equals(code)) return b;
        }
        return null;
    }
}
