// Stand-in for the ads SDK's ad request (obfuscated name n0.f_2) and its builder: it holds the
// network extras of each adapter class, and shows them in toString for the load's log line.
package n0;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class f_2 {
    private final Map<String, Bundle> mNetworkExtras;

    private f_2(Map<String, Bundle> networkExtras) {
        mNetworkExtras = networkExtras;
    }

    @Override
    public String toString() {
        return mNetworkExtras.toString();
    }

    public static class a_2 {
        private final Map<String, Bundle> mNetworkExtras = new LinkedHashMap<>();

        public a_2 b(Class<?> adapterClass, Bundle networkExtras) {
            mNetworkExtras.put(adapterClass.getSimpleName(), networkExtras);
            return this;
        }

        public f_2 c() {
            return new f_2(new LinkedHashMap<>(mNetworkExtras));
        }
    }
}
