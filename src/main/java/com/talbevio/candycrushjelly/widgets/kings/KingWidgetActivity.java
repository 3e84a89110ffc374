/*
 * Trampoline activity: it sends a tracking event, opens a web page with ACTION_VIEW and finishes
 * immediately, so it does not stay on the back stack.
 */
package com.talbevio.candycrushjelly.widgets.kings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talbevio.analytics.TrackingHelper;

public class KingWidgetActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startIntent(this);

        finish();
    }

    private void startIntent(Context context) {

        TrackingHelper.send(context, "Kings Events", "King.com");

        // A failure to start the view, such as no app handling the link, is swallowed, and finish
        // still runs afterwards.
        try {
            Uri uri = Uri.parse("https://king.com/");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(i);

        } catch (Exception e) {

        }
    }
}
