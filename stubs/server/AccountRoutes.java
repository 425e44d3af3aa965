/*
 * Stand-in for the old-generation user centre behind "uc/" (accounts, guests, email login and
 * passwords, the login history of a device, the security password). Every answer is computed from
 * the request and from the account store kept here in memory: a registered email logs in with its
 * password and not with another, a guest gets a user id for its device, a verification code sent
 * to an email (it is printed, as no mail can be sent) resets that account's password.
 */
package server;

import static server.StandInServer.error;
import static server.StandInServer.newCode;
import static server.StandInServer.newSessionId;
import static server.StandInServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Serves the account endpoints under "/uc/" from in-memory maps, and runs every handler while
 * holding the class lock, so handlers and the synchronized helpers used by ThirdPartyRoutes never
 * interleave. Accounts are keyed by a user id counted up from 100001, and email login finds an
 * account by its name without regard to case. Each successful login, password change or reset, and
 * guest bind replaces the session id, and getInfo then requires that id. A guest is remembered per
 * device until it binds an email or another account and becomes normal. Once a security password
 * is set, checking it hands out a token that binding must present, and changing or closing the
 * password drops that token.
 */
public class AccountRoutes {

    /** One account of the store. Passwords are kept in the form the client sends them. */
    static class Account {
        String userId;
        String userType;
        String name = "";
        String email = "";
        String password;
        String sessionId;
        String safePassword;
        String spToken;
    }

    private static final String GUEST = "01";
    private static final String NORMAL = "02";

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> guestByDevice = new LinkedHashMap<>();
    /** Verification codes by email (password reset) and by user id (closing the security password). */
    private static final Map<String, String> emailCodes = new LinkedHashMap<>();
    private static final Map<String, String> safePassCodes = new LinkedHashMap<>();
    /** Per device, the email accounts that logged in on it and when. */
    private static final Map<String, Map<String, Long>> latestLogins = new LinkedHashMap<>();
    private static long nextUserId = 100001;

    public static void register() {
        route("user/reg", AccountRoutes::userReg);
        route("user/login", AccountRoutes::userLogin);
        route("user/getInfo", AccountRoutes::getInfo);
        route("user/getLatestLogin", AccountRoutes::getLatestLogin);
        route("user/removeLatestLogin", AccountRoutes::removeLatestLogin);
        route("user/modifyPassword", AccountRoutes::modifyPassword);
        route("user/getEmailVc", AccountRoutes::getEmailVc);
        route("user/resetPassword", AccountRoutes::resetPassword);
        route("user/emailBind", AccountRoutes::emailBind);
        route("visitor/reg", AccountRoutes::visitorReg);
        route("visitor/login", AccountRoutes::visitorLogin);
        route("visitor/bind", AccountRoutes::visitorBind);
        route("safepass/getUserSafePassStatus", AccountRoutes::safePassStatus);
        route("safepass/setUserSafePass", AccountRoutes::setSafePass);
        route("safepass/checkSafePassword", AccountRoutes::checkSafePass);
        route("safepass/modifySafePassword", AccountRoutes::modifySafePass);
        route("safepass/closeBySafePass", AccountRoutes::closeBySafePass);
        route("safepass/getEmailVc", AccountRoutes::safePassEmailVc);
        route("safepass/closeByEmailVc", AccountRoutes::closeByEmailVc);
        route("safepass/isNeedSpCheck", AccountRoutes::isNeedSpCheck);
    }

    private static void route(String path, Function<Map<String, String>, String> answer) {
        StandInServer.route("/uc/" + path, request -> {
            synchronized (AccountRoutes.class) {
                return answer.apply(request.form());
            }
        });
    }

    /** The code last sent to an email for a password reset, or null. */
    public static synchronized String emailCode(String email) {
        return emailCodes.get(email);
    }

    /** The code last sent to a user's email to close the security password, or null. */
    public static synchronized String safePassCode(String userId) {
        return safePassCodes.get(userId);
    }

