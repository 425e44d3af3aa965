/*
 * Stand-in for the user centre's third-party sign-in (behind "uc/"): register, log in and bind
 * with Google, Facebook, Huawei and Instagram. The accounts are AccountRoutes' store; this keeps
 * which third-party account is bound to which of them. A third-party account is read from what
 * the sign-in stand-ins hand out: a Google server auth code (used once) or a Facebook/Instagram
 * access token names the account in its Base64 part, a Huawei player is checked against its
 * signature. Logging in with an unknown third-party account registers it first.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class ThirdPartyRoutes {

    /** A third-party account: its id with the platform and the name shown for it. */
    private static class Identity {
        final String id;
        final String name;

        Identity(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final String[][] PLATFORMS = {
            // the endpoints' suffix, the account's key for the bound name
            {"GG", "googlename"}, {"FB", "facebookname"}, {"HW", "huaweiname"}, {"IG", "instagramname"}};

    /** Per platform: third-party id to user id. */
    private static final Map<String, Map<String, String>> bound = new LinkedHashMap<>();
    /** Per user id: per platform, the name of the bound third-party account. */
    private static final Map<String, Map<String, String>> names = new LinkedHashMap<>();
    private static final Set<String> usedAuthCodes = new HashSet<>();

    public static void register() {
        for (String[] platform : PLATFORMS) {
            String suffix = platform[0];
            route("user/reg" + suffix, form -> reg(suffix, form));
            route("user/login" + suffix, form -> login(suffix, form));
            route("visitor/bind" + suffix, form -> bind(suffix, form));
        }
        route("user/regGGOrBind", ThirdPartyRoutes::regOrBindGoogle);
    }

    private static void route(String path, Function<Map<String, String>, String> answer) {
        StandInServer.route("/uc/" + path, request -> {
            synchronized (AccountRoutes.class) {
                return answer.apply(request.form());
            }
        });
    }

    private static String reg(String platform, Map<String, String> form) {
        Identity identity = identity(platform, form);
        if (identity == null) {
            return invalid(platform);
        }
        if (owner(platform, identity) != null) {
            return alreadyBound(platform);
        }
        String userId = AccountRoutes.newNormalAccount();
        link(platform, identity, userId);
        return answer(userId);
    }

    private static String login(String platform, Map<String, String> form) {
        Identity identity = identity(platform, form);
        if (identity == null) {
            return invalid(platform);
        }
        String userId = owner(platform, identity);
        if (userId == null) {
            userId = AccountRoutes.newNormalAccount();
            link(platform, identity, userId);
        } else {
            AccountRoutes.newSession(userId);
        }
        return answer(userId);
    }

    private static String bind(String platform, Map<String, String> form) {
        String refused = AccountRoutes.refuseBind(form);
        if (refused != null) {
            return refused;
        }
        Identity identity = identity(platform, form);
        if (identity == null) {
            return invalid(platform);
        }
        String userId = form.get("userid");
        if (owner(platform, identity) != null || names.getOrDefault(userId, Map.of()).containsKey(platform)) {
            return alreadyBound(platform);
        }
        link(platform, identity, userId);
        AccountRoutes.bound(userId);
        return answer(userId);
    }

    /** Binds the Google account to the given user when it is free, else refuses; with no user, registers. */
    private static String regOrBindGoogle(Map<String, String> form) {
        if (AccountRoutes.refuseBind(form) != null) {
            return reg("GG", form);
        }
        return bind("GG", form);
    }

    // reading the third-party account from what the sign-in stand-ins hand out

    private static Identity identity(String platform, Map<String, String> form) {
        switch (platform) {
            case "GG": {
                String code = form.getOrDefault("ggauthcode", "");
                String name = named(code, "4/");
                if (name == null || !usedAuthCodes.add(code)) {
                    return null;
                }
                return new Identity(name, name);
            }
            case "FB":
                return identityOf(named(form.getOrDefault("token", ""), "EAA"));
            case "IG":
                return identityOf(named(form.getOrDefault("igaccesstoken", ""), "IGQ"));
            default: {
                String playerId = form.getOrDefault("playerid", "");
                String ts = form.getOrDefault("ts", "");
                if (playerId.isEmpty() || !sign(playerId, ts).equals(form.get("playerssign"))) {
                    return null;
                }
                return new Identity(playerId, form.getOrDefault("displayname", playerId));
            }
        }
    }

    private static Identity identityOf(String name) {
        return name == null ? null : new Identity(name, name);
    }

    /** The account named in a token: prefix, then URL-safe Base64 of "account:nonce". */
    private static String named(String token, String prefix) {
        if (!token.startsWith(prefix)) {
            return null;
        }
        try {
            String plain = new String(Base64.getUrlDecoder().decode(token.substring(prefix.length())), StandardCharsets.UTF_8);
            int colon = plain.lastIndexOf(':');
            return colon > 0 ? plain.substring(0, colon) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Base64 of the SHA-256 of "playerId:ts", as Huawei signs a player. */
    private static String sign(String playerId, String ts) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest((playerId + ":" + ts).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // the bindings

    private static String owner(String platform, Identity identity) {
        return bound.getOrDefault(platform, Map.of()).get(identity.id);
    }

    private static void link(String platform, Identity identity, String userId) {
        bound.computeIfAbsent(platform, k -> new LinkedHashMap<>()).put(identity.id, userId);
        names.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(platform, identity.name);
    }

    private static String answer(String userId) {
        return AccountRoutes.answer(AccountRoutes.accountJson(userId));
    }

    /** Every answer with an account names what is bound to it. */
    static void addNames(String userId, JsonObject json) {
        Map<String, String> linked = names.getOrDefault(userId, Map.of());
        for (String[] platform : PLATFORMS) {
            json.addProperty(platform[1], linked.getOrDefault(platform[0], ""));
        }
    }

    private static String invalid(String platform) {
        return AccountRoutes.refusal("BUSINESS_" + platform + "_AUTH_ERROR", "The sign-in could not be verified.");
    }

    private static String alreadyBound(String platform) {
        return AccountRoutes.refusal("BUSINESS_USER_" + platform + "_BOND", "This account is already bound.");
    }
}
