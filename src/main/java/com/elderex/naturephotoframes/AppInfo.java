/*
 * Holds one promoted app's name, category, icon URL, package and rank.
 */
package com.elderex.naturephotoframes;

public final class AppInfo {
    String appName;
    String category;
    String iconUrl;
    String packageName;
    int rank;

}
