package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo;
import com.ixriza.sdk.user.base.model.UserListInfo;

/**
 * A mobile box: the picked country's flag and area code (a click on them runs the country click
 * listener, which opens the picker), the mobile number's edit text, and an arrow that drops down
 * the mobiles this device logged in with.
 */
public class AreaMobileInputView extends BaseInputView {

    private final ImageView ivAreaIcon;
    private final TextView tvAreaCode;
    private final EditText editText;
    private final ImageView arrow;
    private final UserListPopup userListPopup;
    private CountryMobileAreaCodeInfo country;
    private boolean canEditable = true;

    public AreaMobileInputView(Context context) {
        this(context, null);
    }

    public AreaMobileInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaMobileInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_VERTICAL);
        ivAreaIcon = new ImageView(context);
        ivAreaIcon.setVisibility(View.GONE);
        addView(ivAreaIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvAreaCode = new TextView(context);
        tvAreaCode.setGravity(Gravity.CENTER);
        addView(tvAreaCode, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrow = new ImageView(context);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        userListPopup = new UserListPopup(this, UserListInfo::getMobile);
        setEditText(editText);
        toggleExpand(false);
        changeBoxFrameResource(false);
    }

    public CountryMobileAreaCodeInfo getCountry() {
        return country;
    }

    /** Shows the country's area code and flag. */
    public void setCountry(CountryMobileAreaCodeInfo country) {
        this.country = country;
        setAreaCode(country == null ? null : country.getAreaCode());
        setAreaIcon(country == null ? null : country.getIcon());
    }

    public String getAreaCode() {
        return tvAreaCode.getText().toString().trim();
    }

    public void setAreaCode(String areaCode) {
        tvAreaCode.setText(areaCode);
    }

    /** The flag at {@code icon} (a URL), or none. */
    public void setAreaIcon(String icon) {
        if (TextUtils.isEmpty(icon)) {
            ivAreaIcon.setVisibility(View.GONE);
            ivAreaIcon.setImageDrawable(null);
        } else {
            ivAreaIcon.setVisibility(View.VISIBLE);
            Glide.with(ivAreaIcon).load(icon).into(ivAreaIcon);
        }
    }

    public String getMobile() {
        return editText.getText().toString().trim();
    }

    public void setMobile(String mobile) {
        editText.setText(mobile);
        editText.setSelection(editText.getText().length());
    }

    public boolean getCanEditable() {
        return canEditable;
    }

    /** A box that can't be edited keeps its country and mobile as they are. */
    public void setCanEditable(boolean canEditable) {
        this.canEditable = canEditable;
        editText.setEnabled(canEditable);
        editText.setFocusable(canEditable);
        editText.setFocusableInTouchMode(canEditable);
        tvAreaCode.setEnabled(canEditable);
        ivAreaIcon.setEnabled(canEditable);
    }

    /** A click on the flag or area code runs {@code listener} (while the box can be edited). */
    public void setCountryClickListener(View.OnClickListener listener) {
        tvAreaCode.setOnClickListener(listener);
        ivAreaIcon.setOnClickListener(listener);
    }

    public void toggleExpand(boolean expand) {
        arrow.setImageResource(expand ? R.drawable.omt_sdk_uc_email_up_arrow : R.drawable.omt_sdk_uc_email_down_arrow);
    }

    /** The arrow drops down the mobiles this device logged in with; a pick goes to the listener. */
    public void setSelectedListener(EmailInputView.EmailSelectedListener listener) {
        userListPopup.setListener(listener);
        arrow.setOnClickListener(v -> userListPopup.show());
    }

    public void setShowPopupListMaxCount(float maxCount) {
        userListPopup.setMaxCount(maxCount);
    }

    public UserListInfo findUserInfoById(String userId) {
        return userListPopup.findById(userId);
    }

    @Override
    public void setBoxFrameResource(int resId) {
        editText.setBackgroundResource(resId);
    }
}
