/*
 * Three scheduling targets, with no data or behaviour of their own.
 */
package com.velsavio.oneringandroid.concurrency.scheduler

enum class ScheduleType {
    MAIN,
    IO,
    DEFAULT,
}
