// Stand-in for the ads SDK's interstitial ad (obfuscated name y0.a_2): the ad service can't be
// had here. A load logs its ad unit id and request, and fails only for an empty id; a show fails
// on a finishing Activity, else it shows, counts an impression, and is closed at once.
package y0;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import n0.f_2;
import n0.k_2;
import n0.l_2;

public class a_2 {
    protected static final String TAG = "AdsStandIn";
    private k_2 mCallback;

    public static void b(Context context, String adUnitId, f_2 request, b_2 loadCallback) {
        // Calls back before returning; the SDK calls back later, after a network load.
        l_2 error = load("interstitial", adUnitId, request);
        if (error != null) {
            loadCallback.a(error);
        } else {
            loadCallback.b(new a_2());
        }
    }

    /** Logs a load and returns its error, or null when an ad can be loaded. */
    protected static l_2 load(String kind, String adUnitId, f_2 request) {
        Log.i(TAG, "load " + kind + " " + adUnitId + " extras " + request);
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new l_2(1, "Invalid request: the ad unit id is empty");
        }
        return null;
    }

    public void c(k_2 callback) {
        mCallback = callback;
    }

    public void e(Activity activity) {
        show(activity, null);
    }

    /** Shows the ad; reward, if any, runs between the impression and the close. */
    protected void show(Activity activity, Runnable reward) {
        // All callbacks fire within this call; in the SDK they follow the user viewing and closing
        // the ad.
        if (activity.isFinishing()) {
            mCallback.c(new n0.a_2(0, "The activity is finishing"));
            return;
        }
        mCallback.e();
        mCallback.d();
        if (reward != null) {
            reward.run();
        }
        mCallback.b();
    }
}
