package com.facebook.ads;

/** Stand-in for the ad SDK's AdError. */
public class c {
}
