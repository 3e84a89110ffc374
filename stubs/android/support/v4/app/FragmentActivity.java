/*
 * Stand-in for the support library's FragmentActivity (android.support.v4), which no registry here
 * serves in a usable version: the platform's Activity and its FragmentManager. Not the real library.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
