// Stand-in for the support library's AppCompatActivity, which is served only as an AAR whose
// resources this build can't take: a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the library's, this is no FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
