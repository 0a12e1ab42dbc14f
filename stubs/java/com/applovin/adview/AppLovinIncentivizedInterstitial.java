// AppLovin SDK stand-in: preload always delivers an ad on the main looper; show plays it to its
// end and closes it (a test may set fullyWatched false).
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinIncentivizedInterstitial {
	public static boolean fullyWatched = true;
	private AppLovinAd loadedAd;

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loadedAd = new AppLovinAd();
				listener.adReceived(loadedAd);
			}
		});
	}

	public void show(Activity activity, Object rewardListener, AppLovinAdVideoPlaybackListener videoPlaybackListener,
			AppLovinAdDisplayListener displayListener) {
		AppLovinAd ad = loadedAd;
		if (ad == null) {
			return;
		}
		loadedAd = null;
		displayListener.adDisplayed(ad);
		videoPlaybackListener.videoPlaybackBegan(ad);
		videoPlaybackListener.videoPlaybackEnded(ad, fullyWatched ? 100 : 0, fullyWatched);
		displayListener.adHidden(ad);
	}
}
