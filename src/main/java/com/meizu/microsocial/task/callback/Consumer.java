/*
 * Single-value callback, used for results and errors delivered by RxTasks.
 */
package com.meizu.microsocial.task.callback;

/**
 * 自定义的 Consumer
 */
public interface Consumer<T> {
    void run(T value);
}
