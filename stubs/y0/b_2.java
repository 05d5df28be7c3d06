// Stand-in for the ads SDK's interstitial load callback (obfuscated name y0.b_2): a() failed,
// b() loaded.
package y0;

import n0.l_2;

public interface b_2 {
    void a(l_2 loadError);

    void b(Object loadedAd);
}
