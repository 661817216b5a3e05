// Stand-in for MoPub's MoPubErrorCode, holding only the codes the adapter uses; not the real enum.
package com.mopub.mobileads;

/**
 * Stand-in: why a mediated banner failed.
 */
public enum MoPubErrorCode {
    NO_FILL,
    UNSPECIFIED
}
