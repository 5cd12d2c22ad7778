// Stand-in for the ad SDK's constants (only the orientation the loaders pass).
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
}
