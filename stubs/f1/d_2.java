// Stand-in for the ads SDK's rewarded load callback (obfuscated name f1.d_2): a() failed,
// b() loaded.
package f1;

import n0.l_2;

public interface d_2 {
    void a(l_2 loadError);

    void b(Object loadedAd);
}
