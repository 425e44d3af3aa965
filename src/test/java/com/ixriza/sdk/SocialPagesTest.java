/*
 * Opens each web page of the social module and checks where it goes. setUp fills the IxriZaGame
 * statics, runs IxriZaSocial.initSocial and waits until ConfigManager holds the server's settings.
 * Each test then calls an entry point and uses openedUrl to pull the Intent that Robolectric
 * recorded on the game activity. Each openedUrl call consumes one recorded launch, so the calls
 * must follow the order in which the pages were opened.
 */
package com.ixriza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.provider.SocialProvider;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.support.form.FormConstants;
import com.ixriza.sdk.support.form.FormUrl;
import com.ixriza.sdk.support.game.lottery.LotteryManager;
import com.ixriza.sdk.support.game.notice.EventNoticeManager;
import com.ixriza.sdk.web.SocialWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import server.StandInServer;

/**
 * The page calls Lua makes (through the calls UserSDKManager makes for them) open
 * SocialWebViewActivity on the URL the code builds.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialPagesTest {
    /**
     * Base address from startForApp; the tests append paths such as "socialweb/" to it directly,
     * so it carries its own trailing separator.
     */
    private String server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // The activity every page is started from; its shadow keeps the started Intents for
        // openedUrl.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // These statics are set before initSocial and the URL builders run. APPID shows up as
        // gameid=1001 and appid=1001, and APPKEY closes the survey signature.
        IxriZaGame.APP_CONTEXT = RuntimeEnvironment.getApplication();
        IxriZaGame.GAME_ACTIVITY = game;
        IxriZaGame.APPID = "1001";
        IxriZaGame.APPKEY = "secret";
        IxriZaSocial.initSocial(game);
        // Up to 200 rounds of running main-looper tasks and then sleeping 20 ms, about 4 seconds,
        // for the settings to arrive.
        for (int i = 0; i < 200 && ConfigManager.getSettings() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the game settings came from the server", ConfigManager.getSettings());
    }

    /**
     * Takes the next started Intent off the shadow's queue and checks that it targets
     * SocialWebViewActivity with the given JS type extra, which is null when none is expected. It
     * returns the URL extra; with no launch left the Intent is null and the call throws.
     */
    private String openedUrl(String jsType) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SocialWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(jsType, intent.getStringExtra(SocialWebViewActivity.KEY_JS_TYPE));
        return intent.getStringExtra(SocialWebViewActivity.KEY_URL);
    }

    @Test
    public void communityFaqAndFeedbackOpenTheirPages() {
        SocialManager.getInstance().showSocial(game);
        // Only the prefix is compared, so the value after "version=" is not checked.
        assertTrue(openedUrl(null).startsWith(server + "socialweb/?action=social&gameid=1001&version="));
        SocialManager.getInstance().showFAQs(game);
        assertTrue(openedUrl(null).startsWith(server + "supportweb/?action=faqs&gameid=1001"));
        SocialManager.getInstance().showFAQSectionWithCode(game, "pay ment", null);
        String section = openedUrl(null);
        assertTrue(section.startsWith(server + "supportweb/?action=faqSection"));
        // The section code with a space comes back whole from the decoded query, so the URL
        // builder encodes it.
        assertEquals("pay ment", Uri.parse(section).getQueryParameter("param_sectionCode"));
        SocialManager.getInstance().showMyIssues(game, "lua");
        assertEquals("lua", Uri.parse(openedUrl(null)).getQueryParameter("param_entry"));
        // Another module opens a single FAQ through the "SocialModule" router provider.
        SocialProvider.openFaqQuestion("q7");
        Uri single = Uri.parse(openedUrl(null));
        assertEquals("faqQuestion", single.getQueryParameter("action"));
        assertEquals("q7", single.getQueryParameter("param_questionCode"));
    }

    @Test
    public void lotteryAndNoticePagesCarryPlayerAndServer() throws Exception {
        // The player name with a space is checked through Uri decoding below; the other arguments
        // map to guid, sid and codes.
        LotteryManager.showLottery(game, "Sir Lancelot", "p42", "s7", "A1");
        String lottery = openedUrl(JsInterfaceFactory.TYPE_OLD_LOTTERY);
        assertTrue(lottery, lottery.startsWith(server + "gamesupport/lottery?appid=1001&"));
        Uri lotteryUri = Uri.parse(lottery);
        assertEquals("p42", lotteryUri.getQueryParameter("guid"));
        assertEquals("s7", lotteryUri.getQueryParameter("sid"));
        assertEquals("A1", lotteryUri.getQueryParameter("codes"));
        assertEquals("Sir Lancelot", lotteryUri.getQueryParameter("name"));

        EventNoticeManager.showEventNoticeView(game, "Sir Lancelot", "p42", "s7");
        Uri notice = Uri.parse(openedUrl(JsInterfaceFactory.TYPE_OLD_EVENT_NOTICE));
        // The notice page is matched by path and query parameters rather than by a prefix, and it
        // must carry show=none.
        assertEquals("/gamesupport/game/eventnotice/index", notice.getPath());
        assertEquals("p42", notice.getQueryParameter("guid"));
        assertEquals("s7", notice.getQueryParameter("sid"));
        assertEquals("none", notice.getQueryParameter("show"));
    }

    @Test
    public void surveyUrlIsSigned() throws Exception {
        // The URL from FormUrl.generateFormUrl is opened directly through ActivityManager, and the
        // assertions below read its entry, timestamp, userid and sign parameters.
        ActivityManager.openSocialWebViewActivity(game, FormUrl.generateFormUrl(server + "form?id=42", FormConstants.ENTRY_SURVEY));
        Uri survey = Uri.parse(openedUrl(null));
        assertEquals("Survey", survey.getQueryParameter("entry"));
        // Rebuilds the signed text: the parameters in alphabetical key order joined by "&", with
        // the app key "secret" appended with no separator. Timestamp and userid are copied from
        // the URL because they vary per run. For id=42 the text starts
        // "appid=1001&entry=Survey&id=42&lang=".
        String signed = "appid=1001&entry=Survey&id=42&lang=" + Global.getAppLanguage()
                + "&timestamp=" + survey.getQueryParameter("timestamp") + "&userid=" + survey.getQueryParameter("userid") + "secret";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %032x pads the MD5 value to 32 hex digits so leading zeros are kept, and the sign is
        // lower-cased so either case matches.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), survey.getQueryParameter("sign").toLowerCase());
    }

    @Test
    public void sdkLinksToPostsOpenThePostPageAndOthersTheLinkItself() {
        // A link to a post is rewritten into the postDetails action with its id, while the event
        // link below is opened unchanged.
        IxriZaSocial.openSDKLink(server + "socialweb/post/123");
        Uri post = Uri.parse(openedUrl(null));
        assertEquals("postDetails", post.getQueryParameter("action"));
        assertEquals("123", post.getQueryParameter("param_postId"));
        IxriZaSocial.openSDKLink(server + "socialweb/event?id=9");
        assertEquals(server + "socialweb/event?id=9", openedUrl(null));
    }
}