    // user/*

    private static String userReg(Map<String, String> form) {
        String name = form.getOrDefault("name", "");
        String password = form.getOrDefault("password", "");
        String refused = newEmailRefused(name, password);
        if (refused != null) {
            return refused;
        }
        Account account = newAccount(NORMAL);
        account.name = name;
        account.password = password;
        noteLogin(form, account);
        return ok(accountJson(account));
    }

    /** Why an email account can't be made with this name and password, or null when it can. */
    private static String newEmailRefused(String name, String password) {
        if (name.isEmpty() || password.isEmpty()) {
            return error("BUSINESS_PARAM_ERROR", "name and password are required");
        }
        if (findByName(name) != null) {
            return error("BUSINESS_EMAIL_REGISTERED", "This email is already registered.");
        }
        return null;
    }

    private static String userLogin(Map<String, String> form) {
        Account account = findByName(form.getOrDefault("name", ""));
        if (account == null) {
            return error("BUSINESS_EMAIL_NOT_REGISTERED", "This email is not registered.");
        }
        if (!account.password.equals(form.getOrDefault("password", ""))) {
            return error("BUSINESS_PASSWORD_ERROR", "Wrong email or password.");
        }
        account.sessionId = newSessionId();
        noteLogin(form, account);
        return ok(accountJson(account));
    }

