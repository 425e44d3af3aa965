package com.ixriza.sdk.user.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixriza.sdk.user.base.keyboardmonitor.IInputMonitor;
import com.ixriza.sdk.user.base.util.AnalyticsPVName;
import com.ixriza.sdk.user.base.util.RouteUtil;

/**
 * The account screens' base: the root view is made once (inflateRootView) and kept, the page's
 * own layout and setup come from the subclass (setup runs once, when the view is first made), and the page hears the soft keyboard both from
 * KeyboardMonitor (keyboardChanged) and from its own root shrinking (keyboardVisibleChanged).
 */
public abstract class BaseFragment extends Fragment implements Animation.AnimationListener {

    protected View mRootView;
    protected boolean isInitialized;
    private boolean keyboardVisible;

    /** Hears KeyboardMonitor; the pages register it while their view lives. */
    public final IInputMonitor iInputMonitor = new IInputMonitor() {
        @Override
        public void keyboardChanged(boolean visible) {
            BaseFragment.this.keyboardChanged(visible);
        }
    };

    public abstract int layoutId();

    public abstract void setup();

    /** The root view: the page's own layout (BaseUCFragment puts it under a common header instead). */
    public View inflateRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(layoutId(), container, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflateRootView(inflater, container);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    /** The page is set up once, when its view is first made. */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isInitialized) {
            setup();
            isInitialized = true;
        }
    }

    public View getMRootView() {
        return mRootView;
    }

    public boolean getKeyboardVisible() {
        return keyboardVisible;
    }

    public void setKeyboardVisible(boolean keyboardVisible) {
        this.keyboardVisible = keyboardVisible;
    }

    /** The page name of the class's AnalyticsPVName, "" when it has none. */
    public String getPageNameForPV() {
        AnalyticsPVName name = getClass().getAnnotation(AnalyticsPVName.class);
        return name == null ? "" : name.pvName();
    }

    /** KeyboardMonitor says the keyboard came up or went down. */
    public void keyboardChanged(boolean visible) {
    }

    /** The page's root shrank or grew by the keyboard. */
    public void keyboardVisibleChanged(boolean visible) {
    }

    public void reportPagePV(boolean isEnter) {
    }

    /** Watches the root view's visible height and tells keyboardVisibleChanged when the keyboard comes or goes. */
    public void observeInputMethodStatus() {
        final View root = mRootView;
        if (root == null) {
            return;
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isAdded()) {
                    return;
                }
                View decor = root.getRootView();
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = decor.getHeight();
                boolean visible = height > 0 && height - frame.height() > height / 4;
                if (visible != keyboardVisible) {
                    keyboardVisible = visible;
                    keyboardVisibleChanged(visible);
                }
            }
        });
    }

    /** A touch outside the input fields: the keyboard goes down and the focused field lets go. */
    public void tapOutsideEditTextHideKeyBoard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        View focused = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (focused instanceof EditText) {
            focused.clearFocus();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /** Opens the account screen routed by the tag over the activity's screens, with its arguments. */
    public void openFragment(String tag, @Nullable Bundle bundle) {
        RouteUtil.open(requireActivity(), tag, bundle, true);
    }
}
