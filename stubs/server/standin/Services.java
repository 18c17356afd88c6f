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

    Services(State state) {
        this.state = state;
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
                        "Menu", menu());
            case "SaveDeviceID":
                if (r == null) return Json.obj("Code", 0, "Message", "Invalid Username or Password");
                r.deviceId = p.get("DeviceID");
                return Json.obj("Code", 1, "Message", "Device saved");
            case "ForgetPasswordInAPPS": {
                State.Retailer owner = state.byMobile(p.get("Mobile"));
                if (owner == null || !owner.active) return Json.message("0", "Mobile number is not registered.");
                state.sendOtp(owner.mobile, "password reset");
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
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    private List<Json> menu() {
        Map<String, List<Json>> subs = new LinkedHashMap<String, List<Json>>();
        for (State.Service s : state.services) {
            if (!subs.containsKey(s.main)) subs.put(s.main, new ArrayList<Json>());
            subs.get(s.main).add(Json.obj("SubServiceName", s.sub, "SubIsStatus", s.status));
        }
        List<Json> menu = new ArrayList<Json>();
        for (Map.Entry<String, List<Json>> e : subs.entrySet()) {
            menu.add(Json.obj("MainServiceName", e.getKey(), "IsStatus", "True", "SubServiceList", e.getValue()));
        }
        return menu;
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
                for (State.Retailer r : state.retailers.values()) {
                    if (w[1].equals(r.deviceId)) r.imei = w[2];
                }
                return "OK";
            }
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
