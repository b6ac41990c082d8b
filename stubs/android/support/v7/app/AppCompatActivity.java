// Stand-in for appcompat-v7's AppCompatActivity (served only as an AAR): a plain framework Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Adds nothing to Activity here, while appcompat's class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
