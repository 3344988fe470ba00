/*
 * Keys EventReporter's reporter registry; DataDogEvent is its only constant.
 */
package com.velsavio.madsandroidsdk.events.reporter;

public enum ReporterType {
    DataDogEvent
}
