// Stand-in for the AdSurge ad SDK (com.adsurge.adn, not served): only what the callbacks2 and
// dispatch files call, under the names the recovered code uses.
package com.adsurge.adn.a;

/** A frame's format. */
public class m_2 {
}
