package com.ixriza.sdk.web.model;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

/**
 * The page's [ixriza-sdk-field] meta values, e.g. {"isWithHeader":"false","title":""}: whether
 * the page wants the native header above it.
 */
@IgnoreMembers
public class OmtHtmlHeaderMetaModel {
    private boolean isWithHeader;

    public boolean isWithHeader() {
        return isWithHeader;
    }
}
