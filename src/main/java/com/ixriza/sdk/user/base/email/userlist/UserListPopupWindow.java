/*
 * A popup list of saved accounts shown under an anchor view, sized to the anchor's width. Row taps
 * go to the caller's item listener. Delete taps go from the adapter through delete(), which asks
 * for confirmation with a TipDialog. On confirm, the entry is removed from the list, the adapter
 * is refreshed, the remaining list is saved through UserListManager, and EmailManager is told the
 * removed user id.
 */
package com.ixriza.sdk.user.base.email.userlist;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.email.EmailManager;
import com.ixriza.sdk.user.base.widget.TipDialog;

import java.util.List;

public class UserListPopupWindow extends PopupWindow {

    private ListView listView;

    private UserListAdapter userListAdapter;

    private List<UserListInfo> userList;

    public UserListPopupWindow(final Activity activity, View anchorView, List<UserListInfo> userList, AdapterView.OnItemClickListener itemClickListener) {
        this.userList = userList;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.ixriza_user_login_email_list, null);
        userListAdapter = new UserListAdapter(activity, userList, new OnItemDeleteClickListener() {
            @Override
            public void onDelete(final int position) {
                delete(activity,position);
            }
        });
        listView = (ListView) contentView.findViewById(R.id.lvUserList);
        listView.setAdapter(userListAdapter);
        listView.setOnItemClickListener(itemClickListener);
        setContentView(contentView);
        setFocusable(true);
        // Outside touches and the background drawable set next work together so that tapping
        // outside can dismiss the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // The width is read now, so an anchor that has not been laid out yet gives a width of 0.
        setWidth(anchorView.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void delete(Activity activity,final int position){
        new TipDialog.Builder(activity)
                .setMessage(R.string.sdk_delete_a_post_confirmation_tooltip)
                .setPositiveButton(R.string.sdk_confirm_button, new TipDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against a position that is stale because the list shrank while
                        // the confirmation dialog was open.
                        if (userList.size() <= position) {
                            return;
                        }
                        // The user id is read before removal because the entry is gone afterwards.
                        String userid = userList.get(position).getUserid();
                        userList.remove(position);
                        userListAdapter.notifyDataSetChanged();
                        // The remaining list is saved in full, replacing the stored copy.
                        UserListManager.updateLocal(userList);
                        EmailManager.getInstance().removeLatestLoginEmail(userid);
                    }
                }).setNegativeButton(R.string.sdk_cancel_button, null).show();
    }

    /**
     * Called by the adapter with the position of the row whose delete button was tapped.
     */
    interface OnItemDeleteClickListener {
        void onDelete(int position);
    }
}
