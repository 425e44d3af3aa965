/*
 * ListView adapter over a list of saved accounts. Each row shows the account's name and a delete
 * button that passes the row's position to the delete listener. The list is held by reference, so
 * the owner changes it and calls notifyDataSetChanged for the rows to follow.
 */
package com.ixriza.sdk.user.email.emaillist;

import com.ixriza.sdk.user.base.email.userlist.UserListInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixriza.sdk.user.email.R;

import java.util.List;

/**
 * Rows of saved emails: the email and a delete button that reports its row to the popup.
 */
public class UserListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserListInfo> users;
    private final UserListPopupWindow.OnItemDeleteClickListener onDeleteListener;

    public UserListAdapter(Context context, List<UserListInfo> users, UserListPopupWindow.OnItemDeleteClickListener onDeleteListener) {
        this.context = context;
        this.users = users;
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserListInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries before a row are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; its text and delete listener are set again below on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ixriza_user_login_email_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvUsername)).setText(users.get(position).getName());
        ((ImageButton) convertView.findViewById(R.id.ibDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind sets a new listener, so a recycled row always reports the position it
                // was last bound to.
                onDeleteListener.onDelete(position);
            }
        });
        return convertView;
    }
}
