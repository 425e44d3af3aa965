/*
 * Holds a list of UserListInfo entries under the field users, with a plain getter and setter.
 */
package com.ixriza.sdk.user.base.email.userlist;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

import java.util.List;

@IgnoreMembers
public class UserListWrapper {

    private List<UserListInfo> users;

    public List<UserListInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserListInfo> users) {
        this.users = users;
    }
}
