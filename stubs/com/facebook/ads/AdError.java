// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that AdManager calls.
package com.facebook.ads;

/** Why a load failed. */
public interface AdError {
    /**
     * The SDK's AdError is a class with error codes; here only the message exists.
     */
    String getErrorMessage();
}
