/*
 * Bridges a Unity game to native Android SDKs. Unity calls the public static methods, and most of
 * them post work to the UI thread through the activity held in instance. That work calls the R2
 * account SDK, the Google Games, Facebook and billing bridge classes, Adjust or Helpshift, and
 * reports outcomes back with UnityPlayer.UnitySendMessage to the R2GameSDK object as plain
 * strings. The static fields r2Uid, thirdPartyUid and thirdPartyType carry account state between
 * calls: logins set them, and the bind, unbind and binding-check calls read them. onCreate must
 * run first, because it sets up Adjust and Helpshift and stores instance, which most entry points
 * dereference.
 */
package valnovo.com.qookia.megami.valnovo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;
import com.onevcat.uniwebview.AndroidPlugin;
import com.r2games.sdk.R2SDK;
import com.r2games.sdk.callbacks.R2Callback;
import com.r2games.sdk.entity.R2Error;
import com.r2games.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.r2games.sdk.entity.response.ResponseLoginData;
import com.r2games.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.r2games.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.r2games.sdk.r2api.R2SDKAPI;
import com.r2games.sdk.r2api.callback.R2APICallback;
import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * AndroidPlugin is an Activity subclass here (it supplies onCreate, runOnUiThread, getWindow and
 * finish), so the lifecycle and permission callbacks below run on the game's activity.
 */
public class ValnoVo extends AndroidPlugin {

    /**
     * Separator for every multi-field string sent to Unity. It is static and mutable, so changing
     * it changes the login and bind payloads alike.
     */
    public static String breakChar = ",";
    /**
     * Only thirdPartyType gets the empty-string initializer; r2Uid and thirdPartyUid start as null
     * until a login, SetupUid or a binding check assigns them.
     */
    public static String r2Uid, thirdPartyUid, thirdPartyType = "";
    /**
     * Set at the end of onCreate; the static entry points use it for runOnUiThread, so calling
     * them before onCreate finishes dereferences null.
     */
    public static ValnoVo instance;

    /**
     * Every SDK and bridge call in this class receives this activity rather than instance,
     * including calls made inside onCreate.
     */
    public static Activity GetActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * This request code is matched in onRequestPermissionsResult.
     */
    private static int REQUEST_READ_EXTERNAL_STORAGE = 0;

