// Stand-in for androidx.appcompat's AppCompatActivity, which is not served as a jar here: the
// screens use nothing of it beyond a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
