/*
 * Hosts the Cocos2d-x Lua game and gates its start behind a storage permission. When the build is
 * configured for it, it also checks that the main expansion file is present, and if not it
 * downloads the file through the expansion downloader service and shows a progress dashboard.
 * Every successful route ends in callDelayedInit, which the static isInit flag lets run once per
 * onCreate; it initialises the engine, the user SDK, the native helpers and payments. Static flags
 * pass state to the static entry points: waittingToGrant sets a flag so that callDelayedInit later
 * runs the Lua global main_runMyApp on the GL thread, and isGranted reports the permission result.
 * Lifecycle methods connect the downloader stub and a connectivity receiver, and forward activity
 * results to the payment, login and share handlers.
 */
package org.cocos2dx.lua;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.and.wareternal.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.ixriza.sdk.IxriZa;
import com.ixriza.sdk.base.env.EnvironmentManager;
import com.ixriza.sdk.base.permission.IxriZaPermission;
import com.ixriza.sdk.data.IxriZaData;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.permission.PermissionListener;
import com.ixriza.sdk.push.IxriZaPush;
import com.ixriza.sdk.user.IxriZaUser;
import com.ixriza.sdk.user.base.share.IxriZaShare;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.util.PSNative;

public class AppActivity extends Cocos2dxActivity implements IDownloaderClient {
    private static final float SMOOTHING_FACTOR = 0.005F;
    private static final String TAG = AppActivity.class.getSimpleName();

    /**
     * A static, freshly created empty Bundle that callDelayedInit passes to the user SDK and to
     * payment setup; onCreate's parameter of the same name shadows it and is never stored here.
     */
    private static Bundle savedInstanceState = new Bundle();

    /**
     * Set by the permission callback and read through the static isGranted(), which also enables
     * network-change handling when this is true.
     */
    private static boolean isGranted = false;
    /**
     * Set by waittingToGrant. If it is true when callDelayedInit runs, it is cleared and
     * main_runMyApp is called once on the GL thread.
     */
    private static boolean isWaitting = false;
    private static boolean isMainInit = false;
    /**
     * Makes callDelayedInit's setup run only once. onCreate resets it, so a recreated activity,
     * which still sees the old static value, initialises again.
     */
    private static boolean isInit = false;

    /**
     * Dotted IPv4 address of the current Wi-Fi connection, filled by callDelayedInit; it keeps
     * this initial value until then.
     */
    static String hostIPAdress = "0.0.0.0";

    /**
     * Read from TargetConfigure in onCreate. When it is false, the permission grant goes straight
     * to callDelayedInit.
     */
    private static boolean useExpansionFiles = false;
    /**
     * Replaced by the installed versionCode when permission is granted, and used to build the
     * expected expansion file name.
     */
    private static int expansionMainVersion = 0;
    /**
     * The exact byte size the main expansion file must have for expansionFilesDelivered to accept
     * it.
     */
    private static long expansionMainBytes = 234275566;

    /**
     * Becomes true when main_runMyApp is started or when isGranted() reports a grant;
     * isNetworkStateChangeEnabled exposes it.
     */
    private static boolean networkStateChangeEnabled = false;
    private static final XAPKFile[] xAPKS = {
    };

    /**
     * Client stub created once in initializeDownloadUI. While it exists, onResume connects it and
     * onStop disconnects it.
     */
    private IStub mDownloaderClientStub;
    /**
     * Proxy to the download service. It is null until onServiceConnected runs, and the dashboard
     * buttons call through it.
     */
    private IDownloaderService mRemoteService;

    private TextView mStatusText;
    private TextView mProgressFraction;
    private TextView mProgressPercent;
    private TextView mAverageSpeed;
    private TextView mTimeRemaining;
    private View mDashboard;
    private View mCellMessage;

    private Button mPauseButton;
    private Button mWiFiSettingsButton;
    private RelativeLayout mProgressLayout;

    private ProgressBar mPB;

    private boolean mCancelValidation;
    /**
     * Mirrors the paused state currently shown, so the pause button knows whether to request
     * continue or pause.
     */
    private boolean mStatePaused;
    private int mState;

    private NetWorkStateReceiver netWorkStateReceiver;

