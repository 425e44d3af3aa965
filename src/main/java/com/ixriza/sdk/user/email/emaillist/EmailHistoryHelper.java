/*
 * Keeps a newest-first history of login emails as one JSON array stored through EmailManager.
 * getHistory decodes the array with Gson into a list. saveEmailHistory drops earlier entries for
 * the same email and puts a fresh entry at the front, and save encodes the list back. getUserList,
 * saveHistory and saveUser only delegate.
 */
package com.ixriza.sdk.user.email.emaillist;

import com.ixriza.sdk.user.base.email.userlist.UserListInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.user.email.EmailManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The emails this device logged in with, newest first, kept by EmailManager (getEmailListInfo /
 * saveEmailList).
 */
public class EmailHistoryHelper {

    public static List<UserListInfo> getHistory() {
        String json = EmailManager.getInstance().getEmailListInfo();
        // Empty or missing storage gives an empty list, never null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<UserListInfo> users = new Gson().fromJson(json, new TypeToken<List<UserListInfo>>() {
        }.getType());
        // Gson returns null for stored JSON that decodes to nothing, so a new list is returned
        // instead, which keeps the add in saveEmailHistory working.
        return users == null ? new ArrayList<UserListInfo>() : users;
    }

    public static List<UserListInfo> getUserList() {
        return getHistory();
    }

    /** Puts the email first, with now as its login time. */
    public static void saveEmailHistory(String email, String userId) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        List<UserListInfo> users = getHistory();
        Iterator<UserListInfo> iterator = users.iterator();
        while (iterator.hasNext()) {
            // Every entry with this email is removed, so duplicates left in storage collapse into
            // the one new entry; the match is exact and case-sensitive.
            if (email.equals(iterator.next().getName())) {
                iterator.remove();
            }
        }
        // Index 0 keeps the list newest first; the time is the device clock in milliseconds.
        users.add(0, new UserListInfo(email, userId, System.currentTimeMillis()));
        save(users);
    }

    public static void saveHistory(String email, String userId) {
        saveEmailHistory(email, userId);
    }

    public static void saveUser(String email, String userId) {
        saveEmailHistory(email, userId);
    }

    public static void save(List<UserListInfo> users) {
        EmailManager.getInstance().saveEmailList(new Gson().toJson(users));
    }
}
