// Stand-in for androidx.appcompat's AppCompatActivity (its AAR needs its own themes and resources,
// which are not built here). VelsavioBaseActivity only overrides lifecycle methods, so a plain
// Activity serves.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
