/*
 * Adapts a list of ShareViewModel entries for the base picker, building one row view per entry
 * that shows the entry's name string and icon, both looked up from resource ids held by the model.
 */
package com.ixriza.sdk.user.base.share.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.picker.BasePickerAdapter;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.share.bean.ShareViewModel;

import java.util.List;

public class ShareItemAdapter extends BasePickerAdapter<ShareViewModel> {
    /**
     * Kept for inflating rows and resolving the name resource id into text.
     */
    private Context mContext;

    public ShareItemAdapter(Context context,List<ShareViewModel> shareList){
        super(shareList);
        this.mContext = context;
    }
    @Override
    public View getItemView(int i, ShareViewModel shareViewModel) {
        View itemView = View.inflate(mContext, R.layout.ixriza_share_item, null);
        ((TextView) itemView.findViewById(R.id.tv_name)).setText(mContext.getString(shareViewModel.getNameResId()));
        ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(shareViewModel.getIconResId());
        return itemView;
    }
}
