/*
 * Public entry point for sharing. It maps the numeric platform constants to platform keys, builds
 * a ShareInfo and hands it to the ShareManager singleton, which finds the registered
 * ShareInterface for that key. The overload that takes an employee name first tags the link with
 * name, codes, source and app id. It then either copies the link to the clipboard or shares it,
 * showing a toast on success. Activity results must be passed to onShareResult so the platform
 * interfaces can finish their flows.
 */
package com.ixriza.sdk.user.base.share;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.base.provider.DataProvider;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.base.utils.UrlBuilder;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.share.bean.ShareInfo;
import com.ixriza.sdk.utils.StringUtil;
import com.ixriza.sdk.utils.ToastUtil;

public class IxriZaShare {


    /**
     * Numeric platform ids accepted by share. getSharePlatform turns them into ShareConstants
     * keys, except COPYLINK, which has no share interface.
     */
    public static final int FACEBOOK = 1;
    public static final int TWITTER = 2;
    public static final int WHATSAPP = 3;
    public static final int COPYLINK = 4;
    public static final int WECHATFRIENDS = 5;
    public static final int WECHATCIRCLES = 6;
    public static final int INSTAGRAM = 7;

    public static void setShareInterfaces(ShareInterface... shareInterfaces){
          ShareManager.getInstance().setShareInterfaces(shareInterfaces);
    }

    /**
     * Forwards to the registered interfaces first, then to the entry-level IxriZaShare of the same
     * simple name.
     */
    public static void onShareResult(int requestCode,int resultCode,Intent data){
        ShareManager.getInstance().onActivityResult(requestCode,resultCode,data);
        com.ixriza.sdk.entry.IxriZaShare.onShareResult(requestCode,resultCode,data);
    }

    public static void share(int platform, Activity activity, String url, String title, String imageUrl, String employeeName, String codes){
         share(platform,activity,url,title,null,imageUrl,employeeName,codes);
    }

    public static void share(int platform, Activity activity, String url, String title, String content, String imageUrl, String employeeName, String codes){
        // Numbers outside 1 to 7 yield no source, so nothing is copied or shared.
        String source = getShareSource(platform);
        if(StringUtil.isEmpty(source)){
            return;
        }
        // For platform 1 the link gains name, codes, source=facebook and appId parameters; for
        // platform 4 the source is copylink.
        UrlBuilder builder = new UrlBuilder(url);
        url = builder.appendParam("name",employeeName)
                .appendParam("codes",codes)
                .appendParam("source",source)
                .appendParam("appId", IxriZaGame.APPID)
                .toString();
        // COPYLINK never reaches a share interface; the tagged link is only copied and a toast is
        // shown.
        if(platform == COPYLINK){
            ShareManager.getInstance().paste(activity,url);
        }else{
            share(platform,activity,url,title,content,imageUrl, new ShareCallback() {
                @Override
                public void onShareSuccess() {
                    ToastUtil.showToastShort(activity,R.string.sdk_share_success_message);
                }

                @Override
                public void onShareFailed() {

                }

                @Override
                public void onShareCancel() {

                }
            });
        }
    }

    public static void share(int platform, Activity activity, String url, String title, String imageUrl, ShareCallback callback){
        share(platform,activity,url,title,null,imageUrl,callback);
    }
    public static void share(int platform, Activity activity, String url, String title, String content, String imageUrl, ShareCallback callback){
        // Platform 4 and unknown numbers map to null here, so the copy-link id is rejected on this
        // path.
        String sharePlatform = getSharePlatform(platform);
        if(sharePlatform == null){
            LogUtil.e("IxriZaShare:SharePlatform could not be null!");
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl(imageUrl);
        shareInfo.setTitle(title);
        shareInfo.setContent(content);
        shareInfo.setUrl(url);
        ShareManager.getInstance().share(activity,sharePlatform,shareInfo,callback);

        // Reported whenever the platform maps, even if ShareManager finds no interface for the key
        // and shares nothing.
        DataProvider.reportShare();
    }

    /**
     * Same as getSharePlatform, except that COPYLINK gets its own source name.
     */
    private static String getShareSource(int platform){
        switch (platform){
            case COPYLINK:
                return "copylink";
            default:
                return getSharePlatform(platform);
        }
    }

    /**
     * Returns null for COPYLINK and for any number without a case.
     */
    public static String getSharePlatform(int platform){
        String sharePlatform = null;
        switch (platform){
            case FACEBOOK:
                sharePlatform = ShareConstants.SHARE_PLATFORM_FACEBOOK;
                break;
            case TWITTER:
                sharePlatform = ShareConstants.SHARE_PLATFORM_TWITTER;
                break;
            case WHATSAPP:
                sharePlatform = ShareConstants.SHARE_PLATFORM_WHATSAPP;
                break;
            case INSTAGRAM:
                sharePlatform = ShareConstants.SHARE_PLATFORM_INSTAGRAM;
                break;
            case WECHATFRIENDS:
                sharePlatform = ShareConstants.SHARE_PLATFORM_WX_SESSION;
                break;
            case WECHATCIRCLES:
                sharePlatform = ShareConstants.SHARE_PLATFORM_WX_TIMELINE;
                break;
        }
        return sharePlatform;
    }
}
