// Stand-in for the ad SDK's init settings; the stand-in only needs one to exist.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    private TTAdConfig() {
    }

    public static class Builder {
        /** Accepted as the SDK takes it; the stand-in always mediates. */
        public Builder useMediation(boolean useMediation) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
