/*
 * Wraps an asynchronous task object so callers can cancel it without knowing its type; TaskManager
 * reads the wrapped object through getTarget to track it.
 */
package com.meizu.microsocial.task;

import io.reactivex.disposables.Disposable;

/**
 * 基于 Rx 的任务句柄
 */
public final class TaskHandle {
    // Rx 任务
    private Object target;

    private TaskHandle(Object target) {
        this.target = target;
    }

    public static TaskHandle wrap(Object obj) {
        return new TaskHandle(obj);
    }

    /** 结束任务 */
    public void dispose() {
        if (target == null) {
            return;
        }
        if (target instanceof Disposable) {
            Disposable disposable = (Disposable) target;
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            // Dropping the reference makes later dispose calls no-ops and makes getTarget return
            // null; a target that is not a Disposable is kept.
            target = null;
        }
    }

    /** 获取真实任务 */
    Object getTarget() {
        return target;
    }
}
