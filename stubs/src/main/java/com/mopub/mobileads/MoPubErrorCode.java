package com.mopub.mobileads;

/** Stand-in for MoPub's error codes: the one a failed load reports. */
public enum MoPubErrorCode {
    NO_FILL
}
