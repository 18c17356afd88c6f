/*
 * Part of the backend stand-in (stubs/server): the answer to each call, computed from the request and the
 * stand-in's state.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Services {

    private final State state;
    private final Dmt dmt;
    final Support support;

    Services(State state) {
        this.state = state;
        this.dmt = new Dmt(state);
        this.support = new Support(state);
    }

    /** A SOAP method's result text (JSON, or plain text where the app reads text). */
    Object soap(String method, Map<String, String> p) {
        State.Retailer r = state.login(p.get("UserName"), p.get("Password"));
        switch (method) {
            case "ChekAuthentication":
                if (r == null) {
                    return Json.obj("Response", Json.obj("Authentication",
                            Json.obj("Code", 0, "Message", "Invalid Username or Password")));
                }
                return Json.obj("Response", Json.obj("Authentication", Json.obj("Code", r.code, "Message", "Login successful")),
                        "Menu", menu(r));
            case "SaveDeviceID":
                if (r == null) return Json.obj("Code", 0, "Message", "Invalid Username or Password");
                r.deviceId = p.get("DeviceID");
                return Json.obj("Code", 1, "Message", "Device saved" + (state.devices.containsKey(r.deviceId) ? " for IMEI " + state.devices.get(r.deviceId) : ""));
            case "CheckUserBalance": {
                if (r == null) return Json.obj("Code", 0, "Message", "Invalid Username or Password");
                if (!r.txnPassword.equals(p.get("TxnPassword"))) return Json.obj("Code", 0, "Message", "Invalid Transaction Password");
                boolean remit = "2".equals(p.get("BalanceType"));
                return Json.obj("Code", 1, "Message", "Your current " + (remit ? "remit " : "") + "balance is Rs. "
                        + State.money(remit ? r.remitBalance : r.balance));
            }
            case "GetCallBackURL":
                if (r == null) return Json.obj("Message", "0;Invalid Username or Password");
                if (r.callBackPending) return Json.obj("Message", "0;A call back is already scheduled for you. Please wait for our call.");
                r.callBackPending = true;
                return Json.obj("Message", "1;Our executive will call you on " + r.mobile + " shortly.");
            case "SaveMoneyRemittanceFundTransfer": {
                if (r == null) return Json.obj("Message", "0;Invalid Username or Password");
                if (!r.txnPassword.equals(p.get("TransactionPwd"))) return Json.obj("Message", "0;Invalid Transaction Password");
                State.Retailer to = state.retailers.get(p.get("RecieverUserCode"));
                if (to == null || to == r || !to.active) return Json.obj("Message", "0;Receiver " + p.get("RecieverUserCode") + " not found");
                double amount = amount(p.get("Amount"));
                boolean remit = "2".equals(p.get("FundType"));
                if (amount <= 0) return Json.obj("Message", "0;Invalid amount");
                if (amount > (remit ? r.remitBalance : r.balance)) return Json.obj("Message", "0;Insufficient balance");
                state.transfer(r, to, amount, remit);
                return Json.obj("Message", "1;Rs." + State.money(amount) + " transferred to " + to.name + " (" + to.user + "). Your "
                        + (remit ? "remit " : "") + "balance is Rs. " + State.money(remit ? r.remitBalance : r.balance));
            }
            case "SaveMoneyRemittanceFundRequest": {
                if (r == null) return Json.obj("Message", "0;Invalid Username or Password");
                if (!r.txnPassword.equals(p.get("TransactionPwd"))) return Json.obj("Message", "0;Invalid Transaction Password");
                double amount = amount(p.get("Amount"));
                if (amount <= 0) return Json.obj("Message", "0;Invalid amount");
                String id = "FR" + (1001 + state.fundRequests.size());
                state.fundRequests.add(id + " " + r.user + " " + State.money(amount) + " " + p.get("PaymentMode") + " " + p.get("BankName")
                        + " " + p.get("BranchName") + " day " + p.get("DateofDeposite") + " type " + p.get("FRequestType") + " PENDING");
                return Json.obj("Message", "1;Fund request " + id + " of Rs." + State.money(amount) + " by " + p.get("PaymentMode")
                        + " is submitted. It will be credited after verification.");
            }
            case "GetDiitoTvPackage": {
                if (r == null) return Json.obj("Message", "Invalid Username or Password");
                List<Json> list = new ArrayList<Json>();
                for (String[] f : state.packages) {
                    list.add(Json.obj("PackageID", Integer.parseInt(f[0]), "PackageName", f[1], "PackageCharge", f[2], "PackageMargin", f[3]));
                }
                return Json.obj("Message", list);
            }
            case "Save_RegisterDiitoTV": {
                if (r == null) return Json.message(0, "Invalid Username or Password");
                String[] pack = null;
                for (String[] f : state.packages) {
                    if (f[0].equals(p.get("PackageIDF"))) pack = f;
                }
                if (pack == null) return Json.message(0, "Invalid package");
                String mobile = p.get("Mobile");
                if (state.dittoUsers.containsKey(mobile)) return Json.message(0, "Mobile " + mobile + " is already registered for Ditto TV");
                double charge = Double.parseDouble(pack[2]);
                if (charge > r.balance) return Json.message(0, "Insufficient balance");
                r.balance -= charge;
                state.entry(r, "Dr", charge, "Ditto TV " + pack[1] + " " + mobile);
                state.dittoUsers.put(mobile, pack[1]);
                return Json.message(1, "Ditto TV " + pack[1] + " is registered for " + mobile + ". Rs." + State.money(charge) + " is deducted.");
            }
            case "BBPS_GetSeviceWiseOperatorList": {
                if (r == null) return Json.obj("Message", new ArrayList<Json>());
                List<Json> services = new ArrayList<Json>();
                for (String[] sv : state.bbpsServices) {
                    List<Json> ops = new ArrayList<Json>();
                    for (String[] op : state.bbpsOperators) {
                        if (op[0].equals(sv[0])) ops.add(Json.obj("bbps_OperatorId", Integer.parseInt(op[1]), "bbps_OperatorName", op[2]));
                    }
                    services.add(Json.obj("bbps_ServiceId", Integer.parseInt(sv[0]), "bbps_ServiceName", sv[1], "Operators", ops));
                }
                return Json.obj("Message", services);
            }
            case "BBPS_GetFetchBill": {
                List<Json> found = new ArrayList<Json>();
                String[] bill = r == null ? null : bill(p.get("Opecode"), p.get("txtMobile"));
                if (bill != null) found.add(Json.obj("DueDate", bill[2], "ActualAmount", bill[3]));
                return Json.obj("Message", found);
            }
            case "BBPS_Recharge": {
                if (r == null) return Json.message(0, "Invalid Username or Password");
                if (!r.txnPassword.equals(p.get("TranPwd"))) return Json.message(0, "Invalid Transaction Password");
                double amount = amount(p.get("Amount"));
                if (amount <= 0) return Json.message(0, "Invalid amount");
                if (amount > r.balance) return Json.message(0, "Insufficient balance");
                String number = p.get("NumberToRecharge");
                String[] bill = bill(p.get("OperatorID"), number);
                State.Txn t = state.recharge(r, "BBPS" + p.get("OperatorID"), number, amount);
                if (bill != null) state.bills.remove(bill);
                String param = p.get("Parameter1") == null || p.get("Parameter1").isEmpty() ? "" : " (" + p.get("Parameter1") + ")";
                return Json.message(1, "Bill of Rs." + State.money(amount) + " for " + number + param + " is paid. TxnId " + t.id
                        + ". Balance Rs. " + State.money(r.balance));
            }
            case "ForgetPasswordInAPPS": {
                State.Retailer owner = state.byMobile(p.get("Mobile"));
                if (owner == null || !owner.active) return Json.message("0", "Mobile number is not registered.");
                state.sendOtp(owner.mobile, owner.mobile, "password reset");
                return Json.message("1", "OTP has been sent to your registered mobile number.");
            }
            case "ForgetPassword_GetTOP": {
                State.Retailer owner = state.byMobile(p.get("Mobile"));
                if (owner == null || !state.checkOtp(owner.mobile, p.get("OTP"))) return Json.message(0, "Invalid OTP");
                owner.password = "pw" + state.digits(6);
                state.sendSms(owner.mobile, "Your new password is " + owner.password);
                return Json.message(1, "Your new password has been sent to your registered mobile number by SMS.");
            }
            default:
                if (method.startsWith("DMT_")) return dmt.soap(method, p, r);
                if (p.get("UserName") != null) return state.remittance.soap(method, p, r);
                return support.soap(method, p);
        }
    }

    /** The services and their statuses for this retailer: its own lines override the common ones. */
    private List<Json> menu(State.Retailer r) {
        Map<String, String> statuses = new LinkedHashMap<String, String>();
        for (State.Service s : state.services) {
            if (s.retailer.isEmpty() || s.retailer.equals(r.user)) statuses.put(s.main + "|" + s.sub, s.status);
        }
        Map<String, List<Json>> subs = new LinkedHashMap<String, List<Json>>();
        for (Map.Entry<String, String> e : statuses.entrySet()) {
            String[] key = e.getKey().split("\\|");
            if (!subs.containsKey(key[0])) subs.put(key[0], new ArrayList<Json>());
            subs.get(key[0]).add(Json.obj("SubServiceName", key[1], "SubIsStatus", e.getValue()));
        }
        List<Json> menu = new ArrayList<Json>();
        for (Map.Entry<String, List<Json>> e : subs.entrySet()) {
            menu.add(Json.obj("MainServiceName", e.getKey(), "IsStatus", "True", "SubServiceList", e.getValue()));
        }
        return menu;
    }

    private String[] bill(String operatorId, String number) {
        for (String[] b : state.bills) {
            if (b[0].equals(operatorId) && b[1].equals(number)) return b;
        }
        return null;
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A gateway command's plain-text answer. */
    String gateway(String[] w) {
        String command = w[0].toUpperCase();
        switch (command) {
            case "NOTIFI": {
                State.Retailer r = state.retailers.get(w[1]);
                return r == null ? "" : r.notice;
            }
            case "USERAUTH":
                return state.login(w[1], w[2]) == null ? "0" : "1";
            case "PUSHNOTI": {
                state.devices.put(w[1], w[2]);
                for (State.Retailer r : state.retailers.values()) {
                    if (w[1].equals(r.deviceId)) return "Device registered for " + r.user;
                }
                return "Device registered";
            }
            case "LSTTRMODE":
            case "LSTMDMODE": {
                boolean ofNumber = command.equals("LSTMDMODE");
                State.Retailer r = state.login(w[1], w[2]);
                if (r == null) return "Invalid Username or Password";
                if (!r.txnPassword.equals(w[ofNumber ? 4 : 3])) return "Invalid Transaction Password";
                List<String> rows = new ArrayList<String>();
                for (int i = state.txns.size() - 1; i >= 0 && rows.size() < Integer.parseInt(w[ofNumber ? 5 : 4]); i--) {
                    State.Txn t = state.txns.get(i);
                    if (t.retailer.equals(r.user) && (!ofNumber || t.number.equals(w[3]))) {
                        rows.add(t.date + "-" + t.id + "-" + t.operator + "-" + t.number + "-" + State.money(t.amount) + "-" + t.status);
                    }
                }
                return rows.isEmpty() ? "No transaction found" : String.join(",", rows);
            }
            case "HSTUS": {
                State.Retailer r = state.login(w[1], w[2]);
                if (r == null) return "Invalid Username or Password";
                StringBuilder sb = new StringBuilder();
                int n = 0;
                for (State.Complaint c : state.complaints) {
                    if (c.txn.retailer.equals(r.user)) {
                        sb.append(" [").append(++n).append("] ").append(c.txn.number).append(", ").append(State.money(c.txn.amount))
                                .append(" - ").append(c.status).append(", ").append(c.date).append(", ").append(c.txn.id).append(", ").append(c.id);
                    }
                }
                return sb.toString().trim();
            }
            case "GPRSCOM": {
                State.Retailer r = state.login(w[1], w[2]);
                if (r == null) return "Invalid Username or Password";
                if (w.length < 5 || !r.txnPassword.equals(w[4])) return "Invalid Transaction Password";
                State.Txn t = state.txn(r, w[3]);
                if (t == null) return "Transaction " + w[3] + " not found";
                State.Complaint c = new State.Complaint();
                c.id = "CMP" + (5001 + state.complaints.size());
                c.date = State.now();
                c.txn = t;
                state.complaints.add(c);
                return "Complaint registered for transaction " + t.id + ". Complaint No " + c.id;
            }
            case "MARGIN": {
                State.Retailer r = state.login(w[1], w[2]);
                if (r == null) return "Invalid Username or Password";
                double margin = 0, amount = 0;
                int count = 0;
                String month = new java.text.SimpleDateFormat("/MM/yyyy").format(new java.util.Date());
                for (State.Txn t : state.txns) {
                    if (t.retailer.equals(r.user) && t.status.equals("SUCCESS") && t.day == Integer.parseInt(w[3]) && t.date.contains(month)) {
                        margin += t.margin;
                        amount += t.amount;
                        count++;
                    }
                }
                return "Margin of day " + Integer.parseInt(w[3]) + ": Rs. " + State.money(margin) + " on " + count
                        + " recharges of Rs. " + State.money(amount);
            }
            case "STUS": {
                State.Retailer r = state.login(w[1], w[2]);
                if (r == null) return "Invalid Username or Password";
                State.Txn t = state.txn(r, w[3]);
                return t == null ? "Transaction " + w[3] + " not found"
                        : "Transaction " + t.id + " of Rs. " + State.money(t.amount) + " to " + t.number + " on " + t.date + ": " + t.status;
            }
            case "LSTCDMODE":
            case "LSTRFMODE": {
                State.Retailer r = state.retailers.get(w[1]);
                if (r == null) return "Invalid Username";
                List<String> list = command.equals("LSTCDMODE") ? r.entries : r.refunds;
                List<String> rows = new ArrayList<String>();
                for (int i = list.size() - 1; i >= 0 && rows.size() < Integer.parseInt(w[2]); i--) rows.add(list.get(i));
                return rows.isEmpty() ? "No entry found" : String.join("#", rows);
            }
            case "GPRSMO":
            case "GPRSDTH":
            case "GPRSPP":
            case "GPRSLL":
            case "GPRSECB":
            case "GPRSGAS":
            case "GPRSINS":
            case "GPRSBB":
                return recharge(command, w);
            case "CMPINFO":
                return state.company.get("contact");
            case "BANK":
                return state.company.get("bank");
            case "PINSEARCH": {
                List<Json> offices = new ArrayList<Json>();
                for (String[] f : state.pincodes) {
                    if (f[0].equals(w[1])) {
                        offices.add(Json.obj("pin_Id", Integer.parseInt(f[1]), "officename", f[2], "Districtname", f[3], "statename", f[4]));
                    }
                }
                return Json.obj("PincodeResponse", offices).toString();
            }
            case "USERSIGNUP":
                return signUp(w);
            default:
                return "Invalid command";
        }
    }

    /**
     * CMD user password operator number amount txnPassword day [count] [detail]: a recharge, or a bill with
     * its detail (account, cycle, billing unit, city, birth date or NA) last.
     */
    private String recharge(String command, String[] w) {
        if (w.length < 8) return "Failed: Incomplete request";
        State.Retailer r = state.login(w[1], w[2]);
        if (r == null) return "Failed: Invalid Username or Password";
        if (!r.txnPassword.equals(w[6])) return "Failed: Invalid Transaction Password";
        String operator = w[3].toUpperCase();
        if (!state.operators.get(command).contains(operator)) return "Failed: Invalid operator code " + w[3];
        double amount = amount(w[5]);
        if (amount < 10) return "Failed: Invalid amount " + w[5];
        if (amount > r.balance) return "Failed: Insufficient balance. Your balance is Rs. " + State.money(r.balance);
        State.Txn t = state.recharge(r, operator, w[4], amount);
        boolean bill = !command.equals("GPRSMO") && !command.equals("GPRSDTH") && !command.equals("GPRSPP");
        String detail = bill && w.length > 8 && !w[w.length - 1].equals("NA") ? " " + w[w.length - 1] : "";
        return "Success: Rs." + State.money(amount) + (bill ? " bill of " : " recharge of ") + w[4] + " (" + operator + detail + ") "
                + (bill ? "paid" : "done") + ". TxnId " + t.id + ". Balance Rs. " + State.money(r.balance);
    }

    /** USERSIGNUP name outlet mobile email address pincode officeId: a pending retailer account. */
    private String signUp(String[] w) {
        if (w.length < 8) return "Please fill all the details";
        String mobile = w[3];
        if (!mobile.matches("[0-9]{10}")) return "Invalid mobile number";
        if (state.byMobile(mobile) != null) return "Mobile number " + mobile + " is already registered";
        State.Retailer r = new State.Retailer();
        r.code = state.retailers.size() + 101;
        r.user = mobile;
        r.mobile = mobile;
        r.name = w[2].replace('_', ' ');
        r.email = w[4];
        r.address = w[5].replace('_', ' ');
        r.pincode = w[6];
        r.password = "pw" + state.digits(6);
        r.txnPassword = state.digits(4);
        r.active = false;
        state.retailers.put(r.user, r);
        state.sendSms(mobile, "Your login id is " + r.user + " and password " + r.password
                + ". You can sign in once your account is approved.");
        return "Congratulations! Your account is created and waits for approval. Your login details are sent to " + mobile + ".";
    }
}
