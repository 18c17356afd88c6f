/*
 * Part of the backend stand-in (stubs/server): the company's data, in memory, seeded from seed.txt.
 */
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class State {

    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    static final class Retailer {
        int code;
        String user, password, txnPassword, mobile, name, email, address, pincode, notice = "";
        double balance, remitBalance;
        boolean active = true;
        String deviceId;
        boolean callBackPending;
        /** Balance entries, oldest first: date Dr|Cr amount Bal balance remark. */
        final List<String> entries = new ArrayList<String>();
        /** The DMT ledger: date, before, amount, after, charge, commission, remarks. */
        final List<String[]> dmtLedger = new ArrayList<String[]>();
        /** Refunds of failed recharges, oldest first. */
        final List<String> refunds = new ArrayList<String>();
    }

    static final class Txn {
        String id, retailer, date, operator, number, status;
        double amount, margin;
        int day;
    }

    static final class Complaint {
        String id, date, status = "OPEN";
        Txn txn;
    }

    static final class Service {
        final String main, sub;
        String status, retailer;

        Service(String main, String sub, String status) {
            this.main = main;
            this.sub = sub;
            this.status = status;
        }
    }

    final Map<String, Retailer> retailers = new LinkedHashMap<String, Retailer>();
    final List<Service> services = new ArrayList<Service>();
    final List<Txn> txns = new ArrayList<Txn>();
    final List<Complaint> complaints = new ArrayList<Complaint>();
    /** The operator codes each recharge or bill command takes. */
    final Map<String, List<String>> operators = new LinkedHashMap<String, List<String>>();
    final List<String[]> packages = new ArrayList<String[]>();
    /** Ditto TV registrations: mobile -> package name. */
    final Map<String, String> dittoUsers = new LinkedHashMap<String, String>();
    /** Pending fund requests, one line each. */
    final List<String> fundRequests = new ArrayList<String>();
    final List<String[]> bbpsServices = new ArrayList<String[]>();
    final List<String[]> bbpsOperators = new ArrayList<String[]>();
    /** BBPS bills still to pay: operator id, number, due date, amount. */
    final List<String[]> bills = new ArrayList<String[]>();
    final List<String[]> banks = new ArrayList<String[]>();
    final Remittance remittance = new Remittance(this);
    final List<Dmt.Remitter> remitters = new ArrayList<Dmt.Remitter>();
    final List<String[]> supportCategories = new ArrayList<String[]>();
    /** Devices that registered for pushes: registration id -> IMEI. */
    final Map<String, String> devices = new LinkedHashMap<String, String>();
    final Map<String, Double> marginRates = new LinkedHashMap<String, Double>();
    final List<String[]> pincodes = new ArrayList<String[]>();
    final Map<String, String> company = new LinkedHashMap<String, String>();
    /** One-time passwords sent by SMS, by mobile number. */
    final Map<String, String> otps = new LinkedHashMap<String, String>();
    /** The phones' inboxes: every SMS the stand-in sends, by mobile number. */
    final Map<String, List<String>> sms = new LinkedHashMap<String, List<String>>();
    private final SecureRandom random = new SecureRandom();

    State(String seedFile) throws IOException {
        List<Object[]> seeded = new ArrayList<Object[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int space = line.indexOf(' ');
            String kind = line.substring(0, space);
            String[] f = line.substring(space + 1).split("\\s*\\|\\s*", -1);
            if (kind.equals("retailer")) {
                Retailer r = new Retailer();
                r.code = retailers.size() + 101;
                r.user = f[0];
                r.password = f[1];
                r.txnPassword = f[2];
                r.mobile = f[3];
                r.name = f[4];
                r.balance = Double.parseDouble(f[5]);
                r.remitBalance = Double.parseDouble(f[6]);
                r.notice = f[7];
                retailers.put(r.user, r);
            } else if (kind.equals("service")) {
                Service service = new Service(f[0], f[1], f[2]);
                service.retailer = f.length > 3 ? f[3] : "";
                services.add(service);
            } else if (kind.equals("txn")) {
                String[] when = f[1].split(" ");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(when[0]));
                seeded.add(new Object[] {c.getTime(), when[1], f});
            } else if (kind.equals("operator")) {
                operators.put(f[0], java.util.Arrays.asList(f[1].split(" +")));
            } else if (kind.equals("package")) {
                packages.add(f);
            } else if (kind.equals("bbps_service")) {
                bbpsServices.add(f);
            } else if (kind.equals("bbps_operator")) {
                bbpsOperators.add(f);
            } else if (kind.equals("bill")) {
                bills.add(f);
            } else if (kind.equals("bank")) {
                banks.add(f);
            } else if (kind.equals("remitter")) {
                Dmt.Remitter m = new Dmt.Remitter("R" + (1001 + remitters.size()), f[0], f[1], f[2]);
                m.perTxnLimit = Double.parseDouble(f[3]);
                m.monthlyLimit = Double.parseDouble(f[4]);
                remitters.add(m);
            } else if (kind.equals("category")) {
                supportCategories.add(f);
            } else if (kind.startsWith("mr_")) {
                remittance.seed(kind, f);
            } else if (kind.equals("margin")) {
                marginRates.put(f[0].toUpperCase(), Double.parseDouble(f[1]));
            } else if (kind.equals("pincode")) {
                pincodes.add(f);
            } else if (kind.equals("company")) {
                company.put(f[0], f[1].replace("\\n", "\n"));
            }
        }
        in.close();
        openLedgers(seeded);
    }

    /** Replays the seeded recharges, so that each retailer's entries end at its seeded balance. */
    private void openLedgers(List<Object[]> seeded) {
        for (Retailer r : retailers.values()) {
            double spent = 0;
            for (Object[] t : seeded) {
                String[] f = (String[]) t[2];
                if (f[0].equals(r.user) && !f[5].equals("FAILED")) spent += Double.parseDouble(f[4]);
            }
            double current = r.balance;
            r.balance = current + spent;
            if (r.balance > 0) entry(r, "Cr", r.balance, "Opening balance");
        }
        for (Object[] t : seeded) {
            String[] f = (String[]) t[2];
            Txn txn = recharge(retailers.get(f[0]), f[2], f[3], Double.parseDouble(f[4]), (Date) t[0], (String) t[1]);
            if (f[5].equals("FAILED")) fail(txn);
        }
    }

    /** A recharge made now. */
    Txn recharge(Retailer r, String operator, String number, double amount) {
        Date now = new Date();
        return recharge(r, operator, number, amount, now, new SimpleDateFormat("HH:mm").format(now));
    }

    /** Takes the amount from the recharge balance and records the transaction (status SUCCESS). */
    Txn recharge(Retailer r, String operator, String number, double amount, Date date, String time) {
        Txn t = new Txn();
        t.id = "TX" + (1001 + txns.size());
        t.retailer = r.user;
        t.date = new SimpleDateFormat("dd/MM/yyyy").format(date) + " " + time;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        t.day = c.get(Calendar.DAY_OF_MONTH);
        t.operator = operator.toUpperCase();
        t.number = number;
        t.amount = amount;
        t.status = "SUCCESS";
        Double rate = marginRates.get(t.operator);
        t.margin = rate == null ? 0 : amount * rate / 100;
        r.balance -= amount;
        entry(r, "Dr", amount, "Recharge " + t.id + " " + number);
        txns.add(t);
        return t;
    }

    /** A failed recharge: its amount goes back to the retailer as a refund. */
    void fail(Txn t) {
        Retailer r = retailers.get(t.retailer);
        t.status = "FAILED";
        r.balance += t.amount;
        entry(r, "Cr", t.amount, "Refund " + t.id);
        r.refunds.add(now() + " Refund " + money(t.amount) + " " + t.id + " " + t.number);
    }

    void entry(Retailer r, String drCr, double amount, String remark) {
        r.entries.add(now() + " " + drCr + " " + money(amount) + " Bal " + money(r.balance) + " " + remark);
    }

    /** Moves the amount between two retailers' recharge balances, or remit balances. */
    void transfer(Retailer from, Retailer to, double amount, boolean remit) {
        if (remit) {
            from.remitBalance -= amount;
            to.remitBalance += amount;
            from.entries.add(now() + " Dr " + money(amount) + " Remit Bal " + money(from.remitBalance) + " Remit fund transfer to " + to.user);
            to.entries.add(now() + " Cr " + money(amount) + " Remit Bal " + money(to.remitBalance) + " Remit fund transfer from " + from.user);
        } else {
            from.balance -= amount;
            to.balance += amount;
            entry(from, "Dr", amount, "Fund transfer to " + to.user);
            entry(to, "Cr", amount, "Fund transfer from " + from.user);
        }
    }

    Txn txn(Retailer r, String id) {
        for (Txn t : txns) {
            if (t.id.equalsIgnoreCase(id) && t.retailer.equals(r.user)) return t;
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** The retailer with these credentials, or null. Pending sign-ups can't sign in. */
    Retailer login(String user, String password) {
        Retailer r = user == null ? null : retailers.get(user.trim());
        return r != null && r.active && r.password.equals(password) ? r : null;
    }

    Retailer byMobile(String mobile) {
        for (Retailer r : retailers.values()) {
            if (r.mobile.equals(mobile)) return r;
        }
        return null;
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** Sends a one-time password to the mobile by SMS and keeps it for the check under the key. */
    void sendOtp(String key, String mobile, String purpose) {
        String otp = digits(6);
        otps.put(key, otp);
        sendSms(mobile, "Your OTP for " + purpose + " is " + otp);
    }

    boolean checkOtp(String key, String otp) {
        return otp != null && otp.equals(otps.get(key)) && otps.remove(key) != null;
    }

    void sendSms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
        List<String> inbox = sms.get(mobile);
        if (inbox == null) sms.put(mobile, inbox = new ArrayList<String>());
        inbox.add(text);
    }
}
