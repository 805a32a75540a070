/*
 * Stand-in for the Xiaomi game SDK (a sign-in and billing service that is not rebuilt here).
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {

    private String appId;
    private String appKey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "MiAppInfo{appId=" + appId + ", appKey=" + appKey + "}";
    }
}
