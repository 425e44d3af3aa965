/*
 * Stand-in for ARouter's IProvider (com.alibaba:arouter-api): a service reached by path or by type;
 * init is called once, when the stand-in ARouter first creates it.
 */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
