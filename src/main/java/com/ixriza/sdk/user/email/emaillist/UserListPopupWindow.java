/*
 * Shows a dropdown popup of saved users, as wide as the anchor view. Tapping a row goes to the
 * caller's listener, while a row's delete action opens a confirmation TipDialog and, on confirm,
 * removes that entry, refreshes the adapter and saves the list through EmailHistoryHelper. The
 * popup keeps the caller's list itself, so a removal also changes the list the caller passed in.
 */
package com.ixriza.sdk.user.email.emaillist;

import com.ixriza.sdk.user.base.email.userlist.UserListInfo;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.user.email.R;

import java.util.List;

public class UserListPopupWindow extends PopupWindow {
    public List<UserListInfo> users;
    public UserListAdapter adapter;
    public ListView listView;
    public UserListPopupWindow(final Activity activity, View anchorView, List<UserListInfo> users, AdapterView.OnItemClickListener listener) {
        this.users = users;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.ixriza_user_login_email_list, null);
        adapter = new UserListAdapter(activity, users, new OnItemDeleteClickListener() {
            @Override
            public void onDelete(int position) {
                // Nothing is removed here; removal only happens once the dialog's confirm button
                // is pressed.
                deleteUser(activity, position);
            }
        });
        listView = contentView.findViewById(R.id.lvUserList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background drawable for the outside-touch dismissal set above to
        // work.
        setBackgroundDrawable(new BitmapDrawable());
        // If the anchor has not been laid out yet, getWidth() returns 0.
        setWidth(anchorView.getWidth());
        setHeight(ListPopupWindow.WRAP_CONTENT);
    }

    public interface OnItemDeleteClickListener {
        void onDelete(int position);
    }

    public void deleteUser(Activity activity, final int position) {
        new TipDialog.Builder(activity)
                .setMessage(R.string.sdk_delete_a_post_confirmation_tooltip)
                .setPositiveButton(R.string.sdk_confirm_button, new TipDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skips removal if the position is past the end of the list, but still
                        // refreshes and saves.
                        if(users.size() > position)
                            users.remove(position);
                        adapter.notifyDataSetChanged();
                        EmailHistoryHelper.save(users);
                    }
                })
                .setNegativeButton(R.string.sdk_cancel_button, null)
                .show();
    }
}
