package com.ixriza.sdk.push.bean;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ixriza.sdk.component.annotation.IgnoreMembers;
import com.ixriza.sdk.utils.StringUtil;

import java.util.Map;

import org.json.JSONObject;

@IgnoreMembers
public class PushInfo {
    /**
     * Action names compared with the custom string's "action" parameter; only the last three
     * trigger support-info parsing.
     */
    public static String ACTION_GAME_EVENT_CENTER = "GameEventCenter";
    public static String ACTION_GAME_INFO_CENTER = "GameInfoCenter";
    public static String ACTION_GAME_MALL = "GameMall";
    public static String ACTION_GAME_MAIL_LIST = "GameMailList";
    public static String ACTION_SUPPORT_POST_DETAIL = "SupportPostDetail";
    public static String ACTION_QUESTION_ISSUE_DETAIL = "QuestionIssueDetail";
    public static String ACTION_QUESTION_PENDING_DETAIL = "QuestionPendingDetail";

    /**
     * Holds the "msginfo" JSON object re-serialized as a string, which PushManager reports when
     * the push is opened.
     */
    private String msgInfo;
    private String pushImage;
    private String custom;
    private CustomInfo customInfo;

    public String getMsgInfo() {
        return msgInfo;
    }

    public String getPushImage() {
        return pushImage;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public void setPushImage(String pushImage) {
        this.pushImage = pushImage;
    }

    public CustomInfo getCustomInfo() {
        if (customInfo == null && !StringUtil.isEmpty(custom)) {
            ResInfo resInfo = ResInfo.parse(custom);
            if (resInfo == null || resInfo.getParams() == null) {
                return null;
            }
            Map<String, String> params = resInfo.getParams();
            customInfo = new CustomInfo();
            customInfo.setAction(params.get("action"));
            customInfo.setData(params.get("data"));
        }
        return customInfo;
    }

    public static PushInfo fromU(String u) {
        PushInfo pushInfo = null;
        if (!StringUtil.isEmpty(u)) {
            pushInfo = new PushInfo();
            try {
                // A missing "custom" key throws and is caught, so the method returns a PushInfo
                // with no fields set; null comes only from empty input.
                JSONObject object = new JSONObject(u);
                pushInfo.setCustom(object.getString("custom"));
                if (object.has("pushImage")) {
                    pushInfo.setPushImage(object.getString("pushImage"));
                }
                if (object.has("msginfo")) {
                    pushInfo.setMsgInfo(object.getJSONObject("msginfo").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pushInfo;
    }

    public static PushInfo from(String from) {
        PushInfo pushInfo = null;
        try {
            // Expects an outer object whose "u" field is itself a JSON string; invalid outer JSON
            // or a missing "u" returns null.
            JSONObject object = new JSONObject(from);
            pushInfo = fromU(object.getString("u"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushInfo;
    }

    public static PushInfo from(Bundle bundle) {
        PushInfo pushInfo = null;
        // A null bundle or one without a "u" key gives null.
        if (bundle != null && bundle.containsKey("u")) {
            pushInfo = fromU(bundle.getString("u"));
        }
        return pushInfo;
    }

    @IgnoreMembers
    public class CustomInfo {
        private String action;
        private String data;
        private SupportPostDetailInfo supportInfo;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public SupportPostDetailInfo getSupportInfo() {
            // Decoded only for the three support and question actions with non-empty data; a
            // failed parse leaves the field null, so later calls try again.
            if (supportInfo == null &&
                    !StringUtil.isEmpty(data) &&
                    (
                            StringUtil.equals(ACTION_SUPPORT_POST_DETAIL, action) ||
                                    StringUtil.equals(ACTION_QUESTION_ISSUE_DETAIL, action) ||
                                    StringUtil.equals(ACTION_QUESTION_PENDING_DETAIL, action)

                    )) {
                try {
                    supportInfo = new Gson().fromJson(data, SupportPostDetailInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return supportInfo;
        }
    }

    @IgnoreMembers
    public class SupportPostDetailInfo {
        private int id;
        private String msgId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }
    }
}
