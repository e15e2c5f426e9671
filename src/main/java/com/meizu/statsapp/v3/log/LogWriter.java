/*
 * Receives each record that passes Logger's level filter, with its formatted message and the
 * posting thread's id.
 */
package com.meizu.statsapp.v3.log;

public interface LogWriter {
    void write(LogLevel level, String tag, String message, long threadId);
}
