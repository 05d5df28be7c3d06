/*
 * Connects a Cocos2d-x JavaScript game to mobile interstitial and rewarded ads and to Firebase
 * Analytics through one lazily created shared instance. The script side calls the static entry
 * points, which forward to instance methods that move SDK calls onto the Android UI thread. Ad
 * results come back through the callback fields; these update the cached ad fields and then queue
 * a cc.game.emit script on the GL thread, so game code receives named events. initAdmob stores the
 * unit IDs and consent flag that the load methods, createAdRequest and the initialized event read.
 * initFirebaseAnalytics sets the field that every analytics send uses.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import f1.d_2;

import n0.f_2;
import n0.k_2;
import n0.l_2;
import n0.o_2;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import t0.b_2;
import t0.c_2;

import y0.a_2;

public class DediHelper {   
    /**
     * Stored by initAdmob and read by each later load call and by the initialized event.
     */
    private String mAdUnitId;
    private String mRewardedUnitId;
    /**
     * The cached interstitial, where non-null means ready to show. Only the load callback sets it.
     * A load failure, a close or a failed show clears it, which makes isAdLoaded false and lets
     * loadAdmob request again.
     */
    private a_2 mInterstitialAd;
    /**
     * The cached rewarded ad, with the same null-means-not-ready rule, managed by the rewarded
     * load and show callbacks.
     */
    private f1.c_2 mRewardedAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Event names emitted through cc.game.emit; they must match the listener names on the script
     * side exactly.
     */
    private static final String OnAdmobInitialized = "OnAdmobInitialized";
    private static final String OnAdmobAdLoaded = "OnAdmobAdLoaded";
    private static final String OnAdmobLoadAdError = "OnAdmobLoadAdError";
    private static final String OnAdmobInterstitialImpression = "OnAdmobInterstitialImpression";
    private static final String OnAdmobInterstitialShowed = "OnAdmobInterstitialShowed";
    private static final String OnAdmobInterstitialClosed = "OnAdmobInterstitialClosed";
    private static final String OnAdmobRewardedLoaded = "OnAdmobRewardedLoaded";
    private static final String OnAdmobLoadRewardedError = "OnAdmobLoadRewardedError";
    private static final String OnAdmobRewardedImpression = "OnAdmobRewardedImpression";
    private static final String OnAdmobRewardedShowed = "OnAdmobRewardedShowed";
    private static final String OnAdmobRewardedClosed = "OnAdmobRewardedClosed";
    private static final String OnAdmobUserEarnedReward = "OnAdmobUserEarnedReward";

	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a partly constructed instance.
	 */
	private volatile static DediHelper _instance;         
	
	/**
	 * A value of 1 gives plain ad requests; any other value adds the non-personalized extra in
	 * createAdRequest. It is also sent as the numeric argument of OnAdmobInitialized.
	 */
	private int mUserConsent;

    private void LogD(String message)
    {
        Log.d(DediHelper.class.getSimpleName(), message);
    }   

    // Escapes a value so it stays inside a double-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // A null passes through, and StringBuilder.append then writes the text null into the
        // script.
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first so the backslashes added for quotes and newlines are not
        // doubled again. For example, a"b becomes a\"b and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
    
    /**
     * Builds an event with no arguments, such as cc.game.emit("OnAdmobAdLoaded"). The name is
     * inserted unescaped, and only the constants above are passed here.
     */
    private String createEmitAsString(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append("cc.game.emit(\"");
        sb.append(name);
        sb.append("\")");

        return sb.toString();
    }

    /**
     * For example, ("OnAdmobLoadAdError", 3, "No fill") yields cc.game.emit("OnAdmobLoadAdError",
     * 3, "No fill"). The int goes in unquoted, and the string is quoted and escaped.
     */
    public String createEmitAsString(String name, int param1, String param2){
        StringBuilder sb = new StringBuilder();

        sb.append("cc.game.emit(\"");
        sb.append(name);
        sb.append("\", ");
        sb.append(param1);
        sb.append(", \"");
        sb.append(escapeJsString(param2));
        sb.append("\")");

        return sb.toString();
    }

    /**
     * Only the initialized event uses this form, carrying the consent flag and both unit IDs as
     * separate quoted strings.
     */
    public String createEmitAsString(String name, int param1, String param2, String param3){
        StringBuilder sb = new StringBuilder();

        sb.append("cc.game.emit(\"");
        sb.append(name);
        sb.append("\", ");
        sb.append(param1);
        sb.append(", \"");
        sb.append(escapeJsString(param2));
        sb.append("\", \"");
        sb.append(escapeJsString(param3));
        sb.append("\")");

        return sb.toString();
    }
    
    /**
     * The static entry points let the script bridge call plain static methods; each one creates
     * the shared instance on first use.
     */
    public static void InitAdmob(String adUnitId, String rewardedUnitId, int userConsent) {
        DediHelper.getInstance().initAdmob(adUnitId, rewardedUnitId, userConsent);
    }
    
    public static void InitFirebaseAnalytics() {
        DediHelper.getInstance().initFirebaseAnalytics();
    }

    public static boolean IsAdLoaded() {
        return DediHelper.getInstance().isAdLoaded();
    }

    public static boolean IsRewardedLoaded() {
        return DediHelper.getInstance().isRewardedLoaded();
    }

    public static void LoadAdmob() {
        DediHelper.getInstance().loadAdmob();
    }

    public static void LoadRewarded() {
        DediHelper.getInstance().loadRewarded();
    }

    public static void QuitApp() {
        DediHelper.getInstance().quitApp();
    }

    public static void SendAnalyticsEarnVirtualCurrency(String name, int value) {
        DediHelper.getInstance().sendAnalyticsEarnVirtualCurrency(name, value);
    }

    public static void SendAnalyticsGameState(String state, String mode, boolean isTimeChallenge) {
        DediHelper.getInstance().sendAnalyticsGameState(state, mode, isTimeChallenge);
    }

    public static void SendAnalyticsLevelUp(int level) {
        DediHelper.getInstance().sendAnalyticsLevelUp(level);
    }

    public static void SendAnalyticsSceneShow(String name) {
        DediHelper.getInstance().sendAnalyticsSceneShow(name);
    }

    public static void SendAnalyticsSpendVirtualCurrency(String name, int value, String virtualGoodId) {
        DediHelper.getInstance().sendAnalyticsSpendVirtualCurrency(name, value, virtualGoodId);
    }

    public static void ShowAdmob() {
        DediHelper.getInstance().showAdmob();
    }

    public static void ShowRewarded() {
        DediHelper.getInstance().showRewarded();
    }

	/**
	 * The first null check avoids locking once the instance exists; the second, inside the lock,
	 * stops two threads that both saw null from each creating one.
	 */
	public static DediHelper getInstance() {
        if (_instance == null) {
            synchronized (DediHelper.class) {
                // double check
                if (_instance == null) {
                    _instance = new DediHelper();

                }
            }
        }

        return _instance;
    }

    /**
     * Stores the settings on the calling thread before the UI-thread hop, so loads made after this
     * call read the new values.
     */
    public void initAdmob(String adUnitId, final String rewardedUnitId, int userConsent) {        
        mAdUnitId = adUnitId;
        mRewardedUnitId = rewardedUnitId;
        mUserConsent = userConsent;
        Cocos2dxHelper.getActivity().runOnUiThread(()->{
            // mAdInitCallback is handed over here, and its shown code emits OnAdmobInitialized
            // when it is invoked.
            MobileAds.a(Cocos2dxHelper.getActivity(), mAdInitCallback);
        });
    }

    public void initFirebaseAnalytics(){
        Cocos2dxHelper.getActivity().runOnUiThread(()->{
            // Assigned on the UI thread; the analytics sends also post to the UI thread, so a send
            // posted after this runs after the assignment.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity()); 
        });
    }

    public boolean isAdLoaded(){
        return mInterstitialAd != null;
    }
    
    public boolean isRewardedLoaded(){
        return mRewardedAd != null;
    }

    public void loadAdmob() {
        // Returns early while an interstitial is cached, so repeated calls do not replace a ready
        // ad.
        if (isAdLoaded()) {
            return;
        }

        // The request is built on the calling thread, so it uses mUserConsent as it stands at this
        // moment.
        f_2 request = createAdRequest();
        Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            a_2.b(Cocos2dxHelper.getActivity(), mAdUnitId, request, mAdLoadCallback);
        });
    }

    public void loadRewarded() {
        // Same guard as loadAdmob, applied to the rewarded cache.
        if (isRewardedLoaded()) {
            return;
        }

        f_2 request = createAdRequest();
        Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            f1.c_2.b(Cocos2dxHelper.getActivity(), mRewardedUnitId, request, mRewardedAdLoadCallback);
        });
    }

    public void quitApp(){
        // killProcess ends the current process by its own pid.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    
    public void scheduleReloadAdmob(){
        // Handler.postDelayed takes milliseconds, so loadAdmob runs 60 seconds later on the main
        // looper; the early return in loadAdmob makes this a no-op if an ad is cached by then.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadAdmob, 60000);
    }
    
    public void scheduleReloadAdmobRewarded(){
        new Handler(Looper.getMainLooper()).postDelayed(this::loadRewarded, 60000);
    }

    public void sendAnalyticsEarnVirtualCurrency(String name, int value) {
        Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name", name);
        // The int is stored as a double, so a value of 5 is logged as 5.0.
        bundle.putDouble("value", value);
        Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            mFirebaseAnalytics.a("earn_virtual_currency", bundle);
        });
    }

    public void sendAnalyticsGameState(String state, String mode, boolean isTimeChallenge) {
        Bundle bundle = new Bundle();
        bundle.putString("game_mode", mode);
        bundle.putBoolean("is_time_challenge", isTimeChallenge);
        Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            // The state string itself is the event name, so each game state is logged as its own
            // event, with mode and flag as parameters.
            mFirebaseAnalytics.a(state, bundle);
        });
    }

    public void sendAnalyticsLevelUp(int level) {
        Bundle bundle = new Bundle();
        // putLong widens the int; level 7 is logged as 7L.
        bundle.putLong("level", level);
        Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            mFirebaseAnalytics.a("level_up", bundle);
        });
    }
    
    public void sendAnalyticsSceneShow(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("scene_name", name);
        Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            mFirebaseAnalytics.a("scene_show", bundle);
        });
    }

    public void sendAnalyticsSpendVirtualCurrency(String name, int value, String virtualGoodId) {
        Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name", name);
        // Stored as a double like the earn event; virtualGoodId goes under item_name.
        bundle.putDouble("value", value);
        bundle.putString("item_name", virtualGoodId);
        Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            mFirebaseAnalytics.a("spend_virtual_currency", bundle);
        });
    }

    public void showAdmob(){
        // With nothing cached, no SDK call is made and the script is told at once through the same
        // Showed event a failed show uses.
        if(isAdLoaded()){
            Cocos2dxHelper.getActivity().runOnUiThread(() -> {
                mInterstitialAd.e(Cocos2dxHelper.getActivity());
            });
        }else{
            Cocos2dxHelper.runOnGLThread(()->{
                // Result code 0 with the text "null" marks this no-ad case, as distinct from 0
                // with "failed" and 1 with "showed" from the show callback.
                Cocos2dxJavascriptJavaBridge.evalString(createEmitAsString(OnAdmobInterstitialShowed, 0, "null"));
            });
        }
    }
    
    public void showRewarded(){
        if(isRewardedLoaded()){
            Cocos2dxHelper.getActivity().runOnUiThread(() -> {
                // mUserEarnedRewardListener receives the reward, separately from
                // mRewardedCallback, which reports show and close events.
                mRewardedAd.d(Cocos2dxHelper.getActivity(), mUserEarnedRewardListener);
            });
        }else{
            Cocos2dxHelper.runOnGLThread(()->{
                Cocos2dxJavascriptJavaBridge.evalString(createEmitAsString(OnAdmobRewardedShowed, 0, "null"));
            });
        }        
    }

    public f_2 createAdRequest() {
        f_2.a_2 builder;

        // Only exactly 1 counts as consent; 0, negative or any other value takes the else branch.
        if(mUserConsent == 1){
            builder = new f_2.a_2();
        } else {
            // Without consent, request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            builder = new f_2.a_2().b(AdMobAdapter.class, extras);
        }
        // Both branches end in the same build call, so the consent choice only changes which
        // extras the builder holds.
        return builder.c();
    }
    
    /**
     * Invoked with a status argument that is ignored; the shown code emits OnAdmobInitialized with
     * the stored consent flag and unit IDs whatever the status holds.
     */
    public final c_2 mAdInitCallback = new c_2(){
        private void sendInitialized(){
            String emitString = createEmitAsString(OnAdmobInitialized, mUserConsent, mAdUnitId, mRewardedUnitId);
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        @Override
        public void a(b_2 iStatus) {
            // Script evaluation is queued to the GL thread, as is every emit in this class.
            Cocos2dxHelper.runOnGLThread(()->{
                sendInitialized();
            });
        }        
    };
    
    /**
     * a handles a failed load and b a successful one. b casts the untyped result to the
     * interstitial type before storing it.
     */
    public final y0.b_2 mAdLoadCallback = new y0.b_2() {
        private void sendLoadError(l_2 error){
            // The error's int and string values become the event's two arguments, so the script
            // sees the numeric code and the message text.
            String emitString = createEmitAsString(OnAdmobLoadAdError, error.a(), error.c());
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        private void sendLoaded(){            
            String emitString = createEmitAsString(OnAdmobAdLoaded);
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }        
        
        @Override
        public void a(l_2 adError) {            
            // Clearing the field on failure keeps isAdLoaded false, so a later loadAdmob call
            // sends a fresh request.
            mInterstitialAd = null;
            Cocos2dxHelper.runOnGLThread(()->{
                sendLoadError(adError);
            });
        }

        @Override
        public void b(Object loadedAd) {
            onAdLoaded((a_2) loadedAd);
        }

        public void onAdLoaded(a_2 interstitialAd) {                   
            mInterstitialAd = interstitialAd;
            // The show callback is attached before the ad is cached as ready, so its close,
            // impression and show events reach the script.
            mInterstitialAd.c(mInterstitialCallback);
            Cocos2dxHelper.runOnGLThread(()->{
                sendLoaded();
            });
        }
    };

    public final k_2 mInterstitialCallback = new k_2() {   
        private void sendClosed(){
            String emitString = createEmitAsString(OnAdmobInterstitialClosed);
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        private void sendFailedToShow(){
            String emitString = createEmitAsString(OnAdmobInterstitialShowed, 0, "failed");
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        private void sendImpression(){
            String emitString = createEmitAsString(OnAdmobInterstitialImpression);
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        private void sendShowed(){
            String emitString = createEmitAsString(OnAdmobInterstitialShowed, 1, "showed");
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        // Left empty, so this callback emits no event.
        @Override
        public void a() {
        
        }

        @Override
        public void b() {
            // Dropping the ad on close makes isAdLoaded false, so the script must call LoadAdmob
            // again before the next show.
            mInterstitialAd = null;
            Cocos2dxHelper.runOnGLThread(()->{
                sendClosed();
            });
        }

        @Override
        public void c(n0.a_2 adError) {    
            // A failed show also drops the ad and sends OnAdmobInterstitialShowed with 0 and
            // "failed".
            mInterstitialAd = null;
            Cocos2dxHelper.runOnGLThread(()->{
                sendFailedToShow();
            });
        }

        @Override
        public void d() {
            Cocos2dxHelper.runOnGLThread(()->{
                sendImpression();
            });
        }

        // A successful show sends OnAdmobInterstitialShowed with 1 and "showed". The impression
        // event comes from d as a separate notification.
        @Override
        public void e() {
            Cocos2dxHelper.runOnGLThread(()->{
                sendShowed();
            });
        }
    };   
    
    /**
     * Mirrors mAdLoadCallback but fills mRewardedAd and emits the rewarded event names.
     */
    public final d_2 mRewardedAdLoadCallback = new d_2() {
        private void sendLoadError(l_2 error){
            String emitString = createEmitAsString(OnAdmobLoadRewardedError, error.a(), error.c());
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        private void sendLoaded(){            
            String emitString = createEmitAsString(OnAdmobRewardedLoaded);
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }        
        
        @Override
        public void a(l_2 adError) {            
            mRewardedAd = null;
            Cocos2dxHelper.runOnGLThread(()->{
                sendLoadError(adError);
            });
        }

        @Override
        public void b(Object loadedAd) {
            // The cast matches the rewarded type that loadRewarded requested with this callback.
            onAdLoaded((f1.c_2) loadedAd);
        }

        public void onAdLoaded(f1.c_2 rewardedAd) {                   
            mRewardedAd = rewardedAd;
            mRewardedAd.c(mRewardedCallback);
            Cocos2dxHelper.runOnGLThread(()->{
                sendLoaded();
            });
        }
    };
    
    /**
     * Mirrors mInterstitialCallback, clearing mRewardedAd on close or failed show and using the
     * rewarded event names.
     */
    public final k_2 mRewardedCallback = new k_2() {   
        private void sendClosed(){
            String emitString = createEmitAsString(OnAdmobRewardedClosed);
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        private void sendFailedToShow(){
            String emitString = createEmitAsString(OnAdmobRewardedShowed, 0, "failed");
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        private void sendImpression(){
            String emitString = createEmitAsString(OnAdmobRewardedImpression);
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        private void sendShowed(){
            String emitString = createEmitAsString(OnAdmobRewardedShowed, 1, "showed");
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }
        
        @Override
        public void a() {
        
        }

        @Override
        public void b() {
            // After close the rewarded cache is empty, so LoadRewarded must run again before the
            // next ShowRewarded.
            mRewardedAd = null;
            Cocos2dxHelper.runOnGLThread(()->{
                sendClosed();
            });
        }

        @Override
        public void c(n0.a_2 adError) {    
            // A failed show sends OnAdmobRewardedShowed with 0 and "failed" and drops the ad.
            mRewardedAd = null;
            Cocos2dxHelper.runOnGLThread(()->{
                sendFailedToShow();
            });
        }

        @Override
        public void d() {
            Cocos2dxHelper.runOnGLThread(()->{
                sendImpression();
            });
        }

        @Override
        public void e() {
            Cocos2dxHelper.runOnGLThread(()->{
                sendShowed();
            });
        }
    };  
    
    /**
     * Emits OnAdmobUserEarnedReward with the reward's amount as the int argument and its type as
     * the escaped string.
     */
    public final o_2 mUserEarnedRewardListener = new o_2(){
        private void emitReward(int amount, String type){
            String emitString = createEmitAsString(OnAdmobUserEarnedReward, amount, type);
            Cocos2dxJavascriptJavaBridge.evalString(emitString);
        }

        @Override
        public void a(f1.b_2 rewardItem) {
            // Both values are read before the hop, so the GL-thread lambda only captures the two
            // copies.
            final int amount = rewardItem.b();
            final String type = rewardItem.a();
            Cocos2dxHelper.runOnGLThread(()->{
                emitReward(amount, type);
            });
        }
    };
}
