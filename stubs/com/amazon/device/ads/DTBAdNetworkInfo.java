// Stand-in for the Amazon Publisher Services ads SDK (header bidding): not rebuilt; lets the app's calls run.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
