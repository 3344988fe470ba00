// Stand-in for the AdSurge ad SDK (com.adsurge.adn, not served): only what the callbacks2 and
// dispatch files call, under the names the recovered code uses.
package com.adsurge.adn.core;

/** Takes a value as accepted or as rejected. */
public interface ValueHandler {
    void accept(Object value);

    void reject(Object value);
}
