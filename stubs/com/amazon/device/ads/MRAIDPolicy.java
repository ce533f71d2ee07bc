// Stand-in for the Amazon Publisher Services ads SDK (header bidding): not rebuilt; lets the app's calls run.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
