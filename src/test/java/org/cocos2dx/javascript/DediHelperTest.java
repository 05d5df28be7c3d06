/*
 * Checks DediHelper only through the log: scripts sent to the game go under the bridge's tag, ad
 * loads under AdsStandIn and analytics events under FirebaseAnalytics. Each test calls the static
 * entry points in the order the game would and compares the captured lines, in order, with exact
 * emit strings. Loads and shows finish inside the call here, so asserts can follow at once; the
 * reload test advances the main looper instead.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** DediHelper is a singleton that keeps its state from test to test; setUp clears loaded ads. */
@RunWith(RobolectricTestRunner.class)
public class DediHelperTest {
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Each entry is one script DediHelper passed to the JavaScript bridge, such as
     * cc.game.emit("OnAdmobAdLoaded").
     */
    private static List<String> emitted() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    private static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Before
    public void setUp() {
        // A fresh Activity each time, because a test may leave a finishing one registered, and
        // that would make every later show fail.
        Cocos2dxHelper.init(newActivity());
        // Showing is how these tests drop a loaded ad; a leftover one would make the next
        // LoadAdmob emit nothing, like the second load in interstitialLoadsOnceShowsAndCloses.
        if (DediHelper.IsAdLoaded()) {
            DediHelper.ShowAdmob();
        }
        if (DediHelper.IsRewardedLoaded()) {
            DediHelper.ShowRewarded();
        }
        ShadowLog.clear();
    }

    @Test
    public void quitAppKillsTheProcessAndExitsWithZero() {
        // Turns System.exit into an exception so the test JVM keeps running; the empty
        // checkPermission lets every other permission check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            DediHelper.QuitApp();
            fail("QuitApp returned");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The exception stopped QuitApp at System.exit, yet the process is already marked killed,
        // so the kill comes before the exit; ShadowProcess only records it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void createEmitAsStringEscapesStringsAndWritesNullAsText() {
        DediHelper helper = DediHelper.getInstance();
        // Quote and backslash get a backslash, and newline and carriage return become \n and \r,
        // so the value stays one JavaScript string literal; the int 2 is written bare.
        assertEquals("cc.game.emit(\"E\", 2, \"a\\\"b\\\\c\\nd\\r\")", helper.createEmitAsString("E", 2, "a\"b\\c\nd\r"));
        // A null argument is written as the quoted text "null", not as JavaScript null.
        assertEquals("cc.game.emit(\"E\", 0, \"x\", \"null\")", helper.createEmitAsString("E", 0, "x", null));
    }

    @Test
    public void initAdmobEmitsConsentAndBothIds() {
        DediHelper.InitAdmob("inter-id", "rewarded-id", 1);
        assertEquals(Arrays.asList("cc.game.emit(\"OnAdmobInitialized\", 1, \"inter-id\", \"rewarded-id\")"), emitted());
    }

    @Test
    public void interstitialLoadsOnceShowsAndCloses() {
        DediHelper.InitAdmob("inter-id", "rewarded-id", 1);
        ShadowLog.clear();
        DediHelper.LoadAdmob();
        // While an ad is already loaded, the second load adds no second OnAdmobAdLoaded.
        DediHelper.LoadAdmob();
        assertTrue(DediHelper.IsAdLoaded());
        DediHelper.ShowAdmob();
        assertFalse(DediHelper.IsAdLoaded());
        // Showing with nothing loaded emits OnAdmobInterstitialShowed with 0 and the text "null".
        DediHelper.ShowAdmob();
        assertEquals(Arrays.asList(
                "cc.game.emit(\"OnAdmobAdLoaded\")",
                "cc.game.emit(\"OnAdmobInterstitialShowed\", 1, \"showed\")",
                "cc.game.emit(\"OnAdmobInterstitialImpression\")",
                "cc.game.emit(\"OnAdmobInterstitialClosed\")",
                "cc.game.emit(\"OnAdmobInterstitialShowed\", 0, \"null\")"), emitted());
    }

    @Test
    public void interstitialLoadErrorAndFailedShowAreReported() {
        // An empty id fails the load with code 1, which reaches the game as OnAdmobLoadAdError
        // with that code and message.
        DediHelper.InitAdmob("", "rewarded-id", 1);
        ShadowLog.clear();
        DediHelper.LoadAdmob();
        assertFalse(DediHelper.IsAdLoaded());

        // Calling InitAdmob again replaces the id; the last line being "failed" rather than "null"
        // shows this load succeeded.
        DediHelper.InitAdmob("inter-id", "rewarded-id", 1);
        DediHelper.LoadAdmob();
        // Registering a finished Activity makes the show fail, which shows that ShowAdmob takes
        // its Activity from Cocos2dxHelper.
        Activity finishing = newActivity();
        finishing.finish();
        Cocos2dxHelper.init(finishing);
        DediHelper.ShowAdmob();
        // A failed show still drops the ad, so the game has to load again.
        assertFalse(DediHelper.IsAdLoaded());
        List<String> lines = emitted();
        assertEquals("cc.game.emit(\"OnAdmobLoadAdError\", 1, \"Invalid request: the ad unit id is empty\")", lines.get(0));
        assertEquals("cc.game.emit(\"OnAdmobInterstitialShowed\", 0, \"failed\")", lines.get(lines.size() - 1));
    }

