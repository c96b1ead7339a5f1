// Stand-in for androidx.core's ConfigurationCompat, which is not served as a jar here: the
// configuration's own locale list, so get(0) is the device language.
package androidx.core.os;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationCompat {
    private ConfigurationCompat() {
    }

    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }
}
