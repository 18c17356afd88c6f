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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    static final class Retailer {
        int code;
        String user, password, txnPassword, mobile, name, email, address, pincode, notice = "";
        double balance, remitBalance;
        boolean active = true;
        String deviceId, imei;
    }

    static final class Service {
        final String main, sub;
        String status;

        Service(String main, String sub, String status) {
            this.main = main;
            this.sub = sub;
            this.status = status;
        }
    }

    final Map<String, Retailer> retailers = new LinkedHashMap<String, Retailer>();
    final List<Service> services = new ArrayList<Service>();
    final List<String[]> pincodes = new ArrayList<String[]>();
    final Map<String, String> company = new LinkedHashMap<String, String>();
    /** One-time passwords sent by SMS, by mobile number. */
    final Map<String, String> otps = new LinkedHashMap<String, String>();
    /** The phones' inboxes: every SMS the stand-in sends, by mobile number. */
    final Map<String, List<String>> sms = new LinkedHashMap<String, List<String>>();
    private final SecureRandom random = new SecureRandom();

    State(String seedFile) throws IOException {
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
                services.add(new Service(f[0], f[1], f[2]));
            } else if (kind.equals("pincode")) {
                pincodes.add(f);
            } else if (kind.equals("company")) {
                company.put(f[0], f[1].replace("\\n", "\n"));
            }
        }
        in.close();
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

    /** Sends a one-time password to the mobile by SMS and keeps it for the check. */
    String sendOtp(String mobile, String purpose) {
        String otp = digits(6);
        otps.put(mobile, otp);
        sendSms(mobile, "Your OTP for " + purpose + " is " + otp);
        return otp;
    }

    boolean checkOtp(String mobile, String otp) {
        return otp != null && otp.equals(otps.get(mobile)) && otps.remove(mobile) != null;
    }

    void sendSms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
        List<String> inbox = sms.get(mobile);
        if (inbox == null) sms.put(mobile, inbox = new ArrayList<String>());
        inbox.add(text);
    }
}
