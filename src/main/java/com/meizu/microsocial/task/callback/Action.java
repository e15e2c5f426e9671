/*
 * Callback with no arguments, run by RxTasks.runAction on the main thread.
 */
package com.meizu.microsocial.task.callback;

/**
 * 定义一个没有参数的方法
 */
public interface Action {
    void perform();
}
