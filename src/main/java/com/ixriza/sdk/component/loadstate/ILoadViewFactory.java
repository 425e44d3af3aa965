/*
 * Builds the view for each load state and takes a string resource id for each state's tip text.
 */
package com.ixriza.sdk.component.loadstate;

import android.content.Context;
import android.view.View;

public interface ILoadViewFactory {

    View createLoadingView(Context context);

    View createFailedView(Context context);

    View createEmptyView(Context context);

    View createNetworkErrorView(Context context);

    void setLoadingTips(int tipsRes);

    void setFailedTips(int tipsRes);

    void setEmptyTips(int tipsRes);

    void setNetworkErrorTips(int tipsRes);
}
