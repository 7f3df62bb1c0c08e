package com.facebook.ads;

/**
 * Stand-in for the ad SDK's interstitial listener: {@code c} loaded, {@code a(Ad, c)} error,
 * {@code d} displayed, {@code e} dismissed, {@code a(Ad)} clicked, {@code b} impression.
 */
public interface m {
    void a(Ad ad);

    void a(Ad ad, c error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
