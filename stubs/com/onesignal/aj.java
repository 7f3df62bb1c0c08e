package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the push-notification SDK's entry point. There is no push server here: it keeps the
 * notification-opened handler, and {@link #notificationOpened} is the one entry for the service's
 * side. Whether the app is in focus it works out from the activity lifecycle.
 */
public class aj {

    /** NotificationOpenedHandler. */
    public interface j {
        void a(ac result);
    }

    /** The init builder. */
    public static class h {
        private final Application application;
        private j handler;
        private int resumedActivities;

        h(Context context) {
            application = (Application) context.getApplicationContext();
        }

        /** Sets the notification-opened handler. */
        public h a(j handler) {
            this.handler = handler;
            return this;
        }

        /** Initialises the SDK. */
        public void a() {
            // Unlike the SDK's init, this registers with no push service; it only records this
            // builder and counts resumed activities.
            started = this;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    resumedActivities++;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    resumedActivities--;
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    private static h started;

    /** Starts the SDK's initialisation. */
    public static h b(Context context) {
        return new h(context);
    }

    /** The service's side: a notification with this additional data (or none) has been opened. */
    public static void notificationOpened(JSONObject additionalData) {
        // This entry exists only in this stub. It needs a() to have run, and it calls the handler
        // on the caller's thread.
        ac result = new ac();
        result.a.a = started.resumedActivities > 0;
        result.a.d.f = additionalData;
        started.handler.a(result);
    }
}