    @Test
    public void requestAsksForNonPersonalisedAdsUnlessConsentIsOne() {
        // Consent 0 attaches an AdMobAdapter extras bundle with npa=1, which appears at the end of
        // the load's log line.
        DediHelper.InitAdmob("inter-id", "rewarded-id", 0);
        DediHelper.LoadAdmob();
        assertTrue(logs("AdsStandIn").get(0).endsWith("extras {AdMobAdapter=Bundle[{npa=1}]}"));

        DediHelper.ShowAdmob();
        ShadowLog.clear();
        DediHelper.InitAdmob("inter-id", "rewarded-id", 1);
        DediHelper.LoadAdmob();
        // Consent 1 adds no extras at all, rather than a bundle with npa=0.
        assertTrue(logs("AdsStandIn").get(0).endsWith("extras {}"));
    }

    @Test
    public void rewardedLoadsShowsRewardsAndCloses() {
        DediHelper.InitAdmob("inter-id", "", 1);
        ShadowLog.clear();
        DediHelper.LoadRewarded();
        assertEquals(Arrays.asList("cc.game.emit(\"OnAdmobLoadRewardedError\", 1, \"Invalid request: the ad unit id is empty\")"), emitted());
        DediHelper.InitAdmob("inter-id", "rewarded-id", 1);
        ShadowLog.clear();
        DediHelper.LoadRewarded();
        assertTrue(DediHelper.IsRewardedLoaded());
        // The reward, with amount 1 and its type, is emitted after the impression and before the
        // close.
        DediHelper.ShowRewarded();
        assertFalse(DediHelper.IsRewardedLoaded());
        DediHelper.ShowRewarded();
        assertEquals(Arrays.asList(
                "cc.game.emit(\"OnAdmobRewardedLoaded\")",
                "cc.game.emit(\"OnAdmobRewardedShowed\", 1, \"showed\")",
                "cc.game.emit(\"OnAdmobRewardedImpression\")",
                "cc.game.emit(\"OnAdmobUserEarnedReward\", 1, \"reward\")",
                "cc.game.emit(\"OnAdmobRewardedClosed\")",
                "cc.game.emit(\"OnAdmobRewardedShowed\", 0, \"null\")"), emitted());
    }

    @Test
    public void scheduledReloadsLoadAfterOneMinute() {
        DediHelper.InitAdmob("inter-id", "rewarded-id", 1);
        DediHelper.getInstance().scheduleReloadAdmob();
        DediHelper.getInstance().scheduleReloadAdmobRewarded();
        // After 59 s neither load has run; one more second reaches 60 s and both run, so each
        // delay is exactly one minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(DediHelper.IsAdLoaded());
        assertFalse(DediHelper.IsRewardedLoaded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(DediHelper.IsAdLoaded());
        assertTrue(DediHelper.IsRewardedLoaded());
    }

    @Test
    public void analyticsSendsLogOneEventEachWithItsParameters() {
        DediHelper.InitFirebaseAnalytics();
        DediHelper.SendAnalyticsEarnVirtualCurrency("gems", 5);
        DediHelper.SendAnalyticsGameState("game_start", "classic", true);
        DediHelper.SendAnalyticsLevelUp(3);
        DediHelper.SendAnalyticsSceneShow("menu");
        DediHelper.SendAnalyticsSpendVirtualCurrency("gems", 2, "hint");
        // Keys come out sorted, and amounts arrive as Double (5 becomes 5.0), the level as Long
        // and the flag as Boolean, so parameter types are checked too.
        assertEquals(Arrays.asList(
                "event earn_virtual_currency value=5.0 (Double) virtual_currency_name=gems (String)",
                "event game_start game_mode=classic (String) is_time_challenge=true (Boolean)",
                "event level_up level=3 (Long)",
                "event scene_show scene_name=menu (String)",
                "event spend_virtual_currency item_name=hint (String) value=2.0 (Double) virtual_currency_name=gems (String)"),
                logs("FirebaseAnalytics"));
    }
}
