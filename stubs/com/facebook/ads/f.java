package com.facebook.ads;

/** Stand-in for the ad SDK's AdSize: a banner's height in dp. */
public class f {
    /** The 50dp banner. */
    public static final f c = new f(50);

    public final int height;

    /**
     * Only a height is kept, whereas the SDK's AdSize also carries a width.
     */
    public f(int height) {
        this.height = height;
    }
}
