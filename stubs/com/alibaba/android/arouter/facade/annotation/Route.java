/*
 * Stand-in for ARouter's @Route (com.alibaba:arouter-annotation). ARouter's generated route tables
 * can't be found under Robolectric, so the stand-in ARouter finds routes from this annotation at
 * run time: it is kept at RUNTIME.
 */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
