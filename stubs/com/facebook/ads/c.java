package com.facebook.ads;

/** Stand-in for the ad SDK's AdError. */
public class c {
    public final String message;

    public c(String message) {
        this.message = message;
    }
}
