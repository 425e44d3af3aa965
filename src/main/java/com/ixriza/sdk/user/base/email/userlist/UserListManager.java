/*
 * Loads and saves the list of remembered accounts as one JSON string in BaseUserCache, using Gson.
 * getUserList parses the string and sorts it with the most recent login first, and updateLocal
 * serializes a whole list back. updateByEmail combines the two: it reloads the list, stamps the
 * current time on the matching entry and writes every entry back.
 */
package com.ixriza.sdk.user.base.email.userlist;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.user.base.BaseUserCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserListManager {

    public static List<UserListInfo> getUserList() {
        List<UserListInfo> userInfoList = null;
        try {
            String userList = BaseUserCache.getInstance().getUserList();
            // An empty cached string yields null, not an empty list, so callers must handle null.
            if (!TextUtils.isEmpty(userList)) {
                Gson gson = new Gson();
                userInfoList = gson.fromJson(userList, new TypeToken<List<UserListInfo>>() {
                }.getType());
                Collections.sort(userInfoList,new UserListComparator());
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfoList = null;
        }
        return userInfoList;
    }

    /**
     * update user list info to local
     * update all info
     * @param userList user list info
     */
    public static void updateLocal(List<UserListInfo> userList){
        // The whole list is serialized and replaces the stored string; nothing is merged.
        BaseUserCache.getInstance().saveUserList(new Gson().toJson(userList));
    }

    /**
     * update single info
     * only update the time of info
     * @param email email
     */
    public static void updateByEmail(String email){
        List<UserListInfo> userListInfos = UserListManager.getUserList();
        // With no stored list nothing is written, so an email with no saved accounts is never
        // added here.
        if(userListInfos == null || userListInfos.isEmpty())
            return;
        for(UserListInfo user : userListInfos){
            if(user == null)
                continue;
            // Matching is exact string equality on the name, and only the first match gets the new
            // time.
            if(user.getName().equals(email)){
                user.setLogintime(System.currentTimeMillis());
                break;
            }
        }
        // The list is written back even when no entry matched.
        UserListManager.updateLocal(userListInfos);
    }

    private static class UserListComparator implements Comparator<UserListInfo>{

        @Override
        public int compare(UserListInfo o1, UserListInfo o2) {
            // Sorts descending: logintime values of 200 and 100 give -1, so 200 comes first.
            // Comparing instead of subtracting keeps the result at -1, 0 or 1.
            return o1.getLogintime() > o2.getLogintime() ? -1 : (o1.getLogintime() < o2.getLogintime() ? 1 : 0);
        }
    }
}
