/*
 * Stand-in for the support library's Fragment (android.support.v4), which no registry here serves
 * in a version with getContext(): the platform's android.app.Fragment. Not the real library.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
