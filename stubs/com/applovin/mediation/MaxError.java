// Stand-in for the AppLovin MAX SDK (ad mediation): not rebuilt; lets the app's calls run.
package com.applovin.mediation;

public class MaxError {
    private final int code;

    MaxError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
