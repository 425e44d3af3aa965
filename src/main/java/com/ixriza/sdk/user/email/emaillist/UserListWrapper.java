/*
 * Holds a list of saved users behind a getter and setter, as one object.
 */
package com.ixriza.sdk.user.email.emaillist;

import com.ixriza.sdk.user.base.email.userlist.UserListInfo;
import java.util.List;

public class UserListWrapper {
    public List<UserListInfo> users;

    public List<UserListInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserListInfo> users) {
        this.users = users;
    }
}
