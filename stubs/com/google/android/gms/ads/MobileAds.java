// Stand-in for the ads SDK's MobileAds (under the obfuscated names the app uses): the ad service
// can't be had here, so starting the SDK only tells the listener that it is done.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import t0.b_2;
import t0.c_2;

public class MobileAds {
    /**
     * Calls the listener before returning; the SDK calls it later, once its start-up ends.
     */
    public static void a(Context context, c_2 listener) {
        Log.i("MobileAds", "initialized");
        listener.a(new b_2());
    }
}
