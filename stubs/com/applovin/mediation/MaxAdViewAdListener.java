// Stand-in for the AppLovin MAX SDK (ad mediation): not rebuilt; lets the app's calls run.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
