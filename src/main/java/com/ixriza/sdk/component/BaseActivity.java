/*
 * Provides the shared screen skeleton for SDK activities: it inflates a base layout, fills its
 * header slot and content slot from subclass hooks, optionally overlays a back button, and
 * registers the activity with AppStatusManager. Subclasses shape the screen only through the hooks
 * called from initLayout, since onCreate is final. Touch down/up events are rebroadcast on the
 * EventBus, and a back key press can be intercepted by an OnBackListener. The language is applied
 * before inflation and again on configuration changes.
 */
package com.ixriza.sdk.component;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixriza.sdk.component.app.AppStatusManager;
import com.ixriza.sdk.component.event.ActivityDispatchDownEvent;
import com.ixriza.sdk.component.event.ActivityDispatchUpEvent;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.http.HttpActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends HttpActivity {
    protected Activity activity;
    protected RelativeLayout baseContainer;
    protected FrameLayout headerContainer;
    protected FrameLayout contentContainer;

    protected View headerView;
    protected ViewGroup contentView;
    protected ImageView backButton;

    /**
     * When needProtectApp reports true, the activity finishes without calling initLayout, so every
     * view field stays null and the activity is never added to AppStatusManager; subclasses must
     * not assume their views exist in that case.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().needProtectApp()) {//app已经被杀,并且Activity重启了
            super.finish();
        } else {
            initLayout(savedInstanceState);
        }
    }

    /**
     * The language is updated before setContentView so the inflated layout picks up the chosen
     * locale; the header must be built before the content only because both read the containers
     * looked up just above.
     */
    protected void initLayout(Bundle savedInstanceState) {
        activity = this;
        IxriZaGame.updateLanguage(activity);
        setContentView(R.layout.ixriza_base_activity);

        baseContainer = (RelativeLayout) findViewById(R.id.base_container);
        headerContainer = (FrameLayout) findViewById(R.id.header_container);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        initHeader();
        initContentView();

        // Registered only once layout succeeded; onDestroy removes it, and removing an activity
        // that was never added leaves the list unchanged.
        AppStatusManager.getInstance().addActivity(this);
    }

    /**
     * A non-null custom header wins outright and hasHeader is not consulted; headerView is only
     * assigned on the createHeaderView path, so it stays null with a custom header or with no
     * header.
     */
    private void initHeader() {
        //1)如果自定义了头部则直接添加
        View customHeaderView = getCustomHeaderView();
        if (customHeaderView != null) {
            headerContainer.addView(customHeaderView);
        } else {
            //2)如果需要头部则添加
            if (hasHeader()) {
                headerView = createHeaderView();
                headerContainer.addView(headerView);
            }
        }

        //3)如果有返回键则添加
        if (hasBackButton()) {
            //设置返回按钮
            backButton = (ImageView) LayoutInflater.from(activity).inflate(getBackButtonLayoutId(), null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            backButton.setLayoutParams(layoutParams);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Added to the outer container after the header and content containers, so it is drawn
            // above them; clicking it calls finish rather than going through onKeyDown, so an
            // OnBackListener never sees this click.
            baseContainer.addView(backButton);
        }
    }

    /**
     * A layout id of zero or below skips inflation and leaves contentView null; the inflated root
     * is cast to ViewGroup, so the layout's root element must be one.
     */
    private void initContentView() {
        int contentLayoutId = getContentLayoutId();
        if (contentLayoutId > 0) {
            contentView = (ViewGroup) LayoutInflater.from(activity).inflate(contentLayoutId, null);
            // Inflating with a null parent drops the root's XML layout params, so full-size params
            // are set explicitly before adding it.
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentContainer.addView(contentView);
        }
    }

    protected void setContentBackgroundColor(int color) {
        contentContainer.setBackgroundColor(color);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the activity field assigned in initLayout to reapply the SDK language after
        // configuration changes.
        IxriZaGame.updateLanguage(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppStatusManager.getInstance().removeActivity(this);
    }

    protected abstract int getContentLayoutId();

    protected abstract int getBackButtonLayoutId();

    protected abstract View createHeaderView();

    /**
     * Returns the first child under the window's content frame, which is the root inflated from
     * the base layout by setContentView.
     */
    protected View getContentRootView() {
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    protected boolean hasHeader() {
        return true;
    }

    protected boolean hasBackButton() {
        return true;
    }

    protected View getCustomHeaderView() {
        return null;
    }

    /**
     * Down and up events are posted with this activity's toString so subscribers can tell which
     * screen they came from; the event is always passed on to the normal dispatch afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new ActivityDispatchDownEvent(ev
                    , this.toString()));
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            EventBus.getDefault().post(new ActivityDispatchUpEvent(ev,
                    this.toString()));
        }
        return super.dispatchTouchEvent(ev);
    }

    private OnBackListener mOnBackListener;

    public void setOnBackListener(OnBackListener onBackListener) {
        mOnBackListener = onBackListener;
    }

    /**
     * Only the first back press (repeat count 0) reaches the listener; if it returns true the
     * default handling, which would finish the activity, is skipped, otherwise super handles the
     * key as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mOnBackListener != null) {
                backHandled = mOnBackListener.onBackPress();
            }
        }
        return backHandled || super.onKeyDown(keyCode, event);
    }

    public interface OnBackListener {
        boolean onBackPress();
    }

}
