/*
 * The stand-in server's passport endpoints (the email and mobile accounts of the newer account
 * code: user.base.PassportManager, user.email.EmailManager): verify codes sent to an email or a
 * mobile, checks of an email or mobile, login, register, bind, password reset and change, email
 * verification, account info. Requests are the SDK's forms (SdkRequestBodyFactory) whose "data"
 * field holds the parameters as JSON; answers are {rtncode, rtnmsg, rspdata} with rspdata
 * URL-encoded. The accounts live here, in memory, keyed by user id; an email account is found by
 * its email, a mobile account by area code and number. Codes are six random digits, one per email
 * or mobile, and are used up by the request that checks them.
 */
package server;

import static server.StandInServer.error;
import static server.StandInServer.newCode;
import static server.StandInServer.newSessionId;
import static server.StandInServer.ok;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class PassportRoutes {

    static class Passport {
        String userId;
        String sessionId;
        String email;
        boolean emailVerified;
        String areaCode;
        String mobile;
        String password;
    }

    private static final String EMAIL = "email";
    private static final String MOBILE = "mobile";

    private static final Map<String, Passport> passports = new LinkedHashMap<>();
    /** The last code sent to an email or to "areacode mobile". */
    private static final Map<String, String> codes = new HashMap<>();
    private static long nextUserId = 500001;

    public static void register() {
        route("getEmailVc", PassportRoutes::getEmailVc);
        route("getMobileVc", PassportRoutes::getMobileVc);
        route("checkVerifycode", PassportRoutes::checkVerifyCode);
        route("checkIdentifyId", PassportRoutes::checkIdentifyId);
        route("passportCheck", PassportRoutes::passportCheck);
        route("login", PassportRoutes::login);
        route("register", PassportRoutes::register);
        route("bind", PassportRoutes::bind);
        route("resetPassword", PassportRoutes::resetPassword);
        route("modifyPassword", PassportRoutes::modifyPassword);
        route("emailBind", PassportRoutes::emailBind);
        route("getInfo", PassportRoutes::getInfo);
        route("sync", PassportRoutes::getInfo);
        route("email/checkEmail", PassportRoutes::checkEmail);
        route("email/resetPassword", PassportRoutes::resetPassword);
        route("email/verify", PassportRoutes::emailBind);
        route("email/modifyPassword", PassportRoutes::modifyPassword);
    }

    private static void route(String path, Function<Map<String, String>, String> answer) {
        StandInServer.route("/passport/" + path, request -> {
            Map<String, String> params = new HashMap<>();
            Map<String, String> form = request.form();
            String data = form.get("data");
            if (data != null && !data.isEmpty()) {
                JsonParser.parseString(data).getAsJsonObject().entrySet().forEach(e ->
                        params.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString()));
            }
            if (form.containsKey("sessionid")) {
                params.put("header.sessionid", form.get("sessionid"));
            }
            synchronized (PassportRoutes.class) {
                return answer.apply(params);
            }
        });
    }

    /** The last code the server sent to an email, or to a mobile given as "areacode mobile"; null if none. */
    public static synchronized String code(String emailOrMobile) {
        return codes.get(emailOrMobile);
    }

    // codes

    private static String getEmailVc(Map<String, String> params) {
        String email = first(params, "identifyid", "email", "name");
        if (email.isEmpty()) {
            return error("BUSINESS_PARAM_ERROR", "an email is required");
        }
        codes.put(email, newCode());
        return ok(new JsonObject());
    }

    private static String getMobileVc(Map<String, String> params) {
        String mobile = params.getOrDefault("mobile", "");
        if (mobile.isEmpty()) {
            return error("BUSINESS_PARAM_ERROR", "a mobile is required");
        }
        codes.put(mobileKey(params), newCode());
        return ok(new JsonObject());
    }

    private static String checkVerifyCode(Map<String, String> params) {
        String key = MOBILE.equals(params.get("identifytype")) || params.containsKey("mobile") ? mobileKey(params) : first(params, "identifyid", "email", "name");
        String code = first(params, "mobilevc", "emailvc", "vc");
        if (!takeCode(key, code)) {
            return error("BUSINESS_VC_ERROR", "The verification code is wrong.");
        }
        codes.put(key, code);
        return ok(new JsonObject());
    }

    // checks

    private static String checkIdentifyId(Map<String, String> params) {
        Passport passport = find(params);
        JsonObject json = new JsonObject();
        json.addProperty("passportcreated", passport != null);
        json.addProperty("projectexisted", passport != null);
        json.addProperty("validflag", passport != null && passport.email != null && !passport.emailVerified);
        json.addProperty("bindflag", passport != null && passport.userId.equals(params.get("userid")));
        return ok(json);
    }

    private static String passportCheck(Map<String, String> params) {
        Passport passport = find(params);
        JsonObject json = new JsonObject();
        json.addProperty("passportcreated", passport != null);
        json.addProperty("validflag", passport != null && passport.email != null && !passport.emailVerified);
        json.addProperty("verifiedflag", passport != null && (passport.mobile != null || passport.emailVerified));
        return ok(json);
    }

    /** Whether the email has a passport (in this game too), and whether a new one must be verified with a code. */
    private static String checkEmail(Map<String, String> params) {
        Passport passport = findByEmail(first(params, "email", "name"));
        JsonObject json = new JsonObject();
        json.addProperty("passportcreated", passport != null);
        json.addProperty("projectexisted", passport != null);
        json.addProperty("validflag", passport == null);
        return ok(json);
    }

    // accounts

    private static String login(Map<String, String> params) {
        Passport passport = find(params);
        if (passport == null) {
            return error("BUSINESS_ACCOUNT_NOT_REGISTERED", "This account is not registered.");
        }
        String code = first(params, "mobilevc", "emailvc");
        if (!code.isEmpty()) {
            if (!takeCode(identity(passport), code)) {
                return error("BUSINESS_VC_ERROR", "The verification code is wrong.");
            }
        } else if (!passport.password.equals(params.getOrDefault("password", ""))) {
            return error("BUSINESS_PASSWORD_ERROR", "Wrong account or password.");
        }
        passport.sessionId = newSessionId();
        return ok(accountJson(passport));
    }

    private static String register(Map<String, String> params) {
        boolean mobile = isMobile(params);
        String password = params.getOrDefault("password", "");
        if ((mobile ? params.getOrDefault("mobile", "") : first(params, "name", "email")).isEmpty() || password.isEmpty()) {
            return error("BUSINESS_PARAM_ERROR", "an account and a password are required");
        }
        if (find(params) != null) {
            return error(mobile ? "BUSINESS_MOBILE_REGISTERED" : "BUSINESS_EMAIL_REGISTERED", "This account is already registered.");
        }
        String code = first(params, "mobilevc", "emailvc");
        String key = mobile ? mobileKey(params) : first(params, "name", "email");
        if ((mobile || !code.isEmpty()) && !takeCode(key, code)) {
            return error("BUSINESS_VC_ERROR", "The verification code is wrong.");
        }
        Passport passport = new Passport();
        passport.userId = String.valueOf(nextUserId++);
        passport.password = password;
        if (mobile) {
            passport.areaCode = params.getOrDefault("areacode", "");
            passport.mobile = params.get("mobile");
        } else {
            passport.email = key;
            passport.emailVerified = !code.isEmpty();
        }
        passport.sessionId = newSessionId();
        passports.put(passport.userId, passport);
        return ok(accountJson(passport));
    }

    private static String bind(Map<String, String> params) {
        Passport passport = passports.get(params.getOrDefault("userid", ""));
        if (passport == null) {
            return error("INVALID_AUTHFAIL", "The user is not known.");
        }
        Passport other = find(params);
        if (other != null && other != passport) {
            return error(isMobile(params) ? "BUSINESS_MOBILE_BINDED" : "BUSINESS_EMAIL_BINDED", "This account is already in use.");
        }
        String code = first(params, "mobilevc", "emailvc");
        boolean mobile = isMobile(params);
        String key = mobile ? mobileKey(params) : first(params, "name", "email");
        if ((mobile || !code.isEmpty()) && !takeCode(key, code)) {
            return error("BUSINESS_VC_ERROR", "The verification code is wrong.");
        }
        if (mobile) {
            passport.areaCode = params.getOrDefault("areacode", "");
            passport.mobile = params.get("mobile");
        } else {
            passport.email = key;
            passport.emailVerified = !code.isEmpty();
        }
        if (!params.getOrDefault("password", "").isEmpty()) {
            passport.password = params.get("password");
        }
        return ok(accountJson(passport));
    }

    private static String resetPassword(Map<String, String> params) {
        Passport passport = find(params);
        if (passport == null) {
            return error("BUSINESS_ACCOUNT_NOT_REGISTERED", "This account is not registered.");
        }
        if (!takeCode(identity(passport), first(params, "mobilevc", "emailvc"))) {
            return error("BUSINESS_VC_ERROR", "The verification code is wrong.");
        }
        passport.password = params.getOrDefault("password", "");
        passport.sessionId = newSessionId();
        return ok(accountJson(passport));
    }

    private static String modifyPassword(Map<String, String> params) {
        Passport passport = passports.get(params.getOrDefault("userid", ""));
        if (passport == null) {
            return error("INVALID_AUTHFAIL", "The user is not known.");
        }
        if (!passport.password.equals(params.getOrDefault("oldpassword", ""))) {
            return error("BUSINESS_PASSWORD_ERROR", "The current password is wrong.");
        }
        passport.password = params.getOrDefault("password", "");
        passport.sessionId = newSessionId();
        return ok(accountJson(passport));
    }

    /** Sends the verification link to the email and puts it on the account, unverified. */
    private static String emailBind(Map<String, String> params) {
        Passport passport = passports.get(params.getOrDefault("userid", ""));
        if (passport == null) {
            return error("INVALID_AUTHFAIL", "The user is not known.");
        }
        String email = first(params, "email", "name");
        Passport other = findByEmail(email);
        if (email.isEmpty() || other != null && other != passport) {
            return error("BUSINESS_EMAIL_BINDED", "This email is already in use.");
        }
        passport.email = email;
        passport.emailVerified = false;
        return ok(new JsonObject());
    }

    private static String getInfo(Map<String, String> params) {
        Passport passport = passports.get(params.getOrDefault("userid", ""));
        String sessionId = params.containsKey("header.sessionid") ? params.get("header.sessionid") : params.get("sessionid");
        if (passport == null || sessionId != null && !sessionId.equals(passport.sessionId)) {
            return error("INVALID_AUTHFAIL", "The session is not valid.");
        }
        return ok(accountJson(passport));
    }

    // helpers

    private static boolean isMobile(Map<String, String> params) {
        return MOBILE.equals(params.get("identifytype")) || !EMAIL.equals(params.get("identifytype")) && params.containsKey("mobile");
    }

    private static Passport find(Map<String, String> params) {
        if (isMobile(params)) {
            String key = mobileKey(params);
            for (Passport passport : passports.values()) {
                if (passport.mobile != null && key.equals(identity(passport))) return passport;
            }
            return null;
        }
        return findByEmail(first(params, "name", "email", "identifyid"));
    }

    private static Passport findByEmail(String email) {
        for (Passport passport : passports.values()) {
            if (passport.email != null && passport.email.equalsIgnoreCase(email)) return passport;
        }
        return null;
    }

    private static String identity(Passport passport) {
        return passport.mobile != null ? passport.areaCode + " " + passport.mobile : passport.email;
    }

    private static String mobileKey(Map<String, String> params) {
        return params.getOrDefault("areacode", "") + " " + params.getOrDefault("mobile", "");
    }

    private static String first(Map<String, String> params, String... keys) {
        for (String key : keys) {
            String value = params.get(key);
            if (value != null && !value.isEmpty()) return value;
        }
        return "";
    }

    /** Whether the code is the one last sent there; a matching code is used up. */
    private static boolean takeCode(String key, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private static JsonObject accountJson(Passport passport) {
        JsonObject json = new JsonObject();
        json.addProperty("userid", passport.userId);
        json.addProperty("sessionid", passport.sessionId);
        json.addProperty("usertype", "02");
        json.addProperty("name", passport.email != null ? passport.email : passport.mobile);
        json.addProperty("email", passport.email == null ? "" : passport.email);
        json.addProperty("emailverified", passport.emailVerified);
        json.addProperty("mobile", passport.mobile == null ? "" : passport.mobile);
        json.addProperty("areacode", passport.areaCode == null ? "" : passport.areaCode);
        json.addProperty("passportcreated", true);
        return json;
    }
}
