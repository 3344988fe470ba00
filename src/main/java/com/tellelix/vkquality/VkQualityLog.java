/*
 * Holds one constant logging switch, ENABLED, set to false; the class cannot be instantiated.
 */
package com.tellelix.vkquality;

public final class VkQualityLog {

    public static final boolean ENABLED = false;

    private VkQualityLog() { }
}
