/*
 * Builds a tweet with the Twitter SDK's TweetComposer from the share URL, an optional picture and
 * the share title cut to a length limit, then starts the composer for a result.
 * PictureShareInterface hands in the picture path through onPictureReady. The composer's result
 * returns through onActivityResult under REQUEST_CODE and becomes finish plus success, finish plus
 * cancel, or failure.
 */
package com.ixriza.sdk.user.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.share.base.PictureShareInterface;
import com.ixriza.sdk.user.base.share.bean.ShareViewModel;
import com.ixriza.sdk.utils.StringUtil;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

public class TwitterInterface extends PictureShareInterface {
    /**
     * Marks composer results in onActivityResult, and results with any other request code are
     * ignored.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Cap in chars on the text given to the composer, counting the trailing space or the ellipsis.
     */
    private static final int MAX_SHARE_LENGTH = 100;


    private TwitterInterface () {
    }

    public static TwitterInterface getInstance () {
        return SingletonHolder.instance;
    }

    @Override
    protected void initialize () {
        super.initialize();
        viewModel = new ShareViewModel();
        viewModel.setIconResId(R.drawable.ixriza_share_twitter);
        viewModel.setNameResId(R.string.sdk_twitter_info);
    }

    @Override
    protected void onPictureReady (Activity activity, String picturePath) {
        try {
            TweetComposer.Builder tweetComposerBuilder = new TweetComposer.Builder(activity);
            // A malformed URL ends the whole share. The exception is printed and failure is
            // reported.
            tweetComposerBuilder.url(new URL(shareInfo.getUrl()));

            // No image is attached when the path is empty, so the tweet carries only the URL and
            // the text.
            if (!StringUtil.isEmpty(picturePath)) {
                tweetComposerBuilder.image(Uri.parse(picturePath));
            }

            int maxCount = MAX_SHARE_LENGTH;
            String shareText = "";
            // Counts the title plus the one trailing space added below.
            int textLength = shareInfo.getTitle().length() + 1;
            // Too long: keep the start of the title and end it with "... "
            if (textLength > maxCount) {
                // For a 150-char title, textLength is 151 and negLength is 96, so the cut keeps
                // 150 - (151 - 96) = 95 chars, and adding "... " gives 99. Any title over 99 chars
                // is cut to 95 this way, while a 99-char title plus its space makes exactly 100
                // and is kept.
                int negLength = maxCount - 4;
                shareText = shareInfo.getTitle().substring(0, shareInfo.getTitle().length() - (textLength - negLength)) + "... ";
            }

            else {
                shareText = shareInfo.getTitle() + " ";
            }
            tweetComposerBuilder.text(shareText);
            Intent intent = tweetComposerBuilder.createIntent();
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            notifyFailed();
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // RESULT_OK and RESULT_CANCELED both report finish before the outcome. Any other code
            // reports failure only, without finish.
            if (resultCode == Activity.RESULT_OK) {
                notifyFinish();
                notifySuccess();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                notifyFinish();
                notifyCancel();
            } else {
                notifyFailed();
            }
        }
    }

    @Override
    public String getPlatform () {
        return "twitter";
    }

    private static class SingletonHolder {
        private static TwitterInterface instance = new TwitterInterface();
    }
}
