/*
 * Connects the Lua game layer of a Cocos2d-x activity to the IxriZa/OneMT SDK classes and the CTK
 * library. Lua calls these static methods, and most of them post their SDK call onto the Android
 * UI thread through the activity stored by init. Results come back as Cocos2dxLuaJavaBridge calls
 * to named global Lua functions, each posted to the GL thread. The static instance is the only
 * shared state, and only openURL checks it for null, so init must run before any other method that
 * uses it. Payloads sent to Lua are plain strings: JSON objects for login and upload results,
 * comma-joined numbers for unread counts, and short status words for share and permission results.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.view.View;

import com.ixriza.ctk.CTKLibrary;
import com.ixriza.sdk.ActivityManager;
import com.ixriza.sdk.SDKLinkUtil;
import com.ixriza.sdk.SocialManager;
import com.ixriza.sdk.base.game.GameAction;
import com.ixriza.sdk.base.game.GameActionCallback;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.social.message.OnCommunityUnreadMessageCountListener;
import com.ixriza.sdk.callback.social.message.OnFAQUnreadMessageCountListener;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.user.IxriZaUser;
import com.ixriza.sdk.entry.IxriZaCommunity;
import com.ixriza.sdk.entry.OneMTFAQ;
import com.ixriza.sdk.entry.IxriZaPush;
import com.ixriza.sdk.data.IxriZaData;
import com.ixriza.sdk.entry.OneMTSDK;
import com.ixriza.sdk.entry.IxriZaShare;
import com.ixriza.sdk.mediakit.IxriZaMediaKit;
import com.ixriza.sdk.mediakit.callback.OnSubmitMediaCallback;
import com.ixriza.sdk.mediakit.entity.UploadMediaResp;
import com.ixriza.sdk.support.form.FormConstants;
import com.ixriza.sdk.support.form.FormUrl;
import com.ixriza.sdk.support.game.GameCallbackManager;
import com.ixriza.sdk.support.game.lottery.LotteryManager;
import com.ixriza.sdk.support.game.notice.EventNoticeActionType;
import com.ixriza.sdk.support.game.notice.EventNoticeManager;
import com.ixriza.sdk.support.game.notice.EventNoticeMessageCallback;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSDKManager {
	/**
	 * The activity passed to init. Every UI-thread and GL-thread post goes through it, so it must
	 * be set before any method that dereferences it.
	 */
	private static Cocos2dxActivity instance;
	
	private static final String USER_SDK_MANAGER = "USER_SDK_MANAGER";
	
	/**
	 * Shared by capturePicShow and pickPicShow, so uploads from either source report to the same
	 * two Lua functions. A failure delivered as a string through onFailed sends nothing to Lua.
	 */
	private static OnSubmitMediaCallback _onSubmitMediaCallback = new OnSubmitMediaCallback(){

		@Override
		public void onError(int errCode) {
			_uploadAssetsFailed(errCode);
		}

		@Override
		public void onFailed(String err) {
		}

		@Override
		public void onSuccess(UploadMediaResp meida) {
			_uploadAssetsSuccess(meida);
		}
	};
	
	/**
	 * Builds {"err":code} (code 5 gives {"err":5}) and hands it to the Lua failure handler on the
	 * GL thread, which is the thread every Lua global call in this class is posted to.
	 */
	private static void _uploadAssetsFailed(int code){
		String ret = "onError:"+code;
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("err", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String dataJson = jsonData.toString();
		
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_AssetsUploadedFailedCallback", dataJson);
			}
		});
	}
	
	/**
	 * Copies url, status and remark from the upload response into one JSON object for the Lua
	 * success handler. A null url or remark is left out, because JSONObject.put with a null value
	 * removes the key.
	 */
	private static void _uploadAssetsSuccess(UploadMediaResp meida){
		String imgUrl = meida.getUrl();
		String ref = meida.getRemark();
		int state = meida.getStatus();
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("url", imgUrl);
			jsonData.put("status", state);
			jsonData.put("remark", ref);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String dataJson = jsonData.toString();
		
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_AssetsUploadedCallback", dataJson);
			}
		});
	}
	
	/**
	 * Adds a name/value pair to the CTK library's fixed log-report parameters, on the UI thread
	 * like the other SDK calls here.
	 */
	public static void addCTKFixedParam(final String paramName, final String paramValue) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CTKLibrary.getInstance().addLogReportFixedParam(paramName, paramValue);
			}
		});
	}
	
	/**
	 * Requests photo permission first and opens the capture flow only once it is granted. A denial
	 * is reported as "fail" through requestNotificationPermissionBack's Lua handler, not through
	 * the upload callbacks.
	 */
	public static void capturePicShow(final String data) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaPermission.requestPhotoPermission(instance, new OnPermissionResultListener() {
					@Override
					public void onGranted() {
						IxriZaMediaKit.capturePicShow(instance, data, _onSubmitMediaCallback);
					}

					@Override
					public void onDenied(List<String> deniedPermissions) {
						requestNotificationPermissionBack("fail");
					}
				});
			}
		});
	}
	
	/**
	 * Throwing null raises a NullPointerException inside the posted Runnable, so the crash happens
	 * on the UI thread and not in the caller.
	 */
	public static void causeACrash() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// deliberate crash for testing
				throw null;
			}
		});
	}
	
	/**
	 * Sends "type,count" as one string, so type 2 with 4 unread gives "2,4". setOnMessageListener
	 * uses type 1 for community, 2 for FAQ and 3 for event notices.
	 */
	public static void doUnreadMessage(final int type,final int hintCount){
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String js = type + "," + hintCount;
				String ret = "sdkMessageCallBack" + js;
				
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkMessageCallBack", js);
			}
		});
	}
	/**
	 * Reads the free space of the external storage directory through StatFs: available blocks
	 * times block size, scaled to megabytes by 9.54e-07, which is about 1/1048576. For example,
	 * 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, and times 9.54e-07 that is 3907.58,
	 * which rounds to 3908.
	 */
	public static int getAvailableInternalMemorySize() {
		try {
			File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSizeLong();
			long availableBlocks = stat.getAvailableBlocksLong();
			long free = Math.round((availableBlocks * blockSize * 9.54e-07)); /* convert to mb */
			return (int) free;
		} catch (Exception e) { /* If it fails for any reason return a default */
			return 3000; // 3G
		}
	}
	
	/**
	 * Stores the activity first because setGameActionCallback and setLoginCallback post through
	 * it. Language, the optional beta environment and the channel are set before OneMTSDK.init so
	 * the SDK starts with them. Language stays English until setLanguage changes it.
	 */
	public static void init(Cocos2dxActivity activity,Bundle savedInstanceState){
		instance = activity;
		
		OneMTSDK.setGameLanguage(IxriZaLanguage.ENGLISH);
		if (TargetConfigure.isBetaSdk()) {
			OneMTSDK.setAppEnvironment(OneMTSDKHttpEnvironment.BETA);
		}
		OneMTSDK.setGameChannel(TargetConfigure.getChannel());
		OneMTSDK.init(instance);
		setGameActionCallback();
		setLoginCallback();
	}
	
	/**
	 * Runs on the calling thread and does not touch instance, so it can be called before init.
	 */
	public static boolean isAccountBound() {
		return IxriZaUser.isAccountBound();
	}
	
	public static void logError(final String name,final String msg){
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaData.logError(name,msg);
			}
			
		});
	}
	
	/**
	 * Flattens the top-level keys of a JSON object into string values for IxriZaData.logEvent, and
	 * nested objects and arrays become their JSON text. For example, {"lvl":5,"tag":"a"} gives
	 * {lvl:"5", tag:"a"}.
	 */
	public static void logEvent(final String event,final String dataJson) {

		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String eventLog = "event :" + event;
				String dataLog = "dataJson :" + dataJson;
				HashMap<String, String> params = new HashMap<>();
				try {
					// If dataJson is not a JSON object, the exception is printed and the event is
					// still logged, with an empty map or with the keys read before the failure.
					JSONObject object = new JSONObject(dataJson);
					// names() returns null for an object with no keys, hence the check before
					// looping.
					JSONArray dArray = object.names();
					if (dArray != null) {
						for (int i = 0;i <dArray.length();i++) {
							String key = dArray.getString(i);
							params.put(key, object.get(key).toString());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				IxriZaData.logEvent(event, params);
			}
		});
	}
	
	/**
	 * Parses like logEvent, but values keep their JSON types (Integer, Boolean, String,
	 * JSONObject, JSONArray or JSONObject.NULL) and go to IxriZaData.logClient.
	 */
	public static void logEventCTK(final String eventName,final String dataJson) {

		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String eventLog = "event :" + eventName;
				String dataLog = "dataJson :" + dataJson;
				HashMap<String, Object> params = new HashMap<>();
				try {
					JSONObject object = new JSONObject(dataJson);
					JSONArray dArray = object.names();
					if (dArray != null) {
						for (int i = 0;i <dArray.length();i++) {
							String key = dArray.getString(i);
							params.put(key, object.get(key));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				IxriZaData.logClient(eventName, params);
			}
		});
	}
	
	/**
	 * Only starts the login flow; the outcome arrives through the listener registered by
	 * setLoginCallback.
	 */
	public static void login() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaUser.login(instance);
			}
		});

	}
	
	public static void openFeedback(final String source,final boolean isDirectToFeedback) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SocialManager.getInstance().showMyIssues(instance,source);
			}
		});
	}
	
	/**
	 * Mind the argument order: LotteryManager takes gName before gameUserId. Exceptions from
	 * showing the lottery are printed and not passed to Lua.
	 */
	public static void openMadeleinePrice(final String gameUserId,final String gName,final String serverId,final String codes) {
		
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					LotteryManager.showLottery(instance, gName, gameUserId, serverId, codes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * As in openMadeleinePrice, gName goes before gameUserId, and failures opening the notice view
	 * are only printed.
	 */
	public static void openNoticeBorad(final String gameUserId,final String gName,final String serverId) {
		
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					EventNoticeManager.showEventNoticeView(instance, gName, gameUserId, serverId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Runs on the calling thread, unlike most methods here, and passes instance as it is.
	 */
	public static void openPushNotificationsSettings() {
		System.out.println("--sdk--openPushNotificationsSettings------");
		IxriZaPush.openPushNotificationsSettings(instance);
	}
	
	/**
	 * Hands the link string to SDKLinkUtil on the UI thread; openSDKLinkSpecial below makes the
	 * same call.
	 */
	public static void openSDKLink(final String url) {
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKLinkUtil.handleSDKLink(url);
			}
		});
	}
	
	public static void openSDKLinkSpecial(final String url) {
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKLinkUtil.handleSDKLink(url);
			}
		});
	}
	
	/**
	 * The only method that checks instance for null, so a call before init is silently ignored.
	 * Parse or launch failures, such as no activity able to handle the URI, are caught and
	 * printed.
	 */
	public static void openURL(final String url) {
		if (instance == null) {
			return;
		}
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
			instance.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same permission flow as capturePicShow but opens the picker, and a denial again reports
	 * "fail" to the notification-permission Lua handler.
	 */
	public static void pickPicShow(final String data) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaPermission.requestPhotoPermission(instance, new OnPermissionResultListener() {
					@Override
					public void onGranted() {
						IxriZaMediaKit.pickPicShow(instance, data, _onSubmitMediaCallback);
					}

					@Override
					public void onDenied(List<String> deniedPermissions) {
						requestNotificationPermissionBack("fail");
					}
				});

			}
		});
	}
	
	/**
	 * Wraps the URL with the survey entry constant through FormUrl before opening it in the SDK's
	 * social web view.
	 */
	public static void popQuestionnaire(String _url){
		final String url = _url;
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityManager.openSocialWebViewActivity(instance, FormUrl.generateFormUrl(url, FormConstants.ENTRY_SURVEY));
			}
		});
	}
	
	public static void openPay() {

	}
	
	
	/**
	 * Only a state of 1 counts as authorized; any other value returns false.
	 */
	public static boolean pushAuthorizationState() {
		if (IxriZaPush.pushAuthorizationState() == 1) {
			System.out.println("--sdk--pushAuthorizationState---已经授权--->");
			return true;
		}
		System.out.println("--sdk--pushAuthorizationState---未授权--->");
		return false;
	}

	
	/**
	 * Tells the SDK the game has gone offline; reline below sends the matching gameReline call.
	 */
	public static void releaseRes() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OneMTSDK.gameOffline();
			}
		});
	}
	
	public static void reline() {
		instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				OneMTSDK.gameReline();
			}
		});
	}

	/**
	 * Maps each known postType to one IxriZaData report, and any other string does nothing.
	 * postType must not be null, because switching on a null String throws on the UI thread.
	 */
	public static void report2firebase(final String postType, String jsonArgs) {

		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (postType) {
				case "enterRechargeView":
					IxriZaData.reportEnterGameStore();
					break;
				case "startPay":
					IxriZaData.reportStartCheckOut();
					break;
				case "cancelPay":
					IxriZaData.reportCancelPay();
					break;
				case "enterRechargePop":
					IxriZaData.reportEnterGiftBagStore();
					break;
				case "consumerGold":
					IxriZaData.reportConsumerGold();
					break;
				case "jointAlliance":
					IxriZaData.reportJoinGroup();
					break;
				default:
					break;
				}
			}
		});
		
	}

	public static void reportAlliance() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaData.reportAlliance();
			}
		});
	}
	
	public static void reportCastleLevel(final String level) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaData.reportCastleLevel(level);
			}
		});
	}
	
	public static void reportCtkRequires(String uid,String kid) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void reportFinishGuide(String gameuserid,String serverid,String userid) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaData.reportFinishGuide();
			}
		});
	}
	
	public static void reportGetGift() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaData.reportGetGift();
			}
		});
	}
	
	/**
	 * The SDK call takes role, user id, server id, photo and extension, which is a different order
	 * from this method's parameters.
	 */
	public static void reportGameUserInfo(final String finalGameRole,final String finalSysPhoto,final String finalGameUserId,final String finalServerid,final String finalExtension) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OneMTSDK.updateGamePlayer(finalGameRole, finalGameUserId, finalServerid, finalSysPhoto, finalExtension);
			}
		});
	}

	/**
	 * Stores the GL renderer, vendor and version strings on the CTK singleton.
	 */
	public static void reportGPUInfo(final String _renderer, final String _vendor, final String _version) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CTKLibrary.getInstance().setGlRender(_renderer);
				CTKLibrary.getInstance().setGlVendor(_vendor);
				CTKLibrary.getInstance().setGlVersion(_version);
			}
		});
	}
	
	/**
	 * nickName goes first to gameOnline, although it is the last parameter here.
	 */
	public static void reportOnline(final String finalGameUserId,final String finalServerId,final String finalVipLevel,final String internalVersion,final String nickName) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OneMTSDK.gameOnline(nickName, finalGameUserId, finalServerId, finalVipLevel, internalVersion);
			}
		});
	}
	public static void reportPay(final String payNum) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaData.reportPay(payNum);
			}
		});
	}
	
	public static void reportPvp() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaData.reportPvp();
			}
		});
	}
	
	/**
	 * code must not be null, because toString is called on the calling thread before anything is
	 * posted. The string reaches the Lua handler unchanged, for example "fail" from a denied photo
	 * permission.
	 */
	public static void requestNotificationPermissionBack(String code) {
		final String dataJson = code.toString();
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("requestNotificationPermissionBack---"+dataJson);
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_requestNotificationPermissionBack", dataJson);
			}
		});		
	}
	
	public static void setAppVersion(final String appVersion) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OneMTSDK.setGameVersion(appVersion);
			}
		});
	}
	
	/**
	 * Registers one SDK callback that turns game actions into codes: "0" for mall, "1" for event
	 * center, "2" for info center and "3" for mail list. Any other action sends an empty string.
	 * The Lua call is reposted to the GL thread so that Lua is only called there.
	 */
	public static void setGameActionCallback() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameCallbackManager.getInstance().setGameActionCallBack(new GameActionCallback() {
					@Override
					public void action(GameAction action) {
						String type = "";
						if (action == GameAction.OpenGameMall) {
							type = "0";
						}else if(action == GameAction.OpenEventCenter){
							type = "1";
						}else if (action == GameAction.OpenInfoCenter) {
							type = "2";
						}else if (action == GameAction.OpenMailList) {
							type = "3";
						}
						final String specType = type;
						instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_madeleineCallback", specType);
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Maps 0 to 20 to SDK languages, so 7 becomes PORTUGAL. Values outside that range, and 1, keep
	 * the default ENGLISH. The mapping runs on the calling thread, and only the SDK call is
	 * posted.
	 */
	public static void setLanguage(int iLanguage) {
		IxriZaLanguage language = IxriZaLanguage.ENGLISH;
		if (iLanguage == 0) {
			language = IxriZaLanguage.ARABIC;
		}else if(iLanguage == 1){
			language = IxriZaLanguage.ENGLISH;
		}else if(iLanguage == 2){
			language = IxriZaLanguage.DEUTSCH;
		}else if(iLanguage == 3){
			language = IxriZaLanguage.ESPANOL;
		}else if(iLanguage == 4){
			language = IxriZaLanguage.FRENCH;
		}else if(iLanguage == 5){
			language = IxriZaLanguage.RUSSIAN;
		}else if(iLanguage == 6){
			language = IxriZaLanguage.ITALIAN;
		}else if(iLanguage == 7){
			language = IxriZaLanguage.PORTUGAL;
		}else if(iLanguage == 8){
			language = IxriZaLanguage.FARSI;
		}else if(iLanguage == 9){
			language = IxriZaLanguage.TURKISH;
		}else if(iLanguage == 10){
			language = IxriZaLanguage.KOREAN;
		}else if(iLanguage == 11){
			language = IxriZaLanguage.JAPANESE;
		}else if(iLanguage == 12){
			language = IxriZaLanguage.THAI;
		}else if(iLanguage == 13){
			language = IxriZaLanguage.INDONESIAN;
		}else if(iLanguage == 14){
			language = IxriZaLanguage.POLISH;
		}else if(iLanguage == 15){
			language = IxriZaLanguage.ROMANIAN;
		}else if(iLanguage == 16){
			language = IxriZaLanguage.DUTCH;
		}else if(iLanguage == 17){
			language = IxriZaLanguage.VIETNAMESE;
		}else if(iLanguage == 18){
			language = IxriZaLanguage.SWEDISH;
		}else if(iLanguage == 19){
			language = IxriZaLanguage.SIMPLIFIED_CHINESE;
		}else if(iLanguage == 20){
			language = IxriZaLanguage.TRADITIONAL_CHINESE;
		}
		
		final IxriZaLanguage newLanguage = language;
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OneMTSDK.setGameLanguage(newLanguage);
			}
			
		});
	}
	
	/**
	 * Replaces the SDK user listener. Login success and user-info changes are forwarded as JSON
	 * through transfromLoginData, and login failure or reload as an empty string. Cancel, bound
	 * and onHikitsugiLoginFailed events send nothing to Lua.
	 */
	public static void setLoginCallback() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaUser.setOnUserCallbackListener(new OnUserCallbackListener(){
					@Override
					public void onHikitsugiLoginFailed(int errorCode, String errorMsg) {

					}
					@Override
					public void onUserBound(int launchResult) {

					}

					@Override
					public void onUserInfoChanged(int changeType, IxriZaUserInfo ixriZaUserInfo) {
						// changeType is not forwarded. Lua gets the new user, device and auth ids
						// under a different function name from login success.
						transfromLoginData(ixriZaUserInfo,"userSDKManager_sdkLoginChangedCallBack");
					}

					@Override
					public void onUserLoginCancel() {

					}

					@Override
					public void onUserLoginFailed(String errorCode, String errorMsg) {
						instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// The error code and message are dropped, so Lua gets an empty
								// string and must treat any call of this handler as a failure.
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkLoginFailedCallBack", "");
							}
						});
					}

					@Override
					public void onUserLoginSuccess(IxriZaUserInfo ixriZaUserInfo) {
						transfromLoginData(ixriZaUserInfo,"userSDKManager_sdkLoginCallBack");
					}

					@Override
					public void onUserReload() {
						instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkReloadCallBack", "");
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * Registers three unread-count listeners, each relaying through doUnreadMessage with its own
	 * type number so Lua can tell them apart. The event notice action type is not passed on.
	 */
	public static void setOnMessageListener() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaCommunity.setUnreadMessageListener(new OnCommunityUnreadMessageCountListener() {
					@Override
					public void onUnreadMessageCountReceived(int messageCount) {
						doUnreadMessage(1, messageCount);
					}
				});
				
				OneMTFAQ.setUnreadMessageListener(new OnFAQUnreadMessageCountListener() {
					@Override
					public void onUnreadMessageCountReceived(int messageCount) {
						doUnreadMessage(2, messageCount);
					}
				});
				
				GameCallbackManager.getInstance().setEventNoticeMessageCallback(new EventNoticeMessageCallback() {
					@Override
					public void onMessageReceive(EventNoticeActionType type, int messageCount) {
						doUnreadMessage(3,messageCount);
					}
				});
			}
		});
	}
	
	/**
	 * Shares only the link, with share id 1. Each result posts "cancel", "fail" or "success" to
	 * the same Lua function, and an unknown result sends nothing.
	 */
	public static void shareFacebookLinkContent(String finalContentUrl,String contentTitle, String imageUrl, String contentDescription) {
		final String link = finalContentUrl;
		
		
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaShare.share(1, instance, link, "", "", "", "", new ShareCallback() {
					@Override
					public void onShareCancel() {
						instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "cancel");
							}
						});
					}

					@Override
					public void onShareFailed(int errorCode, String errorMsg) {
						instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "fail");
							}
						});
					}

					@Override
					public void onShareSuccess() {
						instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "success");
							}
						});
					}

					@Override
					public void onShareUnknownResult() {

					}
				});
			}
		});
		
	}
	
	/**
	 * shareType must be a decimal integer, because Integer.parseInt runs on the calling thread and
	 * throws NumberFormatException before the share is posted. No callback is given, so Lua hears
	 * nothing back.
	 */
	public static void shareUnityEntrance(String finalContentUrl,String finalContentTitle, String finalImageUrl, String name, String codes,final String shareType) {
		final String link = finalContentUrl;
		final String title = finalContentTitle;
		final String imageUrl = finalImageUrl;
		final String type = shareType;
		final int shareID = Integer.parseInt(type);
        instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaShare.share(shareID, instance, link, title, "", imageUrl,"",null);
			}
		});
	}
	
	/**
	 * Runs directly on the calling thread with instance instead of being posted to the UI thread.
	 */
	public static void showAccountDeletedHintDialog() {

		IxriZaUser.showAccountDeletedHintDialog(instance);
	}
	
	public static void showBuoy() {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Passes null as the third argument, as showSingleFAQ does.
	 */
	public static void showFAQSection(String finalSectionid) {
		final String section = finalSectionid;
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SocialManager.getInstance().showFAQSectionWithCode(instance,section,null);
			}
		});
		
	}

	public static void showFAQs() {

		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SocialManager.getInstance().showFAQs(instance);
			}
		});
	}
	/**
	 * For each signing certificate, hashes its bytes with the "SHA" digest, which is SHA-1, and
	 * Base64-encodes the result; Base64.DEFAULT appends a line break. A package lookup or digest
	 * failure is printed and ends the loop.
	 */
	public static void showHashKey(Context context) {
		try {

			PackageManager pm = context.getPackageManager();

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

			for (Signature sig : pi.signatures) {

				MessageDigest md = MessageDigest.getInstance("SHA");

				md.update(sig.toByteArray());
				String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				String msg = "哈希>>>>" + hash;
			}

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}

	}

	public static void showSingleFAQ(String finalQuestionid) {
		final String questionId = finalQuestionid;
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SocialManager.getInstance().showSingleFAQWithCode(instance,questionId,null);
			}
		});
		
	}

	public static void showSocial() {

		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SocialManager.getInstance().showSocial(instance);
			}
		});
	}

	public static void showUserCenter() {

		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IxriZaUser.showUserCenter(instance);
			}
		});
	}
	
	/**
	 * Throws on the calling thread, unlike causeACrash, which throws on the UI thread.
	 */
	public static void taskCrashTest() {

        View.OnClickListener onClickListener = v -> {
        };
        // deliberate crash for testing
        throw null;
    }
	
	
	/**
	 * Builds {"user","deviceId","authId"} from the user info and sends it to the named Lua
	 * function on the GL thread. ixriZaUserInfo must not be null, and a null id is left out
	 * because put with null removes the key.
	 */
	public static void transfromLoginData(IxriZaUserInfo ixriZaUserInfo, final String luaFunctionName) {
		String user = ixriZaUserInfo.getUserId();
		String deviceId = ixriZaUserInfo.getOriginalId();
		String authId = ixriZaUserInfo.getAuthId();
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("user", user);
			jsonData.put("deviceId", deviceId);
			jsonData.put("authId", authId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		final String dataJson = jsonData.toString();
		instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunctionName, dataJson);
			}
		});
	}
}
