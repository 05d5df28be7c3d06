// Stand-in for the ads SDK's AdMobAdapter: here it is only the key of a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
