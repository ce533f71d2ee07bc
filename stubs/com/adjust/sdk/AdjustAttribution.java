// Stand-in for the Adjust SDK (attribution service): not rebuilt; lets the app's calls run.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adid;
}
