// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the
// members that AdManager calls.
package com.facebook.ads;

/** An ad of any kind; listeners receive the ad that called them. */
public interface Ad {
}
