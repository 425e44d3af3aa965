/*
 * Shows the locally cached login accounts in a modal ListPopupWindow under an anchor view and
 * hands the tapped account to an EmailSelectedListener. show reads UserLoginCacheManager's user
 * list and keeps only the accounts whose Label gives non-empty text. It builds two parallel lists
 * so that a row position maps back to its account. setMaxCount caps the popup's height in rows of
 * the theme's small list-item height, and findById searches the same cached list by user id.
 */
package com.ixriza.sdk.user.base.widget;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.ixriza.sdk.user.base.UserLoginCacheManager;
import com.ixriza.sdk.user.base.model.UserListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts this device logged in with, dropped down under an input box: each account the box
 * can show (its label is not empty) is a row, and the picked account goes to the listener.
 */
class UserListPopup {

    interface Label {
        String of(UserListInfo user);
    }

    private final View anchor;
    private final Label label;
    private EmailInputView.EmailSelectedListener listener;
    /**
     * A float, so a fractional row count such as 3.5 works; zero or less means no cap.
     */
    private float maxCount;

    UserListPopup(View anchor, Label label) {
        this.anchor = anchor;
        this.label = label;
    }

    void setListener(EmailInputView.EmailSelectedListener listener) {
        this.listener = listener;
    }

    /** At most this many rows show at once (0: all); the rest scroll. */
    void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    UserListInfo findById(String userId) {
        for (UserListInfo user : UserLoginCacheManager.getUserList()) {
            // TextUtils.equals treats two nulls as equal, so a null userId matches the first
            // account whose id is also null.
            if (TextUtils.equals(userId, user.getUserId())) {
                return user;
            }
        }
        return null;
    }

    void show() {
        // users and names grow together, so adapter row i always names users.get(i).
        final List<UserListInfo> users = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (UserListInfo user : UserLoginCacheManager.getUserList()) {
            String name = label.of(user);
            if (!TextUtils.isEmpty(name)) {
                users.add(user);
                names.add(name);
            }
        }
        // With no account to show, no popup is made at all.
        if (users.isEmpty()) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(anchor.getContext());
        popup.setAnchorView(anchor);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(anchor.getContext(), android.R.layout.simple_list_item_1, names));
        // The height is capped only when there are more rows than maxCount; otherwise the popup
        // keeps its default height.
        if (maxCount > 0 && users.size() > maxCount) {
            TypedValue rowHeight = new TypedValue();
            anchor.getContext().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeightSmall, rowHeight, true);
            // For example, a 48 dp row at density 2 is 96 px, and maxCount 3.5 gives a 336 px
            // popup.
            popup.setHeight((int) (rowHeight.getDimension(anchor.getResources().getDisplayMetrics()) * maxCount));
        }
        // position indexes the filtered users list, not the full cached list.
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (listener != null) {
                listener.onEmailSelected(users.get(position));
            }
        });
        popup.show();
    }
}
