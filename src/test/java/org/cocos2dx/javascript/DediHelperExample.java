/*
 * Replays one short game session against DediHelper without assertions, so it only shows what each
 * call prints. The session starts analytics and sets up ads with consent 0. It then loads and
 * shows an interstitial and a rewarded ad, shows again with nothing loaded, and sends three
 * analytics events.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host's part: the engine's activity hands itself to Cocos2dxHelper, then the game's
 * JavaScript calls DediHelper's static entry points. Every emitted line and event goes to the
 * console. Run with: mvn -q test -Dtest=DediHelperExample
 */
@RunWith(RobolectricTestRunner.class)
public class DediHelperExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxHelper.init(activity);

        DediHelper.InitFirebaseAnalytics();
        // Consent 0 makes each ad request carry npa=1 extras, as DediHelperTest checks.
        DediHelper.InitAdmob("interstitial-unit", "rewarded-unit", 0);
        DediHelper.LoadAdmob();
        DediHelper.ShowAdmob();
        DediHelper.LoadRewarded();
        DediHelper.ShowRewarded();
        DediHelper.ShowAdmob();
        DediHelper.SendAnalyticsLevelUp(2);
        DediHelper.SendAnalyticsSceneShow("menu");
        DediHelper.SendAnalyticsEarnVirtualCurrency("coins", 50);
    }
}
