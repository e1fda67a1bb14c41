/*
 * Stand-in for Huawei Mobile Services: the parameters of an ad request (none are set by the caller).
 */
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