    /**
     * One expected expansion file: whether it is the main file, its version and its size in bytes.
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    public void initializeExpansionFiles() {
        try {
            boolean expansionFilesDelivered = true;
            // When the file is present, control skips the download block and goes straight to
            // callDelayedInit.
            expansionFilesDelivered = expansionFilesDelivered();

            if (!expansionFilesDelivered) {
                Log.i(TAG, "Attempting to download expansion file");

                // Build an Intent to start this activity from the Notification
                Intent notifierIntent = getIntent();
                // Relaunch intent for the download notification. It targets this same activity
                // with the launch intent's action and categories, and CLEAR_TOP brings the
                // existing instance forward instead of stacking a new one.
                Intent intent = new Intent(this, getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(notifierIntent.getAction());
                if (notifierIntent.getCategories() != null) {
                    for (String category : notifierIntent.getCategories()) {
                        intent.addCategory(category);
                    }
                }

                // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0 and
                // refreshes it on each call.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // NO_DOWNLOAD_REQUIRED means the service has nothing to fetch. Any other result
                // means a download is under way, so the dashboard is built and game init waits for
                // STATE_COMPLETED in onDownloadStateChanged.
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, SampleDownloaderService.class);

                Log.d(TAG, "startResult = " + startResult);
                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    initializeDownloadUI();
                    return;
                } else {
                    Log.w(TAG, "NO_DOWNLOAD_REQUIRED");
                }
            }

            // Reached both when the file exists and when the service reports that no download is
            // needed, whatever the log text says.
            Log.d(TAG, "expansionFilesDelivered() = true");
            callDelayedInit();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, neither the download UI nor callDelayedInit runs.
            Log.e(TAG, "Failure trying to download or validate expansion file! MAYDAY!");
            e.printStackTrace();
        }
    }

    /**
     * Ignores the requested theme and always applies the fullscreen no-title theme, so any theme
     * set on this activity ends up fullscreen.
     */
    @Override
    public void setTheme(int resid) {
        super.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        Cocos2dxHelper.initActivity(this);
        super.setEnableVirtualButton(false);
        Log.d(TAG, "useExpansionFiles 666");
        super.onCreate(savedInstanceState);
        // Reset so that callDelayedInit runs its setup for this instance, because the static flag
        // survives activity recreation.
        isInit = false;

        JavaUtils.init(this);
        TargetConfigure.init(this);
        // Read after TargetConfigure.init, like every other TargetConfigure getter below.
        useExpansionFiles = TargetConfigure.getUseExpansionFiles();
        Log.d(TAG, "useExpansionFiles = " + useExpansionFiles);

        String tag = TargetConfigure.getChannel();

        // IxriZa
        Log.d("SDK_TEST", TargetConfigure.codes());
        // The language is set before init. App id, key and channel tag come from TargetConfigure,
        // and the beta flag switches both SDK logging and beta server mode.
        IxriZaGame.setLanguage(IxriZaLanguage.ENGLISH);
        IxriZaGame.init(this, TargetConfigure.getAppID(), TargetConfigure.getAppKey(), tag);
        IxriZa.setLogEnable(TargetConfigure.isBeta());

        Log.d("SDK_TEST", TargetConfigure.isBeta() ? "YES" : "No");
        EnvironmentManager.setBetaServerMode(TargetConfigure.isBeta());
        // Handles a push message carried by the launch intent; onNewIntent does the same for later
        // intents.
        IxriZaPush.checkPushMessage(getIntent(), this);
        IxriZaData.reportLaunch(TargetConfigure.getAppID(), TargetConfigure.getAppKey(), tag, IxriZaGame.GAME_VERSION);

        // Startup continues only from this callback. A grant leads to expansion handling or to
        // callDelayedInit, and a denial closes the activity.
        IxriZaPermission.requestSDCardPermission(this, new PermissionListener() {
            @Override
            public void onGranted() {
                isGranted = true;

                if (useExpansionFiles) {
                    try {
                        // Expansion file names are keyed to the installed versionCode. If the
                        // lookup fails, the previous value (0 by default) is used.
                        expansionMainVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    initializeExpansionFiles();
                } else {
                    Log.d(TAG, "do not useExpansionFiles done.");
                    callDelayedInit();
                }
            }

            @Override
            public void onDenied(List<String> denyPermissions) {
                isGranted = false;
                AppActivity.this.finish();
            }
        });

        // Crash reporting starts here, whatever the permission outcome turns out to be.
        Fabric.with(this, new Crashlytics());
    }

    public void callDelayedInit() {
        Log.d(TAG, "useExpansionFiles 444 callDelayedInit");

        // Reached from the permission grant, from initializeExpansionFiles and from download
        // completion. The static flag turns every later call into a no-op until onCreate resets
        // it.
        if (!isInit) {
            isInit = true;

            // delayedInit is told whether expansion files are in use; after that the orientation
            // is locked to sensor portrait.
            delayedInit(useExpansionFiles);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            // 必须获取到权限 InitSDK才可以进行
            UserSDKManager.init(this, savedInstanceState);

            // The host address is taken once here and is not refreshed on network changes.
            hostIPAdress = getHostIpAddress();
            PSNative.init(this);
            AndroidPayment.init(this, savedInstanceState);

            Log.d(TAG, String.format("????>>>%b", isWaitting));
            // If waittingToGrant was not called before this point, this method never starts
            // main_runMyApp.
            if (isWaitting) {
                Log.d(TAG, "useExpansionFiles 444");
                isWaitting = false;

                // The Lua call is posted to the GL thread, and the network-change flag is raised
                // just before main_runMyApp starts.
                this.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(\"main_runMyApp\", \"\");");
                        networkStateChangeEnabled = true;
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("main_runMyApp", "");
                    }
                });
            }
        }
    }

    public boolean isNetworkStateChangeEnabled() {
        return networkStateChangeEnabled;
    }

    public String getHostIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // The address is stored with the first octet in the lowest byte
        return (ipAddress & 0xFF) + "." + ((ipAddress >>> 8) & 0xFF) + "." + ((ipAddress >>> 16) & 0xFF) + "." + ((ipAddress >>> 24) & 0xFF);
    }

    /**
     * Only raises isWaitting. The game start it asks for happens in callDelayedInit, so a call
     * made after that method has already run is not acted on here.
     */
    public static void waittingToGrant() {
        Log.d(TAG, "waittingToGrant>>>");

        isWaitting = true;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");

        // Reattaches the download client so progress is reported to this activity again; it pairs
        // with the disconnect in onStop.
        if (null != mDownloaderClientStub) {
            Log.d(TAG, "connecting");
            mDownloaderClientStub.connect(this);
        }

        super.onResume();

        // The receiver is created once and registered on every resume; onPause unregisters it,
        // which keeps the registrations balanced.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }

        IntentFilter filter = new IntentFilter();
        // This is the system connectivity-change broadcast action, so the receiver gets network
        // changes while the activity is resumed.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkStateReceiver, filter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(netWorkStateReceiver);

        super.onPause();
    }

    @Override
    protected void onStop() {
        mCancelValidation = true;

        if (null != mDownloaderClientStub) {
            Log.i(TAG, "disconnecting");
            mDownloaderClientStub.disconnect(this);
        }

        super.onStop();
    }

    /**
     * Static query that also marks main init as started and, when permission was granted, enables
     * network-state handling. It returns false until onGranted runs, and after a denial.
     */
    public static boolean isGranted() {
        Log.d(TAG, "isGranted>>>");
        isMainInit = true;

        if (isGranted) {
            networkStateChangeEnabled = true;
        }

        return isGranted;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Push messages can also arrive through later intents delivered to the running activity.
        IxriZaPush.checkPushMessage(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment helper sees the result first; the login and share handlers receive it
        // whether or not payment handled it.
        if (AndroidPayment.getHelper().handleActivityResult(requestCode, resultCode, data)) {
            Log.d("WOE", "onActivityResult handled by IABUtil.");
        }

        IxriZaUser.onGoogleLoginResult(requestCode, resultCode, data);
        IxriZaShare.onShareResult(requestCode, resultCode, data);
    }

    @Override
    public void onTrimMemory(int level) {
    }

    /**
     * Stores and logs the downloader state only when it differs from the last one.
     */
    private void setState(int newState) {
        if (mState != newState) {
            mState = newState;
            Log.d(TAG, "newstate = " + mState);
        }
    }

    private void setButtonPausedState(boolean paused) {
        mStatePaused = paused;
        Log.d(TAG, paused ? "Paused" : "Downloading");
    }

    /**
     * Returns true only when the main expansion file for expansionMainVersion exists with exactly
     * expansionMainBytes bytes; a patch file is not checked.
     */
    boolean expansionFilesDelivered() {
        boolean allFilesPresent = false;

        String fileName = Helpers.getExpansionAPKFileName(this, true, expansionMainVersion);

        if (!Helpers.doesFileExist(this, fileName, expansionMainBytes, false)) {
            Log.w(TAG, "file doesn't exist for " + fileName + " w/size: " + expansionMainBytes);
        } else {
            allFilesPresent = true;
        }

        return allFilesPresent;
    }

    private void initializeDownloadUI() {
        // The stub is created only once, so a retry after a failure reuses it.
        if (null == mDownloaderClientStub) {
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService.class);
        }

        // Replaces the game view with the download layout. On a retry it runs again, rebuilding
        // the views and restoring the pause listener that a failure had replaced with retry.
        setContentView(R.layout.main);

        mPB = (ProgressBar) findViewById(com.ixriza.ctk.R.id.progressBar);

        mStatusText = (TextView) findViewById(R.id.statusText);
        mProgressFraction = (TextView) findViewById(R.id.progressAsFraction);
        mProgressPercent = (TextView) findViewById(R.id.progressAsPercentage);
        mAverageSpeed = (TextView) findViewById(R.id.progressAverageSpeed);
        mTimeRemaining = (TextView) findViewById(R.id.progressTimeRemaining);

        mDashboard = findViewById(R.id.downloaderDashboard);
        mCellMessage = findViewById(R.id.approveCellular);
        mPauseButton = (Button) findViewById(R.id.pauseButton);
        mWiFiSettingsButton = (Button) findViewById(R.id.wifiSettingsButton);

        // Does nothing until the service proxy exists. Otherwise it requests the opposite of the
        // shown state and flips that state at once, before the service confirms.
        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoteService == null) {
                    Log.e(TAG, "remote service not initialized");
                    return;
                }

                if (mStatePaused) {
                    mRemoteService.requestContinueDownload();
                } else {
                    mRemoteService.requestPauseDownload();
                }

                setButtonPausedState(!mStatePaused);
            }
        });

        mWiFiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        // The prompt is shown only in the states that need cellular permission; this button allows
        // cellular download, resumes it and hides the prompt.
        Button resumeOnCell = (Button) findViewById(R.id.resumeOverCellular);
        resumeOnCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                mRemoteService.requestContinueDownload();
                mCellMessage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onServiceConnected(Messenger m) {
        Log.i(TAG, "onServiceConnected");
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    private static native boolean nativeIsLandScape();

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        mAverageSpeed.setText(getString(R.string.kilobytes_per_second, Helpers.getSpeedString(progress.mCurrentSpeed)));
        mTimeRemaining.setText(getString(R.string.time_remaining, Helpers.getTimeRemaining(progress.mTimeRemaining)));

        // Byte counts are shifted right by 8 (divided by 256) to fit the ProgressBar's int range;
        // for example, 234275566 bytes become 915138.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (progress.mOverallProgress >> 8));
        // The percentage uses the full long values: 117137783 of 234275566 bytes gives 50%.
        mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
        mProgressFraction.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
    }

    @Override
    public void onDownloadStateChanged(final int newState) {
        Log.i(TAG, "onDownloadStateChange, newState = " + newState);

        setState(newState);

        // Default is dashboard shown and cellular prompt hidden; each case then sets paused and
        // indeterminate.
        boolean showDashboard = true;
        boolean showCellMessage = false;
        boolean paused;
        boolean indeterminate;

        boolean initDelay = false;
        boolean isFailed = false;

        switch (newState) {
            case IDownloaderClient.STATE_IDLE:
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_FETCHING_URL:
            case IDownloaderClient.STATE_CONNECTING:
                paused = false;
                indeterminate = true;
                break;

            case IDownloaderClient.STATE_DOWNLOADING:
                paused = false;
                indeterminate = false;
                mStatusText.setText(getString(R.string.downloading_expansion_file));
                break;

            // Every failure state leads to the retry branch below.
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                paused = true;
                showDashboard = false;
                indeterminate = false;
                isFailed = true;
                break;

            // States that need cellular permission show the prompt in place of the dashboard.
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                showDashboard = false;
                paused = true;
                indeterminate = false;
                showCellMessage = true;
                break;

            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;

            // Completion changes no views and hands control to callDelayedInit.
            case IDownloaderClient.STATE_COMPLETED:
                showDashboard = false;
                initDelay = true;
                paused = false;
                indeterminate = false;
                break;

            // An unknown state is shown as paused with an indeterminate bar.
            default:
                paused = true;
                indeterminate = true;
                break;
        }

        // On failure the dashboard is shown even though showDashboard is false, and the pause
        // button becomes a retry that runs initializeExpansionFiles again.
        if (isFailed) {
            mDashboard.setVisibility(View.VISIBLE);
            mCellMessage.setVisibility(View.GONE);
            mStatusText.setText("Failed to download expansion file.");

            mPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initializeExpansionFiles();
                }
            });

            mPauseButton.setText(R.string.retry);
        } else {
            // Returns before any view is updated.
            if (initDelay) {
                callDelayedInit();
                return;
            } else {
                int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
                // Visibility is set only when it differs from the current value.
                if (mDashboard.getVisibility() != newDashboardVisibility) {
                    mDashboard.setVisibility(newDashboardVisibility);
                }
            }
        }

        int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
        if (mCellMessage.getVisibility() != cellMessageVisibility) {
            mCellMessage.setVisibility(cellMessageVisibility);
        }

        mPB.setIndeterminate(indeterminate);
        // The button state follows the service-reported state and overrides the immediate flip
        // made by a click.
        setButtonPausedState(paused);
        Log.d(TAG, "paused = " + paused + ", indeterminate = " + indeterminate);
    }
}
