package com.facebook.ads;

/** Stand-in for the ad SDK's Ad: what its listeners are told about. */
public interface Ad {
}
