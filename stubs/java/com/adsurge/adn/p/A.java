// Stand-in for the AdSurge SDK (not in the build): the type app.dispatch.ActionRunnable drives,
// with only the three calls it makes.
package com.adsurge.adn.p;

public interface A {
    void p();

    void n();

    void o();
}