    /**
     * Sets up the tracking SDK first, then the support SDK, and stores instance last, after both
     * have been set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

        // The Adjust config is built against Unity's current activity as its context, with the
        // production environment chosen above.
        AdjustConfig config = new AdjustConfig(ValnoVo.GetActivity(), appToken, environment);

        long secretId = 0L;
        long info1 = 0L;
        long info2 = 0L;
        long info3 = 0L;
        long info4 = 0L;

        // The app secret has to be on the config before Adjust.onCreate takes that config on the
        // next line.
        config.setAppSecret(secretId, info1, info2, info3, info4);

        Adjust.onCreate(config);

        // Helpshift is installed here too, with the game's own key, domain and app id.
        String helpshiftApiKey = "YOUR_HELPSHIFT_API_KEY";
        String helpshiftDomain = "valnovo.helpshift.com";
        String helpshiftAppId = "valnovo_platform_20180101000000000-0123456789abcde";
        // Core.init registers the support provider before Core.install; install is attempted only
        // after that registration.
        Core.init(All.getInstance());
        try {
            Core.install(getApplication(), helpshiftApiKey, helpshiftDomain, helpshiftAppId);
        } catch (InstallException e) {
            // An install failure is only printed, so startup continues and instance is still
            // assigned below.
            e.printStackTrace();
        }
        instance = this;
    }

    /**
     * Only delegates; Adjust pause and resume are not tied to this lifecycle but are called from
     * Unity through AdjustOnPause and AdjustOnResume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Initializes the R2 SDK on the calling thread, then queues the storage-permission check.
     */
    public static void Init() {
        R2SDKAPI.getInstance(GetActivity()).init();
        // Unity calls this on its own thread; the notice is a dialog, so it is shown on the UI
        // thread.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionCheck();
            }
        });
    }

    /**
     * Lets Unity set the uid that Unbind, BindGoogleGames and BindFacebook read, without running a
     * login.
     */
    public static void SetupUid(String id) {
        r2Uid = id;
    }

    /**
     * Starts the R2 login UI and answers Unity through LoginCallBack with either a seven-field
     * string or the SDK's error text through ShowError.
     */
    public static void Login() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2SDKAPI.getInstance(GetActivity()).login(GetActivity(), new R2APICallback<ResponseLoginData>() {
                    @Override
                    public void onCompleted(int resultCode, String resultStr,
                                            ResponseLoginData responseLoginData) {
                        // Success is judged only by the result code equalling HTTP_OK (200); any
                        // other code forwards resultStr to ShowError instead of LoginCallBack.
                        if (HttpURLConnection.HTTP_OK == resultCode) {
                            r2Uid = responseLoginData.getR2Uid();
                            String userName = responseLoginData.getR2UserName();
                            String timeSign = responseLoginData.getTimestamp();
                            String signature = responseLoginData.getSign();

                            // Each flag is 1 when the account is bound to that service, else 0,
                            // and both can be 1.
                            int isFB = 0, isGG = 0;
                            if (responseLoginData.isBoundToFbAccount()) isFB = 1;
                            if (responseLoginData.isBoundToGoogleGamesAccount()) isGG = 1;

                            String guid = "0"; //Ignore

                            // When both services are bound, the Google Games uid wins and is
                            // stored in both thirdPartyUid and the Google bridge; the Facebook
                            // bridge uid is then left unchanged.
                            if (isGG == 1) {
                                thirdPartyUid = R2GoogleGamesBridge.uid = responseLoginData.getGPUid();
                            } else if (isFB == 1) {
                                thirdPartyUid = R2FacebookBridge.uid = responseLoginData.getFBUid();
                            }

                            // Fields in order: name, uid, timestamp, sign, FB flag, GG flag, guid.
                            // Example: user "amy", uid "1001", timestamp "1500", sign "abc", bound
                            // only to Facebook gives "amy,1001,1500,abc,1,0,0".
                            String sUnity = userName + breakChar
                                    + r2Uid + breakChar
                                    + timeSign + breakChar
                                    + signature + breakChar
                                    + isFB + breakChar
                                    + isGG + breakChar
                                    + guid;

                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", sUnity);
                        } else {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "ShowError", resultStr);
                        }

                        // Runs after both the success and the error branch, so the window flag is
                        // cleared whatever the login outcome.
                        HideNavigationBar();
                    }
                });
            }
        });
    }

    /**
     * Clears FLAG_LAYOUT_NO_LIMITS on the activity window. It posts to the UI thread itself, so it
     * can be called from SDK callbacks on any thread.
     */
    public static void HideNavigationBar() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        });
    }

    /**
     * Reports "1" when the R2 SDK holds a stored token and "0" otherwise, so Unity can choose
     * between LoginWithToken and a fresh login.
     */
    public static void CheckTokenExists() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean _bResult = R2SDK.getInstance(GetActivity()).isTokenExists(GetActivity());
                UnityPlayer.UnitySendMessage("R2GameSDK", "CheckTokenExistsCallBack", _bResult ? "1" : "0");
            }
        });
    }

    /**
     * Logs in silently with the stored token. The callback shape is success, cancel or error
     * instead of a result code.
     */
    public static void LoginWithToken() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2SDK.getInstance(GetActivity()).loginWithToken(GetActivity(), new R2Callback<ResponseLoginData>() {

                    public void onSuccess(ResponseLoginData a_LD) {
                        // A null response on success is reported as an empty LoginCallBack string,
                        // the same string SwitchByGoogleGames sends for code 306.
                        if (a_LD != null) {

                            r2Uid = a_LD.getR2Uid();
                            String userName = a_LD.getR2UserName();
                            String timeSign = a_LD.getTimestamp();
                            String signature = a_LD.getSign();

                            int is_fb = 0;
                            int is_gp = 0;
                            if (a_LD.isBoundToFbAccount()) is_fb = 1;
                            if (a_LD.isBoundToGoogleGamesAccount()) is_gp = 1;

                            String guid = "0"; //Ignore

                            if (is_gp == 1) {
                                thirdPartyUid = R2GoogleGamesBridge.uid = a_LD.getGPUid();
                            } else if (is_fb == 1) {
                                thirdPartyUid = R2FacebookBridge.uid = a_LD.getFBUid();
                            }

                            // Same field order and separator as Login; the int flags formatted
                            // with %s come out as "1" or "0".
                            String sUnity = String.format("%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s", userName, r2Uid, timeSign, signature, is_fb, is_gp, guid);
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", sUnity);
                        } else {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "");
                        }

                        HideNavigationBar();
                    }


                    public void onCancel() {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Cancel");
                        HideNavigationBar();
                    }

                    // The error is appended through R2Error's string form after an "Error,"
                    // prefix; the same pattern is used by every error callback in this class.
                    public void onError(R2Error a_Error) {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Error," + a_Error);
                        HideNavigationBar();
                    }
                });
            }
        });
    }


    /**
     * Same payload handling as LoginWithToken, but the R2 SDK is asked to create a new temporary
     * account instead of reusing a token.
     */
    public static void LoginWithNewTempInGame() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                R2SDK.getInstance(GetActivity()).loginWithNewTempInGame(GetActivity(), new R2Callback<ResponseLoginData>() {
                    @Override
                    public void onSuccess(ResponseLoginData a_LD) {

                        if (a_LD != null) {


                            r2Uid = a_LD.getR2Uid();
                            String userName = a_LD.getR2UserName();
                            String timeSign = a_LD.getTimestamp();
                            String signature = a_LD.getSign();

                            int is_fb = 0;
                            int is_gp = 0;
                            if (a_LD.isBoundToFbAccount()) is_fb = 1;
                            if (a_LD.isBoundToGoogleGamesAccount()) is_gp = 1;

                            String guid = "0"; //Ignore

                            if (is_gp == 1) {
                                thirdPartyUid = R2GoogleGamesBridge.uid = a_LD.getGPUid();
                            } else if (is_fb == 1) {
                                thirdPartyUid = R2FacebookBridge.uid = a_LD.getFBUid();
                            }

                            String sUnity = String.format("%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s", userName, r2Uid, timeSign, signature, is_fb, is_gp, guid);
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", sUnity);
                        } else {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "");
                        }

                        HideNavigationBar();
                    }

                    @Override
                    public void onCancel() {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Cancel");
                        HideNavigationBar();
                    }

                    @Override
                    public void onError(R2Error a_Error) {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Error," + a_Error);
                        HideNavigationBar();
                    }
                });
            }
        });
    }


    /**
     * LogoutCallBack is sent with an empty string as soon as logout returns, without any result
     * check; r2Uid and thirdPartyUid are not cleared.
     */
    public static void Logout() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2SDKAPI.getInstance(GetActivity()).logout(GetActivity());

                UnityPlayer.UnitySendMessage("R2GameSDK", "LogoutCallBack", "");
            }
        });
    }

    public static void CheckThirdPartyUserBinding() {
        // This reads the static thirdPartyUid and thirdPartyType when it is called, so a check
        // that follows before the runnable runs does not change this query. CheckGoogleBinding
        // and CheckFacebookBinding set both before calling it. A direct call uses whatever values
        // were left from earlier.
        final String _tpUid = thirdPartyUid, _tpType = thirdPartyType;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success Unity receives only the R2 uid linked to the queried third-party uid,
                // as given by the relationship data.
                R2SDK.getInstance(GetActivity()).queryR2UidByThirdPartyUid(_tpUid, _tpType, new R2Callback<ResponseQueryIdsRelationshipData>() {

                    public void onSuccess(ResponseQueryIdsRelationshipData _rst) {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "CheckThirdPartyUserBindingCallBack", _rst.getR2Uid());
                    }

                    public void onCancel() {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "CheckThirdPartyUserBindingCallBack", "Cancel");
                    }

                    public void onError(R2Error error) {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "CheckThirdPartyUserBindingCallBack", "Error," + error);
                    }
                });
            }
        });
    }

    public static void Unbind(String tp_id) {
        // The type is stored for later binding checks. The runnable reads the argument, so a
        // binding check that follows before it runs does not change the type unbound.
        thirdPartyType = tp_id;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The r2Uid here is the static field read when the runnable runs, not a value
                // captured at call time, so a login that completes in between changes which
                // account is unbound.
                R2SDK.getInstance(GetActivity()).unbindThridPartyUid(r2Uid, tp_id, new R2Callback<ResponseUnbindThirdPartyUidData>() {

                    public void onSuccess(ResponseUnbindThirdPartyUidData _Result) {
                        // Only thirdPartyUid is cleared; R2GoogleGamesBridge.uid and
                        // R2FacebookBridge.uid keep their values, so a later CheckGoogleBinding or
                        // CheckFacebookBinding copies the bridge uid back.
                        thirdPartyUid = "";
                        // Unity receives the raw JSON of the unbind response rather than a
                        // comma-joined string.
                        UnityPlayer.UnitySendMessage("R2GameSDK", "UnbindCallBack", _Result.getOriginalJson());
                    }

                    public void onError(R2Error a_Error) {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "UnbindCallBack", "Error," + a_Error);
                    }

                    public void onCancel() {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "UnbindCallBack", "Cancel");
                    }
                });
            }
        });
    }

    /**
     * Starts Google Games sign-in through the bridge; this method itself sends nothing to Unity.
     */
    public static void DoGoogleGamesLoginNoPlus() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2GoogleGamesBridge.DoGoogleGameLoginnoPlus(GetActivity());
            }
        });
    }

    /**
     * Reports "1" or "0" through GoogleGamesSignOutCallBack from the bridge's Boolean result.
     */
    public static void DoGoogleGamesSignOut() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean bSuccess = R2GoogleGamesBridge.DoGoogleGamesSignOut(GetActivity());
                UnityPlayer.UnitySendMessage("R2GameSDK", "GoogleGamesSignOutCallBack", bSuccess ? "1" : "0");
            }
        });
    }

    /**
     * Reports "1" or "0" through IsPlayerLoggedInWithGoogleGamesCallBack from the bridge's Boolean
     * result.
     */
    public static void IsPlayerLoggedInWithGoogleGames() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean bResult = R2GoogleGamesBridge.IsPlayerLoggedInWithGoogleGames(GetActivity());
                if (bResult) {
                    UnityPlayer.UnitySendMessage("R2GameSDK", "IsPlayerLoggedInWithGoogleGamesCallBack", "1");
                } else {
                    UnityPlayer.UnitySendMessage("R2GameSDK", "IsPlayerLoggedInWithGoogleGamesCallBack", "0");
                }
            }
        });
    }

    /**
     * Queries with type "3" and the uid held by the Google bridge, which the login callbacks set
     * when the account is bound to Google Games; without such a login the bridge uid is whatever
     * it held before.
     */
    public static void CheckGoogleBinding() {
        thirdPartyUid = R2GoogleGamesBridge.uid;
        thirdPartyType = "3";
        CheckThirdPartyUserBinding();
    }

    /**
     * Binds Google Games to the static r2Uid read when the runnable runs, so r2Uid must be set by
     * a login or SetupUid first.
     */
    public static void BindGoogleGames() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2SDKAPI.getInstance(GetActivity()).bindGoogleGames(GetActivity(), r2Uid, new R2APICallback<ResponseBindThirdPartyUidData>() {
                    public void onCompleted(int code, String resultStr, ResponseBindThirdPartyUidData responseBindData) {
                        if (HttpURLConnection.HTTP_OK == code) {
                            // Four fields: the input R2 uid, the input third-party uid, the R2 uid
                            // already tied to that third-party uid, and the third-party uid
                            // already tied to the input R2 uid. Example: "1001,g77,1001,g77".
                            String sUnity = String.format("%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s", responseBindData.getInputR2Uid(), responseBindData.getInputTPUid(), responseBindData.getR2UidOfInputTPUid(), responseBindData.getTpUidOfInputR2Uid());
                            UnityPlayer.UnitySendMessage("R2GameSDK", "BindGoogleGamesCallBack", sUnity);
                        } else if (code == -600) {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "BindGoogleGamesCallBack", "Cancel");
                        } else {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "BindGoogleGamesCallBack", "Error," + resultStr);
                        }
                    }
                });
            }
        });
    }

    /**
     * Switches accounts through Google Games. The flags are fixed at FB 0 and GG 1, and neither
     * thirdPartyUid nor the bridge uid is updated here.
     */
    public static void SwitchByGoogleGames() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2SDKAPI.getInstance(GetActivity()).switchByGoogleGames(GetActivity(), new R2APICallback<ResponseLoginData>() {
                    @Override
                    public void onCompleted(int resultCode, String resultStr,
                                            ResponseLoginData responseLoginData) {
                        if (HttpURLConnection.HTTP_OK == resultCode) {
                            r2Uid = responseLoginData.getR2Uid();
                            String userName = responseLoginData.getR2UserName();
                            String timeSign = responseLoginData.getTimestamp();
                            String signature = responseLoginData.getSign();
                            int isFB = 0;
                            int isGG = 1;
                            String guid = "0"; //Ignore
                            String sUnity = userName + breakChar
                                    + r2Uid + breakChar
                                    + timeSign + breakChar
                                    + signature + breakChar
                                    + isFB + breakChar
                                    + isGG + breakChar
                                    + guid;
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", sUnity);
                        } else if (resultCode == 306) {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "");
                        } else if (resultCode == -600) {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Cancel");
                        } else {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Error," + resultStr);
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs in with the Google Games uid. Unlike LoginWithToken and LoginWithNewTempInGame, its
     * callbacks do not call HideNavigationBar.
     */
    public static void loginWithGoogleGamesUid() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                R2SDK.getInstance(GetActivity()).loginWithGoogleGamesUid(GetActivity(), new R2Callback<ResponseLoginData>() {

                    public void onSuccess(ResponseLoginData a_LD) {
                        if (a_LD != null) {
                            r2Uid = a_LD.getR2Uid();
                            String userName = a_LD.getR2UserName();
                            String timeSign = a_LD.getTimestamp();
                            String signature = a_LD.getSign();

                            // The flags are fixed at FB 0 and GG 1 rather than read from the
                            // response, so the Google Games branch below is the one taken and the
                            // Google uid is stored.
                            int is_fb = 0;
                            int is_gp = 1;

                            String guid = "0"; //Ignore

                            if (is_gp == 1) {
                                thirdPartyUid = R2GoogleGamesBridge.uid = a_LD.getGPUid();
                            } else if (is_fb == 1) {
                                thirdPartyUid = R2FacebookBridge.uid = a_LD.getFBUid();
                            }

                            String sUnity = String.format("%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s", userName, r2Uid, timeSign, signature, is_fb, is_gp, guid);
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", sUnity);
                        } else {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "");
                        }
                    }

                    public void onCancel() {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Cancel");
                    }

                    public void onError(R2Error a_Error) {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Error," + a_Error);
                    }
                });
            }
        });
    }

    /**
     * Logs in with the Facebook uid. The flags are fixed at FB 1 and GG 0, so the Facebook uid is
     * stored in thirdPartyUid and the Facebook bridge; HideNavigationBar is not called.
     */
    public static void LoginWithFacebookUid() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2SDK.getInstance(GetActivity()).loginWithFacebookUid(GetActivity(), new R2Callback<ResponseLoginData>() {

                    @Override
                    public void onSuccess(ResponseLoginData a_LD) {
                        if (a_LD != null) {
                            r2Uid = a_LD.getR2Uid();
                            String userName = a_LD.getR2UserName();
                            String timeSign = a_LD.getTimestamp();
                            String signature = a_LD.getSign();

                            int is_fb = 1;
                            int is_gp = 0;

                            String guid = "0"; //Ignore

                            if (is_gp == 1) {
                                thirdPartyUid = R2GoogleGamesBridge.uid = a_LD.getGPUid();
                            } else if (is_fb == 1) {
                                thirdPartyUid = R2FacebookBridge.uid = a_LD.getFBUid();
                            }

                            String sUnity = String.format("%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s", userName, r2Uid, timeSign, signature, is_fb, is_gp, guid);
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", sUnity);
                        } else {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Cancel");
                    }

                    @Override
                    public void onError(R2Error a_Error) {
                        UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Error," + a_Error);
                    }
                });
            }
        });
    }

    public static void DoIabPayExternalTrack(String externalTrack, String serverID, String r2Uid, String roleId, String mobileTrans, String adjustTrackToken, double adjustTrackAmount) {
        // The purchase parameters are stored on the UI thread right before the call that reads
        // them, because it receives only the activity; a later call cannot overwrite them first.
        // The r2Uid parameter shadows the static field of the same name.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2GoogleIabBridge.IabPayExternalTrackSetup(externalTrack, serverID, r2Uid, roleId, mobileTrans, adjustTrackToken, adjustTrackAmount);
                R2GoogleIabBridge.DoIabPayExternalTrack(GetActivity());
            }
        });
    }

    public static void GetIabProducts(String[] product_ids) {
        // The product ids are stored right before GetIabProducts, which receives only the
        // activity, so a later call cannot overwrite them first.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2GoogleIabBridge.SetIabProductIds(product_ids);
                R2GoogleIabBridge.GetIabProducts(GetActivity());
            }
        });
    }

    public static void ShowGoogleGamesAchievements() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2GoogleGamesBridge.ShowAchievements(GetActivity());
            }
        });
    }

    /**
     * Not posted to the UI thread: the bridge call runs on whatever thread Unity calls from, as
     * does the increment below.
     */
    public static void GoogleGamesUnlockAchievement(String achId) {
        R2GoogleGamesBridge.UnlockAchievement(GetActivity(), achId);
    }

    /**
     * Adds num_inc steps to the achievement through the bridge; the count is passed on unchanged.
     */
    public static void GoogleGamesIncrementAchievement(String achId, int num_inc) {
        R2GoogleGamesBridge.IncrementAchievement(GetActivity(), achId, num_inc);
    }

    //facebook
    public static void FacebookInit() {
        // Each Facebook entry point below only posts the matching bridge call to the UI thread
        // with the current activity.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2FacebookBridge.Init(GetActivity());
            }
        });
    }

    public static void FacebookLogin() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2FacebookBridge.Login(GetActivity());
            }
        });
    }

    public static void FacebookLogout() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2FacebookBridge.Logout(GetActivity());
            }
        });
    }

    /**
     * Reports "1" or "0" through IsFbLoggedInCallBack from the bridge's Boolean result.
     */
    public static void IsFbLoggedIn() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Boolean bResult = R2FacebookBridge.isFbLoggedIn(GetActivity());
                if (bResult) {
                    UnityPlayer.UnitySendMessage("R2GameSDK", "IsFbLoggedInCallBack", "1");
                } else {
                    UnityPlayer.UnitySendMessage("R2GameSDK", "IsFbLoggedInCallBack", "0");
                }
            }
        });
    }

    /**
     * Queries with type "2" and the uid held by the Facebook bridge, which the login callbacks set
     * when the account is bound to Facebook.
     */
    public static void CheckFacebookBinding() {
        thirdPartyUid = R2FacebookBridge.uid;
        thirdPartyType = "2";
        CheckThirdPartyUserBinding();
    }

    /**
     * Mirrors BindGoogleGames for Facebook: it uses the static r2Uid, sends the same four-field
     * string on 200 and "Cancel" on -600, and otherwise sends "Error," plus resultStr.
     */
    public static void BindFacebook() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2SDKAPI.getInstance(GetActivity()).bindFacebook(GetActivity(), r2Uid, new R2APICallback<ResponseBindThirdPartyUidData>() {
                    public void onCompleted(int code, String resultStr, ResponseBindThirdPartyUidData responseBindData) {
                        if (HttpURLConnection.HTTP_OK == code) {
                            String sUnity = String.format("%s" + breakChar + "%s" + breakChar + "%s" + breakChar + "%s", responseBindData.getInputR2Uid(), responseBindData.getInputTPUid(), responseBindData.getR2UidOfInputTPUid(), responseBindData.getTpUidOfInputR2Uid());
                            UnityPlayer.UnitySendMessage("R2GameSDK", "BindFacebookCallBack", sUnity);
                        } else if (code == -600) {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "BindFacebookCallBack", "Cancel");
                        } else {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "BindFacebookCallBack", "Error," + resultStr);
                        }
                    }
                });
            }
        });
    }

    /**
     * Mirrors SwitchByGoogleGames with the flags fixed at FB 1 and GG 0. Code 306 gives an empty
     * string, -600 gives "Cancel", and thirdPartyUid is not updated.
     */
    public static void SwitchByFacebook() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2SDKAPI.getInstance(GetActivity()).switchByFacebook(GetActivity(), new R2APICallback<ResponseLoginData>() {

                    @Override
                    public void onCompleted(int resultCode, String resultStr,
                                            ResponseLoginData responseLoginData) {
                        if (HttpURLConnection.HTTP_OK == resultCode) {
                            r2Uid = responseLoginData.getR2Uid();
                            String userName = responseLoginData.getR2UserName();
                            String timeSign = responseLoginData.getTimestamp();
                            String signature = responseLoginData.getSign();
                            int isFB = 1;
                            int isGG = 0;
                            String guid = "0"; //Ignore
                            String sUnity = userName + breakChar
                                    + r2Uid + breakChar
                                    + timeSign + breakChar
                                    + signature + breakChar
                                    + isFB + breakChar
                                    + isGG + breakChar
                                    + guid;
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", sUnity);
                        } else if (resultCode == 306) {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "");
                        } else if (resultCode == -600) {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Cancel");
                        } else {
                            UnityPlayer.UnitySendMessage("R2GameSDK", "LoginCallBack", "Error," + resultStr);
                        }
                    }
                });
            }
        });
    }

    public static void FacebookShareLinkContent(String contentLinkUrl) {
        // The URL is stored right before ShareLinkContent, which receives only the activity, so a
        // later call cannot overwrite it first.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2FacebookBridge.contentLinkUrl = contentLinkUrl;
                R2FacebookBridge.ShareLinkContent(GetActivity());
            }
        });
    }

    /**
     * Asks the bridge for invitable friends; any result is reported by the bridge, not by this
     * method.
     */
    public static void FacebookGetInvitableFriends() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2FacebookBridge.GetInvitableFriends(GetActivity());
            }
        });
    }

    public static void FacebookDoGameRequest(String requestMessage, String suggestionsFacebookIds) {
        // The request message and suggested ids are stored right before DoGameRequest, which
        // receives only the activity, so a later call cannot overwrite them first.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2FacebookBridge.SetupGameRequestParm(requestMessage, suggestionsFacebookIds);
                R2FacebookBridge.DoGameRequest(GetActivity());
            }
        });
    }

    /**
     * This two-argument FacebookLogout sets the bridge's preview image and app-link URLs on the UI
     * thread and then calls AppInvite, so both values are in place before the invite reads them.
     */
    public static void FacebookLogout(String _previewImageUrl, String _applinkurl) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                R2FacebookBridge.previewImageUrl = _previewImageUrl;
                R2FacebookBridge.appLinkUrl = _applinkurl;
                R2FacebookBridge.AppInvite(GetActivity());
            }
        });
    }

    /**
     * Builds a new AdjustEvent from the token on each call and tracks it; no revenue or parameters
     * are attached.
     */
    public static void AddAdjustEvent(String eventToken) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdjustEvent event = new AdjustEvent(eventToken);
                Adjust.trackEvent(event);
            }
        });
    }

    /**
     * Unity calls this and AdjustOnResume to keep Adjust's session state in step with the game,
     * because the activity's own onResume does not call Adjust.
     */
    public static void AdjustOnPause() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adjust.onPause();
            }
        });
    }

    public static void AdjustOnResume() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Adjust.onResume();
            }
        });
    }

    /**
     * Must run on the UI thread because it shows a dialog; Init posts it there. On API 23 and
     * above, when the permission is not yet granted, it shows a notice before asking.
     */
    public static void PermissionCheck() {
        /* For android 6.0 */
        /* Request the read external storage permission */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(GetActivity().getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The notice has only a positive button; both that button and cancelling the
                // dialog lead to the same permission request, so the user cannot dismiss it
                // without being asked.
                new AlertDialog.Builder(GetActivity())
                        .setMessage("為了下載及儲存遊戲數據，需獲取您手機媒體庫及檔案存取限權，必須同意授權才能繼續操作。")
                        .setTitle("注意事項")
                        .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // REQUEST_READ_EXTERNAL_STORAGE (0) is the code
                                // onRequestPermissionsResult checks, so the answer is routed to
                                // the branch below.
                                ActivityCompat.requestPermissions(GetActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                ActivityCompat.requestPermissions(GetActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    /**
     * Handles only request code 0. A grant ends the flow; a denial either asks again or, once the
     * system will no longer prompt, offers the settings screen and finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            // An empty result array, which Android delivers when a request is interrupted, falls
            // into the denial branch because the length must be exactly 1.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // success
            } else {
                // When the system still allows a rationale, the same notice is shown and the
                // permission is requested again, so repeated denials loop back here.
                if (ActivityCompat.shouldShowRequestPermissionRationale(GetActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(GetActivity())
                            .setMessage("為了下載及儲存遊戲數據，需獲取您手機媒體庫及檔案存取限權，必須同意授權才能繼續操作。")
                            .setTitle("注意事項")
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(GetActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    ActivityCompat.requestPermissions(GetActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
                                }
                            })
                            .create()
                            .show();
                } else {
                    // Reached when the system will no longer show its prompt, so the only options
                    // are the settings screen or closing; every choice in this dialog ends with
                    // finish().
                    new AlertDialog.Builder(GetActivity())
                            .setMessage("為了下載及儲存遊戲數據，需獲取您手機媒體庫及檔案存取限權，必須同意授權才能繼續操作。")
                            .setTitle("注意事項")
                            .setPositiveButton("重新設定權限", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's details page in system settings, built from
                                    // the package name, so the user can grant the permission
                                    // there.
                                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    // The activity is finished right after launching settings, so
                                    // the game does not resume on its own with the permission
                                    // still missing.
                                    startActivityForResult(intent, 100);
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            }
        } else {
            // Other request codes are passed on to AndroidPlugin's own handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Cancels every notification this app has posted, using the notification service of the Unity
     * activity returned by AndroidPlugin.
     */
    public static void CancelAllNotification() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManager mNotificationManager = (NotificationManager) AndroidPlugin.getUnityActivity_().getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
            }
        });
    }

    /**
     * Runs on the calling thread and passes null as the third argument to Core.login.
     */
    public static void HelpshiftLogin(String id, String name) {
        Core.login(id, name, null);
    }

    /**
     * Opens the Helpshift FAQ screen with the player's role name, level, server and R2 uid
     * attached as custom metadata. The r2uid parameter is used, not the static r2Uid.
     */
    public static void HelpshiftShow(String rolename, String rolelevel, String serverid, String r2uid) {
        HashMap hm = new HashMap();
        hm.put("rolename", rolename);
        hm.put("rolelevel", rolelevel);
        hm.put("serverid", serverid);
        hm.put("r2uid", r2uid);

        // The raw HashMap holds exactly the four string entries above; the Metadata wraps it for
        // the ApiConfig built next.
        Metadata meta = new Metadata(hm);

        ApiConfig config =
                new ApiConfig.Builder()
                        .setCustomMetadata(meta)
                        .build();
        // Not posted to the UI thread; the FAQ screen opens on the Unity activity from
        // AndroidPlugin, not from GetActivity.
        Support.showFAQs(getUnityActivity_(), config);
    }
}
