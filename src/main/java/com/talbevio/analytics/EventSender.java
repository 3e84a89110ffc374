/*
 * Background service that periodically uploads queued analytics events and records launcher usage.
 * onCreate starts two timers that both fire at once and are cancelled in onDestroy. Every ten
 * minutes the first posts to a handler, calls RecommendedLeadbolt.getAdvertisingId and, in its
 * callback, builds a ClientId. It then pulls events through EventCollector.getEvents, sends them
 * with a blocking Retrofit call and reports the outcome back so sent entries can be cleared. Every
 * six hours the second records a THEME_USAGE event when this app's launcher is the default.
 */
package com.talbevio.analytics;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.talbevio.at.api.ClientId;
import com.talbevio.at.api.Event;
import com.talbevio.at.api.StatisticService;
import com.talbevio.launcher.LauncherApplication;
import com.talbevio.launcher.R;
import com.talbevio.launcher.recommended.RecommendedLeadbolt;
import com.talbevio.settings.CommonLauncher;

import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class EventSender extends Service {
    public static final String TAG = "EventSender";
    /**
     * Each Timer runs its tasks on its own single thread, so upload and launcher checks are
     * scheduled independently.
     */
    private Timer timer = new Timer();
    private Timer launcherChecker = new Timer();
    /**
     * 1000 * 600 ms = 600,000 ms, i.e. ten minutes between upload attempts.
     */
    private final long SENT_EVENTS_INTERVAL = 1000 * 600;
    private final long LAUNCHER_CHECKER_INTERVAL = 1000 * 60 * 60 * 6; //6 hours
    /**
     * Created in onCreate, so it posts to the service's main thread.
     */
    private Handler mHandler;

    public EventSender() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after killing it, which runs onCreate
        // again and restarts both timers.
        return Service.START_STICKY;
    }

    /**
     * Passing true makes EventCollector delete the entries that were sent; false keeps them for
     * the next attempt.
     */
    public interface SenderResult {
        void onComplete(boolean success);
    }

    @Override
    public void onCreate() {
        if (LauncherApplication.isDebuggable()) Log.i(TAG, "Service onCreate ");
        super.onCreate();

        mHandler = new Handler();

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {

                // Checked on the timer thread each tick; when false the tick posts nothing and
                // queued events stay stored.
                if (!getResources().getBoolean(R.bool.talbevio_analytics_enabled)) return;

                // This try only surrounds the post call; the posted code runs later on the
                // handler's thread, outside this block.
                try {

                    mHandler.post(new Runnable() {
                        public void run() {
                            if (LauncherApplication.isDebuggable()) Log.i(TAG, "Send Events");

                            RecommendedLeadbolt.getAdvertisingId(getApplicationContext(), new RecommendedLeadbolt.StringRequest() {
                                @Override
                                public void onGetted(final String advId) {

                                    ClientId clientId = new ClientId(
                                            advId,
                                            EventSender.this.getPackageName(),
                                            RecommendedLeadbolt.getRealGeo(getApplicationContext()));

                                    if (LauncherApplication.isDebuggable())
                                        Log.i(TAG, "ClientId=" + clientId.toString());

                                    // onGet is called on the worker thread getEvents starts, which
                                    // is why the blocking execute below does not run on the main
                                    // thread.
                                    EventCollector.getEvents(getApplicationContext(), clientId, new EventCollector.EventGetter() {
                                        @Override
                                        public void onGet(Collection<Event> events, SenderResult senderResult) {

                                            if (events != null) {

                                                if (LauncherApplication.isDebuggable())
                                                    for (Event event : events) {
                                                        Log.i(TAG, "Event=" + event.toString());
                                                    }

                                                Resources res = getApplicationContext().getResources();

                                                String url;

                                                // Release builds send to the production link,
                                                // debuggable builds to the test link.
                                                if (!LauncherApplication.isDebuggable())
                                                    url = res.getString(R.string.server_prod_link);
                                                else
                                                    url = res.getString(R.string.server_test_link);

                                                Retrofit retrofit = new Retrofit.Builder()
                                                        .baseUrl(url)
                                                        .addConverterFactory(JacksonConverterFactory.create())
                                                        .build();

                                                StatisticService api = retrofit.create(StatisticService.class);

                                                try {
                                                    Call<Void> call = api.registerEvents(events);
                                                    // Blocks until the server answers or the call fails.
                                                    Response<Void> response = call.execute();

                                                    if (senderResult != null) {
                                                        // isSuccessful is true only for 2xx statuses; any
                                                        // other status leaves the events queued until the
                                                        // next tick.
                                                        senderResult.onComplete(response.isSuccessful());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();

                                                    if (LauncherApplication.isDebuggable())
                                                        Log.i(TAG, "Error on send events");

                                                    if (senderResult != null) {
                                                        // Network or conversion failures also count as
                                                        // unsent, so the stored entries remain.
                                                        senderResult.onComplete(false);
                                                    }
                                                }
                                            } else {
                                                // Events are null only when the store was empty, and
                                                // then senderResult is null too, so there is nothing
                                                // to clear.
                                                if (LauncherApplication.isDebuggable())
                                                    Log.i(TAG, "No Events!");
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                    if (LauncherApplication.isDebuggable()) Log.i(TAG, "TimerTask Error");
                }
            }
        };
        // Delay 0 makes the first attempt happen at service creation; fixed-rate scheduling runs
        // late executions in quick succession to catch up.
        timer.scheduleAtFixedRate(doAsynchronousTask, 0, SENT_EVENTS_INTERVAL);

        launcherChecker.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Posted to the handler so the default-launcher check runs on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonLauncher.isMyLauncherDefault(getApplicationContext(), false)) {
                            EventDetails eventDetails = new EventDetails();
                            // Only the type is set; clickSource and packageName stay null, which
                            // saveEvent's THEME_USAGE branch never reads.
                            eventDetails.eventType = EventCollector.EventType.THEME_USAGE;

                            EventCollector.saveEvent(getApplicationContext(), eventDetails);
                        }
                    }
                });
            }
        }, 0, LAUNCHER_CHECKER_INTERVAL);
    }

    @Override
    public void onDestroy() {
        if (LauncherApplication.isDebuggable()) Log.i(TAG, "Service onDestroy ");
        // Cancelling stops future timer runs, but runnables already posted to the handler can
        // still execute.
        timer.cancel();
        launcherChecker.cancel();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (LauncherApplication.isDebuggable()) Log.i(TAG, "onLowMemory");
        System.gc();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (LauncherApplication.isDebuggable()) Log.i(TAG, "onBind " + intent);
        // Returning null means clients cannot bind; the service works only when started.
        return null;
    }
}
