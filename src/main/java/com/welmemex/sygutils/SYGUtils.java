/*
 * Wraps Facebook login, sharing and app invites, an AppLovin rewarded video, Facebook app-event
 * activation and an AppsFlyer purchase event behind one shared instance. init must run first with
 * the host activity; it builds the callback manager, dialogs and invite content, and starts the
 * first video preload. Each public action stores the caller's ISYGUtilsCallback in one shared
 * field. The SDK listeners report through whichever callback was stored last, using 1 for success
 * and 0 for failure plus a string-resource message. The host activity forwards onActivityResult,
 * onPause and onResume so that results and app events reach these objects.
 */
package com.welmemex.sygutils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SYGUtils {
    /**
     * Set by getInstance on its first call and returned unchanged after that.
     */
    public static SYGUtils mSYGUtils;

    private Activity mActivity;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private AppInviteDialog appInviteDialog;
    private AppInviteContent mContent;
    /**
     * Holds only the most recent caller's callback, so a result that arrives after another action
     * has started goes to the newer callback.
     */
    private ISYGUtilsCallback mISYGUtilsCallback;
    private AppLovinIncentivizedInterstitial myIncent;
    /**
     * True only between a successful preload and the next playRewarded call or failed preload.
     */
    private boolean mVideoLoadComplete = false;
    /**
     * Reset before each show, set by the playback listener, and read when the ad closes.
     */
    private boolean mVideoFullyWatched = false;

    public static SYGUtils getInstance() {
        if (null == mSYGUtils) {
            mSYGUtils = new SYGUtils();
        }
        return mSYGUtils;
    }

    /**
     * The other methods dereference the fields set here, so this must be called before any of
     * them.
     */
    public void init(final Activity activity) {
        mActivity = activity;

        FacebookSdk.sdkInitialize(activity);
        AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
        // A single CallbackManager is shared by the login, invite and share callbacks, and
        // onActivityResult feeds it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        shareDialog = new ShareDialog(activity);
        // The invite content is built once from string resources and reused for every invite.
        mContent = new AppInviteContent.Builder()
                .setApplinkUrl(activity.getString(R.string.app_link_url))
                .setPreviewImageUrl(activity.getString(R.string.preview_image_url))
                .build();
        appInviteDialog = new AppInviteDialog(mActivity);
        appInviteDialog.registerCallback(callbackManager, inviteCallback);
        AppLovinSdk.initializeSdk(mActivity.getApplicationContext());
        myIncent = AppLovinIncentivizedInterstitial.create(activity);
        // The load listener sets mVideoLoadComplete, so playRewarded works only after a preload
        // succeeds.
        myIncent.preload(appLovinAdLoadListener);
    }

    /**
     * The caller hears back only on success, because loginCallback's cancel and error handlers are
     * empty.
     */
    public void login(ISYGUtilsCallback isygUtilsCallback) {
        mISYGUtilsCallback = isygUtilsCallback;
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "user_friends"));
    }

    public void invite(ISYGUtilsCallback isygUtilsCallback) {
        mISYGUtilsCallback = isygUtilsCallback;
        // When the dialog cannot be shown, failure is reported right away and no dialog opens.
        if (AppInviteDialog.canShow()) {
            appInviteDialog.show(mContent);
        } else {
            mISYGUtilsCallback.onInviteCallback(0, mActivity.getString(R.string.tips_invite_failed));
        }
    }

    public void shareLinks(ISYGUtilsCallback isygUtilsCallback, String msg) {
        mISYGUtilsCallback = isygUtilsCallback;
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(mActivity.getString(R.string.share_content_title))
                    .setContentDescription(mActivity.getString(R.string.share_description))
                    .setContentUrl(Uri.parse(mActivity.getString(R.string.share_content_url)))
                    .setImageUrl(Uri.parse(mActivity.getString(R.string.share_image_url)))
                    .build();
            // The share callback is registered again on each call, just before the dialog is
            // shown.
            shareDialog.registerCallback(callbackManager, shareCallback);
            shareDialog.show(linkContent);
        } else {
            mISYGUtilsCallback.onShareCallback(0, mActivity.getString(R.string.tips_share_failed));
        }
    }

    public void playRewarded(ISYGUtilsCallback isygUtilsCallback) {
        mISYGUtilsCallback = isygUtilsCallback;
        // Example: if the preload started in init succeeds, the first call shows the ad. A second
        // call made before the next preload finishes sees false, reports failure and starts
        // another preload.
        if (mVideoLoadComplete) {
            // Clearing the flag here sends any call made while this ad is open, or before its
            // replacement loads, to the failure branch.
            mVideoLoadComplete = false;
            mVideoFullyWatched = false;
            myIncent.show(mActivity, null, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    // Only the fullyWatched flag is kept; percentViewed is ignored.
                    mVideoFullyWatched = fullyWatched;
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // The next ad is preloaded when this one closes. A watched video's success is
                    // reported on close.
                    myIncent.preload(appLovinAdLoadListener);
                    // If the video was closed early, the caller receives no callback at all,
                    // neither success nor failure.
                    if (mVideoFullyWatched) {
                        mISYGUtilsCallback.onPlayRewardedCallback(1, "");
                    }
                }
            });
        } else {
            // A new preload starts here so that a later call can succeed.
            myIncent.preload(appLovinAdLoadListener);
            mISYGUtilsCallback.onPlayRewardedCallback(0, mActivity.getString(R.string.tips_video_load_failed));
        }
    }

    public void onPause() {
        AppEventsLogger.deactivateApp(mActivity);
    }

    public void onResume() {
        AppEventsLogger.activateApp(mActivity);
    }

    /**
     * Must be called from the host activity's onActivityResult, or login, share and invite results
     * never reach their callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isVideoLoadComplete() {
        return mVideoLoadComplete;
    }


    /**
     * Puts the four values under AppsFlyer's af_ keys, with the revenue boxed as a Float, and
     * tracks them as the af_purchase event.
     */
    public void onPurchaseEvent(float af_revenue, String af_content_type, String af_content_id, String af_currency) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", af_revenue);
        eventValue.put("af_content_type", af_content_type);
        eventValue.put("af_content_id", af_content_id);
        eventValue.put("af_currency", af_currency);
        AppsFlyerLib.trackEvent(mActivity, "af_purchase", eventValue);
    }

    /**
     * Maps success to 1 and both cancel and error to 0, each with its own message resource.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            mISYGUtilsCallback.onShareCallback(1, mActivity.getString(R.string.tips_share_success));
        }

        @Override
        public void onCancel() {
            mISYGUtilsCallback.onShareCallback(0, mActivity.getString(R.string.tips_share_cancel));
        }

        @Override
        public void onError(FacebookException e) {
            mISYGUtilsCallback.onShareCallback(0, mActivity.getString(R.string.tips_share_failed));
        }
    };

    private FacebookCallback<AppInviteDialog.Result> inviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
        @Override
        public void onSuccess(AppInviteDialog.Result result) {
            mISYGUtilsCallback.onInviteCallback(1, mActivity.getString(R.string.tips_invite_success));
        }

        @Override
        public void onCancel() {
            mISYGUtilsCallback.onInviteCallback(0, mActivity.getString(R.string.tips_invite_cancel));
        }

        @Override
        public void onError(FacebookException e) {
            mISYGUtilsCallback.onInviteCallback(0, mActivity.getString(R.string.tips_invite_failed));
        }
    };

    /**
     * Reports success with a fixed English message; cancel and error produce no callback.
     */
    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            mISYGUtilsCallback.onLoginCallback(1, "Login success!");
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {

        }
    };

    /**
     * Shared by init, playRewarded's failure branch and adHidden. Each result overwrites the flag,
     * so the preload that finishes last decides it.
     */
    private AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            mVideoLoadComplete = true;
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            mVideoLoadComplete = false;
        }
    };
}
