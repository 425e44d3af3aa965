/*
 * Sends the share title and URL as plain text to the WhatsApp app with an ACTION_SEND intent aimed
 * at its package. The title is first cut by byte count, and the URL is appended on a new line. A
 * successful launch reports finish, each caught exception reports failure, and release follows in
 * every one of these cases.
 */
package com.ixriza.sdk.user.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.share.base.BaseShareInterface;
import com.ixriza.sdk.user.base.share.bean.ShareViewModel;
import com.ixriza.sdk.utils.PackageUtil;

import java.util.Arrays;

public class WhatsAppInterface extends BaseShareInterface {
    private static String WHATSAPP_PACKAGE_NAME       = "com.whatsapp";
    /**
     * The limit counts bytes of the title's default-charset encoding, not chars.
     */
    private static int DEFAULT_SHARE_CONTENT_BYTE_LENGTH = 500;


    private WhatsAppInterface () {
    }

    public static WhatsAppInterface getInstance () {
        return SingletonHolder.instance;
    }

    @Override
    protected void initialize () {
        super.initialize();
        viewModel = new ShareViewModel();
        viewModel.setIconResId(R.drawable.ixriza_share_whatsapp);
        viewModel.setNameResId(R.string.sdk_whatsapp_info);
    }

    @Override
    public boolean checkIsAvailable (Activity activity) {
        return PackageUtil.isPackageInstalled(activity, WHATSAPP_PACKAGE_NAME);
    }

    @Override
    public void onShare (Activity activity) {
        try {
            String title = shareInfo.getTitle();
            byte[] bytes = title.getBytes();
            // Titles of 500 bytes or fewer pass unchanged, and longer ones are cut near byte 500
            // and given "...". Because length exceeds 500 here, index 500 exists for the check
            // below.
            if(bytes.length > DEFAULT_SHARE_CONTENT_BYTE_LENGTH){
                int end = DEFAULT_SHARE_CONTENT_BYTE_LENGTH;
                // bytes[end] is the first byte dropped. While it is a UTF-8 continuation byte
                // (10xxxxxx), the cut would split a character, so end steps back to that
                // character's lead byte. For example, a 3-byte char at bytes 499 to 501 makes
                // bytes[500] a continuation byte, so end becomes 499 and 499 bytes are kept.
                while (end > 0 && (bytes[end] & 0xC0) == 0x80) {
                    end--;
                }
                title = new String(Arrays.copyOf(bytes, end))+"...";
            }
            String text = title+"\n"+shareInfo.getUrl();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            sendIntent.setPackage(WHATSAPP_PACKAGE_NAME);
            activity.startActivity(sendIntent);
            notifyFinish();
        }
        catch (ActivityNotFoundException anfe) {
            // No activity accepts the intent, so the user is told the app is missing and failure
            // is reported.
            showNotInstalledMessage(activity);
            notifyFailed();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            notifyFailed();
        }
        // Reached after success and after both catches, since every exception is caught above.
        release();
    }

    @Override
    public String getPlatform () {
        return "whatsapp";
    }

    private static class SingletonHolder {
        private static WhatsAppInterface instance = new WhatsAppInterface();
    }
}
