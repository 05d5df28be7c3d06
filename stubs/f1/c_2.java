// Stand-in for the ads SDK's rewarded ad (obfuscated name f1.c_2): it loads and shows as the
// interstitial stand-in does, and grants its own reward item (1 "reward") before it is closed.
package f1;

import android.app.Activity;
import android.content.Context;

import n0.f_2;
import n0.l_2;
import n0.o_2;

public class c_2 extends y0.a_2 {
    public static void b(Context context, String adUnitId, f_2 request, d_2 loadCallback) {
        l_2 error = load("rewarded", adUnitId, request);
        if (error != null) {
            loadCallback.a(error);
        } else {
            loadCallback.b(new c_2());
        }
    }

    public void d(Activity activity, o_2 listener) {
        // The reward is always 1 of type "reward"; the SDK reports the reward configured for the
        // ad unit.
        show(activity, () -> listener.a(new b_2(1, "reward")));
    }
}
