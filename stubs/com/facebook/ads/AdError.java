// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that AdManager calls.
package com.facebook.ads;

/** Why a load failed. The stand-in's loads never fail. */
public interface AdError {
    String getErrorMessage();
}
