/*
 * Declaration order matters because Logger filters records by comparing ordinals.
 */
package com.meizu.statsapp.v3.log;

public enum  LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NULL
}
