package com.tellelix;

/** Implemented on the C# side (AndroidJavaProxy); ANRWatchCat.InvokeProxyCB calls it back. */
public interface ProxyCallback {
    void cb();
}
