/*
 * Stand-in for Google's publisher ad request (ad service, not rebuilt): an empty request.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
