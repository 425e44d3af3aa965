/*
 * Routes a link URL to a native social screen or to the web view. Post patterns, then board
 * patterns, come from settings as comma-separated regexes. Group 1 of the first match becomes the
 * id for SocialManager. Anything else opens the URL in the social web view.
 */
package com.ixriza.sdk;

import android.app.Activity;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.config.ConfigManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKLinkUtil {
    public static void handleSDKLink(String url) {
        final Activity activity = Global.getGameActivity();
        try {
            String[] postRegs = ConfigManager.getSettings().getPostUrlReg().split(",");
            String[] boardRegs = ConfigManager.getSettings().getBoardUrlReg().split(",");

            long postId = match(postRegs, url);
            // An id that parses to 0 counts as no match, so the board patterns are tried next.
            if (postId != 0) {
                SocialManager.getInstance().showPostDetails(activity, postId, false, "direct");
                return;
            }

            long boardId = match(boardRegs, url);
            if (boardId != 0) {
                SocialManager.getInstance().showBoardPost(activity, null, boardId, "direct");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when neither pattern list gives a nonzero id, or when anything above throws,
        // e.g. a pattern without a capture group or a group that is not a number.
        ActivityManager.openSocialWebViewActivity(activity, url);
    }

    private static long match(String[] regs, String url) {
        for (int i = 0; i < regs.length; i++) {
            Pattern pattern = Pattern.compile(regs[i]);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                return Long.parseLong(matcher.group(1));
            }
        }
        // 0 doubles as the no-match result for callers.
        return 0;
    }
}
