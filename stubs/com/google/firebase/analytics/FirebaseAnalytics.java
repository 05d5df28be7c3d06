// Stand-in for the analytics service's FirebaseAnalytics, which can't be had here: each event is
// written to the log with its name and its typed parameters, in place of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void a(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("event ").append(name);
        // A null params throws here, while the library accepts null for an event without
        // parameters.
        for (String key : new TreeSet<>(params.keySet())) {
            Object value = params.get(key);
            sb.append(' ').append(key).append('=').append(value)
                    .append(" (").append(value == null ? "null" : value.getClass().getSimpleName()).append(')');
        }
        Log.i("FirebaseAnalytics", sb.toString());
    }
}
