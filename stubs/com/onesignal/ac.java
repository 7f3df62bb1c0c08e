package com.onesignal;

import org.json.JSONObject;

/** Stand-in for the push-notification SDK's opened-notification result. */
public class ac {
    /** The notification. */
    public final b a = new b();

    /** A notification: {@code a} whether the app was in focus, {@code d} its payload. */
    public static class b {
        public boolean a;
        public final c d = new c();
    }

    /** A payload: {@code f} its additional data. */
    public static class c {
        public JSONObject f;
    }
}
