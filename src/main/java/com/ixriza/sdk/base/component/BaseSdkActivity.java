/*
 * Subclasses supply the content layout id and may override the hooks to replace the header, back
 * button, load views or load-state handler. Each page is recorded in AppStatusManager while it
 * lives. Touch down and up events are reported on the EventBus, and the context is wrapped for
 * custom fonts.
 */
package com.ixriza.sdk.base.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.base.component.loadstate.DefaultLoadStateViewFactory;
import com.ixriza.sdk.base.component.loadstate.ILoadComponent;
import com.ixriza.sdk.base.component.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.component.loadstate.ILoadViewFactory;
import com.ixriza.sdk.base.component.loadstate.LoadStateHandler;
import com.ixriza.sdk.base.component.widget.DefaultHeader;
import com.ixriza.sdk.component.app.AppStatusManager;
import com.ixriza.sdk.component.event.ActivityDispatchDownEvent;
import com.ixriza.sdk.component.event.ActivityDispatchUpEvent;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.http.HttpActivity;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base page: header, optional back button and content inflated into ixriza_base_activity, plus a
 * load-state handler.
 */
public abstract class BaseSdkActivity extends HttpActivity implements ILoadComponent {
    protected Activity activity;
    protected RelativeLayout baseContainer;
    protected FrameLayout headerContainer;
    protected FrameLayout contentContainer;

    protected View header;
    protected ImageView backButton;
    protected ViewGroup contentView;

    protected ILoadViewFactory loadViewFactory;
    protected ILoadStateHandler loadStateHandler;

    /**
     * Declared final so every subclass goes through the protect check; when protection is needed
     * the page finishes without initPage, leaving all views and handlers null.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppStatusManager.getInstance().needProtectApp()){
            super.finish();
        }else{
            initPage(savedInstanceState);
        }
    }

    /**
     * The language is updated before the layout is inflated, and the containers are looked up
     * before the header and content are added to them.
     */
    protected void initPage(Bundle savedInstanceState) {
        activity = this;
        IxriZaGame.updateLanguage(activity);
        setContentView(R.layout.ixriza_base_activity);
        baseContainer = (RelativeLayout)findViewById(R.id.base_container);
        headerContainer = (FrameLayout)findViewById(R.id.header_container);
        contentContainer = (FrameLayout)findViewById(R.id.content_container);
        initHeader();
        initContentView();
        //添加界面到Application记录中
        AppStatusManager.getInstance().addActivity(this);
        initLoadState();
    }

    private void initHeader() {
        View headerView = getHeaderView();
        // A custom header is added as-is and is not stored in header, so setTitle has no effect on
        // it.
        if (headerView != null){
            headerContainer.addView(headerView);
        }else{
            if (isHeaderEnabled()){
                header = createDefaultHeader();
                headerContainer.addView(header);
            }
        }
        //返回键
        if (isBackButtonEnabled()){
            // The back button layout's root must be an ImageView; it is added last to
            // baseContainer, so it is drawn over the header and content.
            backButton = (ImageView) (LayoutInflater.from(activity).inflate(getBackButtonLayout(), null));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
            RelativeLayout.LayoutParams backBtnlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 如果是阿拉伯文或者波斯文
            if (IxriZaGame.LANGUAGE == IxriZaLanguage.ARABIC || IxriZaGame.LANGUAGE == IxriZaLanguage.FARSI) {
                backBtnlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                backBtnlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            backBtnlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            baseContainer.addView(backButton, backBtnlParams);
        }
    }

    private void initContentView() {
        int contentLayoutId = getContentLayoutId();
        // A non-positive id means the page has no body, and the content area stays empty.
        if (contentLayoutId > 0){
            // Inflating with a null parent drops the root's own layout params, so MATCH_PARENT
            // params are set here; the root must be a ViewGroup.
            contentView = (ViewGroup)LayoutInflater.from(activity).inflate(contentLayoutId, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(lp);
            contentContainer.addView(contentView);
        }
    }

    /**
     * The subclass hooks take priority; a null from either hook selects the default factory, or a
     * LoadStateHandler that uses this page as both context and load component.
     */
    private void initLoadState() {
        loadViewFactory = createLoadViewFactory();
        if (loadViewFactory == null){
            loadViewFactory = createDefaultLoadViewFactory();
        }
        loadStateHandler = createLoadStateHandler();
        if (loadStateHandler == null){
            loadStateHandler = new LoadStateHandler(this, this, loadViewFactory);
        }
    }

    /**
     * ILoadComponent callback; it does nothing unless a subclass overrides it.
     */
    @Override
    public void onReload() {

    }

    protected ILoadStateHandler createLoadStateHandler() {
        return null;
    }

    protected ILoadViewFactory createLoadViewFactory() {
        return null;
    }

    /**
     * The null check covers pages that the protect check finished before initPage ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppStatusManager.getInstance().removeActivity(this);
        if (loadStateHandler != null){
            loadStateHandler.destory();
        }
    }

    protected View getDecorChildView() {
       // The first child is the root view inflated from ixriza_base_activity.
       return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 是否 Header 可使用
     * @return true:可使用（默认），false：不可使用
     */
    protected boolean isHeaderEnabled() {
        return true;
    }

    /**
     * 是否后退按钮可使用
     * @return true:可使用（默认），false：不可使用
     */
    protected boolean isBackButtonEnabled() {
        return true;
    }

    /**
     * 点击到后退按钮，并且 isBackButtonEnabled 返回true 时被调用
     */
    protected void onBackClicked() {
        finish();
    }

    /**
     * 默认的Header
     * @return     Header
     */
    protected View createDefaultHeader() {
        // Also stores the new view in header, which is what lets setTitle reach it.
        header = new DefaultHeader(this);
        return header;
    }

    /**
     * 获取 Header
     * @return Header，默认为 null
     */
    protected View getHeaderView() {
        return null;
    }

    /**
     * Layout for the page body; return 0 or less to show no body.
     */
    protected abstract int getContentLayoutId();


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply custom fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void setContentBackgroundColor(int colorId) {
        contentContainer.setBackgroundColor(colorId);
    }


    /**
     * Down and up touches are posted with this activity's toString as an identifier; the event is
     * still dispatched normally and its result returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new ActivityDispatchDownEvent(ev, this.toString()));
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            EventBus.getDefault().post(new ActivityDispatchUpEvent(ev, this.toString()));
        }
        return super.dispatchTouchEvent(ev);
    }

    protected ILoadViewFactory createDefaultLoadViewFactory() {
        return new DefaultLoadStateViewFactory();
    }

    protected int getBackButtonLayout() {
        return R.layout.ixriza_base_back;
    }

    /**
     * The title changes only when the header is a DefaultHeader; otherwise the call is ignored.
     */
    public void setTitle(String title) {
        if (header != null && header instanceof DefaultHeader){
            ((DefaultHeader)header).setTitle(title);
        }
    }

    /**
     * This getter and the next return null before initPage runs, or when the protect check
     * finished the page.
     */
    protected ILoadViewFactory getLoadViewFactory() {
        return loadViewFactory;
    }

    protected ILoadStateHandler getLoadStateHandler() {
        return loadStateHandler;
    }
}
