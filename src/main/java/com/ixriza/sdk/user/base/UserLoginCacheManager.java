package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.UserListInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The list of accounts this device logged in with, newest first, kept by PassportManager.
 */
public class UserLoginCacheManager {

    /** The passport server's answer for an account that was deleted. */
    public static final String RTN_CODE_ACCOUNT_DELETED = "BUSINESS_ACCOUNT_DELETED";

    public static List<UserListInfo> getUserList() {
        String json = PassportManager.getInstance().getCacheListInfo();
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<UserListInfo> users = new Gson().fromJson(json, new TypeToken<List<UserListInfo>>() {
        }.getType());
        return users == null ? new ArrayList<UserListInfo>() : users;
    }

    /** Puts the account first in the list, unless it says it is not to be kept there. */
    public static void updateUserOrAdd(AccountInfo accountInfo) {
        if (accountInfo == null || !accountInfo.isShouldSaveEmailOrMobileCache()) {
            return;
        }
        List<UserListInfo> users = getUserList();
        remove(users, accountInfo.getUserId());
        users.add(0, new UserListInfo(accountInfo.getUserId(), accountInfo.getName(), accountInfo.getEmail(),
                accountInfo.getMobile(), accountInfo.getEncryptMobile(), accountInfo.getAreaCode(),
                accountInfo.getRegionCode(), System.currentTimeMillis()));
        PassportManager.getInstance().saveUserList(new Gson().toJson(users));
    }

    /**
     * When the server answered that the account is deleted, it leaves the list and its saved
     * session goes. openBy tells where it was tried: 0 email, 1 mobile, 2 session.
     */
    public static void handleAccountDeleted(String identifier, int openBy, String rtnCode) {
        if (!RTN_CODE_ACCOUNT_DELETED.equals(rtnCode) || TextUtils.isEmpty(identifier)) {
            return;
        }
        List<UserListInfo> users = getUserList();
        remove(users, identifier);
        PassportManager.getInstance().saveUserList(new Gson().toJson(users));
        PassportManager.getInstance().removeAutoLoginSession(identifier);
    }

    private static void remove(List<UserListInfo> users, String identifier) {
        Iterator<UserListInfo> iterator = users.iterator();
        while (iterator.hasNext()) {
            UserListInfo user = iterator.next();
            if (TextUtils.equals(identifier, user.getUserId()) || TextUtils.equals(identifier, user.getName())
                    || TextUtils.equals(identifier, user.getMobile()) || TextUtils.equals(identifier, user.getEmail())) {
                iterator.remove();
            }
        }
    }
}
