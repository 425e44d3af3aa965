/*
 * Renders each saved account as a list row showing its name and a delete button. A tap on that
 * button is forwarded to the listener given at construction, together with the row's position.
 */
package com.ixriza.sdk.user.base.email.userlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.adapter.BaseListAdapter;
import com.ixriza.sdk.user.base.R;

import java.util.List;

public class UserListAdapter extends BaseListAdapter<UserListInfo> {

    private UserListPopupWindow.OnItemDeleteClickListener onDeleteListener;

    public UserListAdapter(Context context, List<UserListInfo> datas,UserListPopupWindow.OnItemDeleteClickListener onDeleteListener) {
        super(context, datas);
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is treated like a missing one and re-inflated.
        if(convertView == null || convertView.getTag() == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_user_login_email_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.usernameView.setText(datas.get(position).getName());
        // The click listener is rebound on every call, so a recycled row reports its current
        // position rather than the one it was first built for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteListener.onDelete(position);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's two child views so recycled rows skip findViewById.
     */
    private class ViewHolder{

        TextView usernameView;
        ImageButton deleteButton;

        ViewHolder(View itemView){
            usernameView = (TextView) itemView.findViewById(R.id.tvUsername);
            deleteButton = (ImageButton) itemView.findViewById(R.id.ibDelete);
        }
    }
}
