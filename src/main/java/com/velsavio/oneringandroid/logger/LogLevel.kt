package com.velsavio.oneringandroid.logger

/**
 * Log severities in rising order, so a level can be compared against a threshold.
 */
enum class LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
}