    private static String getInfo(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("userid", ""));
        if (account == null || account.sessionId == null || !account.sessionId.equals(form.get("sessionid"))) {
            return error("INVALID_AUTHFAIL", "The session is not valid.");
        }
        noteLogin(form, account);
        return ok(accountJson(account));
    }

    private static String getLatestLogin(Map<String, String> form) {
        JsonArray users = new JsonArray();
        Map<String, Long> logins = latestLogins.get(form.getOrDefault("deviceid", ""));
        if (logins != null) {
            for (Map.Entry<String, Long> e : logins.entrySet()) {
                Account account = accounts.get(e.getKey());
                JsonObject user = new JsonObject();
                user.addProperty("userid", account.userId);
                user.addProperty("name", account.name);
                user.addProperty("logintime", e.getValue());
                users.add(user);
            }
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return ok(data);
    }

    private static String removeLatestLogin(Map<String, String> form) {
        Map<String, Long> logins = latestLogins.get(form.getOrDefault("deviceid", ""));
        if (logins == null || logins.remove(form.getOrDefault("userid", "")) == null) {
            return error("BUSINESS_USER_NOT_FOUND", "No such login on this device.");
        }
        return ok(new JsonObject());
    }

    private static String modifyPassword(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("userid", ""));
        if (account == null || account.password == null) {
            return error("BUSINESS_USER_NOT_FOUND", "No such email account.");
        }
        if (!account.password.equals(form.getOrDefault("oldpassword", ""))) {
            return error("BUSINESS_PASSWORD_ERROR", "The current password is wrong.");
        }
        account.password = form.getOrDefault("password", "");
        account.sessionId = newSessionId();
        return ok(accountJson(account));
    }

    private static String getEmailVc(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        if (findByName(email) == null) {
            return error("BUSINESS_EMAIL_NOT_REGISTERED", "This email is not registered.");
        }
        String code = newCode();
        emailCodes.put(email, code);
        System.out.println("[server] verification code for " + email + ": " + code);
        return ok(new JsonObject());
    }

    private static String resetPassword(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        Account account = findByName(email);
        String code = emailCodes.get(email);
        if (account == null || code == null || !code.equals(form.get("emailvc"))) {
            return error("BUSINESS_EMAILVC_ERROR", "The verification code is not valid.");
        }
        emailCodes.remove(email);
        account.password = form.getOrDefault("password", "");
        account.sessionId = newSessionId();
        return ok(new JsonObject());
    }

    /** No mail can be sent here, so the email counts as confirmed at once. */
    private static String emailBind(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("userid", ""));
        if (account == null) {
            return error("BUSINESS_USER_NOT_FOUND", "No such account.");
        }
        String refused = checkSpToken(account, form);
        if (refused != null) {
            return refused;
        }
        String email = form.getOrDefault("email", "");
        if (email.equals(account.email)) {
            return error("BUSINESS_EMAIL_BINDED", "This email is already verified.");
        }
        account.email = email;
        return ok(new JsonObject());
    }

    // visitor/*

    private static String visitorReg(Map<String, String> form) {
        String deviceId = form.getOrDefault("deviceid", "");
        if (deviceId.isEmpty()) {
            return error("BUSINESS_PARAM_ERROR", "deviceid is required");
        }
        Account account = accounts.get(guestByDevice.get(deviceId));
        if (account == null || !GUEST.equals(account.userType)) {
            account = newAccount(GUEST);
            guestByDevice.put(deviceId, account.userId);
        }
        return ok(accountJson(account));
    }

    private static String visitorLogin(Map<String, String> form) {
        String userId = form.getOrDefault("userid", "");
        Account account = accounts.get(userId);
        if (account == null) {
            // a device id stands for the guest that device registered
            account = accounts.get(guestByDevice.get(userId));
        }
        if (account == null || !GUEST.equals(account.userType)) {
            return error("BUSINESS_USER_NOT_FOUND", "No such guest.");
        }
        return ok(accountJson(account));
    }

    private static String visitorBind(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("userid", ""));
        if (account == null || !GUEST.equals(account.userType)) {
            return error("BUSINESS_USER_NOT_FOUND", "No such guest.");
        }
        String refused = checkSpToken(account, form);
        if (refused != null) {
            return refused;
        }
        String name = form.getOrDefault("name", "");
        String password = form.getOrDefault("password", "");
        refused = newEmailRefused(name, password);
        if (refused != null) {
            return refused;
        }
        account.userType = NORMAL;
        account.name = name;
        account.password = password;
        account.sessionId = newSessionId();
        guestByDevice.values().remove(account.userId);
        noteLogin(form, account);
        return ok(accountJson(account));
    }

    // safepass/*

    private static String safePassStatus(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("userid", ""));
        if (account == null) {
            return error("BUSINESS_USER_NOT_FOUND", "No such account.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", account.safePassword != null ? "enable" : "disable");
        return ok(data);
    }

    private static String setSafePass(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("userid", ""));
        if (account == null || !NORMAL.equals(account.userType)) {
            return error("BUSINESS_USER_NOT_FOUND", "No such account.");
        }
        if (account.safePassword != null) {
            return error("BUSINESS_SAFEPASS_EXISTS", "The security password is already set.");
        }
        account.safePassword = form.getOrDefault("safepassword", "");
        return ok(new JsonObject());
    }

    private static String checkSafePass(Map<String, String> form) {
        Account account = withSafePass(form);
        if (account == null || !account.safePassword.equals(form.get("safepassword"))) {
            return error("BUSINESS_SAFEPASS_ERROR", "The security password is wrong.");
        }
        account.spToken = UUID.randomUUID().toString().replace("-", "");
        JsonObject data = new JsonObject();
        data.addProperty("sptoken", account.spToken);
        return ok(data);
    }

    private static String modifySafePass(Map<String, String> form) {
        Account account = withSafePass(form);
        if (account == null || !account.safePassword.equals(form.get("oldpassword"))) {
            return error("BUSINESS_SAFEPASS_ERROR", "The security password is wrong.");
        }
        account.safePassword = form.getOrDefault("newpassword", "");
        account.spToken = null;
        return ok(new JsonObject());
    }

    private static String closeBySafePass(Map<String, String> form) {
        Account account = withSafePass(form);
        if (account == null || !account.safePassword.equals(form.get("safepassword"))) {
            return error("BUSINESS_SAFEPASS_ERROR", "The security password is wrong.");
        }
        account.safePassword = null;
        account.spToken = null;
        return ok(new JsonObject());
    }

    private static String safePassEmailVc(Map<String, String> form) {
        Account account = withSafePass(form);
        if (account == null) {
            return error("BUSINESS_SAFEPASS_NOT_SET", "No security password is set.");
        }
        String code = newCode();
        safePassCodes.put(account.userId, code);
        System.out.println("[server] security password code for " + account.name + ": " + code);
        return ok(new JsonObject());
    }

    private static String closeByEmailVc(Map<String, String> form) {
        Account account = withSafePass(form);
        String code = account == null ? null : safePassCodes.get(account.userId);
        if (code == null || !code.equals(form.get("emailvc"))) {
            return error("BUSINESS_EMAILVC_ERROR", "The verification code is not valid.");
        }
        safePassCodes.remove(account.userId);
        account.safePassword = null;
        account.spToken = null;
        return ok(new JsonObject());
    }

    private static String isNeedSpCheck(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("userid", ""));
        if (account == null) {
            return error("BUSINESS_USER_NOT_FOUND", "No such account.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("needspcheck", account.safePassword != null);
        return ok(data);
    }

    // the store

    private static Account newAccount(String userType) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.userType = userType;
        account.sessionId = newSessionId();
        accounts.put(account.userId, account);
        return account;
    }

    private static Account findByName(String name) {
        if (name.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (name.equalsIgnoreCase(account.name)) {
                return account;
            }
        }
        return null;
    }

    private static Account withSafePass(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("userid", ""));
        return account != null && account.safePassword != null ? account : null;
    }

    /** With a security password set, a bind needs the token its last check gave. */
    private static String checkSpToken(Account account, Map<String, String> form) {
        if (account.safePassword != null && (account.spToken == null || !account.spToken.equals(form.get("sptoken")))) {
            return error("BUSINESS_SPTOKEN_ERROR", "Enter the security password first.");
        }
        return null;
    }

    private static void noteLogin(Map<String, String> form, Account account) {
        String deviceId = form.getOrDefault("deviceid", "");
        if (!deviceId.isEmpty() && NORMAL.equals(account.userType)) {
            latestLogins.computeIfAbsent(deviceId, k -> new LinkedHashMap<>()).put(account.userId, System.currentTimeMillis());
        }
    }

    private static JsonObject accountJson(Account account) {
        JsonObject json = new JsonObject();
        json.addProperty("userid", account.userId);
        json.addProperty("sessionid", account.sessionId);
        json.addProperty("usertype", account.userType);
        json.addProperty("name", account.name);
        json.addProperty("email", account.email);
        json.addProperty("image", "");
        ThirdPartyRoutes.addNames(account.userId, json);
        return json;
    }

    // For ThirdPartyRoutes, whose accounts are kept in this store.

    /** A new normal account; its user id. */
    static synchronized String newNormalAccount() {
        return newAccount(NORMAL).userId;
    }

    /** Why an account can't be bound to (no such account, or its security password not checked), or null. */
    static synchronized String refuseBind(Map<String, String> form) {
        Account account = accounts.get(form.getOrDefault("userid", ""));
        if (account == null) {
            return error("BUSINESS_USER_NOT_FOUND", "No such account.");
        }
        return checkSpToken(account, form);
    }

    /** A guest that binds an account elsewhere becomes a normal account. */
    static synchronized void bound(String userId) {
        Account account = accounts.get(userId);
        if (GUEST.equals(account.userType)) {
            account.userType = NORMAL;
            guestByDevice.values().remove(userId);
        }
    }

    static synchronized void newSession(String userId) {
        accounts.get(userId).sessionId = newSessionId();
    }

    static synchronized JsonObject accountJson(String userId) {
        return accountJson(accounts.get(userId));
    }

    static String answer(JsonObject data) {
        return ok(data);
    }

    static String refusal(String code, String message) {
        return error(code, message);
    }
}
