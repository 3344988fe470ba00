// Stand-in for the AdSurge ad SDK (com.adsurge.adn, not served): only what the callbacks2 and
// dispatch files call, under the names the recovered code uses.
package com.adsurge.adn.d;

/** An executor of the SDK. */
public interface d_2 {
    void a(Runnable task);
}
