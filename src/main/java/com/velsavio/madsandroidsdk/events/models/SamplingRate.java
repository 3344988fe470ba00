/*
 * Declares a single sampling rate constant, HundredPercent, with no value attached.
 */
package com.velsavio.madsandroidsdk.events.models;

public enum SamplingRate {
    HundredPercent;
}
