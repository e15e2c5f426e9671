/*
 * Groups the disposables of tasks handed to it so a screen can cancel them together: add registers
 * a handle's Disposable target, cancel disposes the current tasks while the manager stays usable,
 * and clear shuts the manager down.
 */
package com.meizu.microsocial.task;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 将异步任务交由一个管理器管理
 */
public final class TaskManager {

    private CompositeDisposable disposables = new CompositeDisposable();

    private TaskManager() {}

    /** 创建一个任务管理器 */
    public static TaskManager create() {
        return new TaskManager();
    }

    /** 添加一个任务
     * @param task {@link TaskHandle} */
    public void add(TaskHandle task) {
        if (disposables == null) {
            return;
        }
        if (task == null) {
            return;
        }
        Object target = task.getTarget();
        // Handles wrapping other objects, or already disposed handles whose target is null, are
        // ignored.
        if (target instanceof Disposable) {
            disposables.add((Disposable) target);
        }
    }

    /** 回收任务 */
    public void cancel() {
        if (disposables == null) {
            return;
        }
        disposables.clear();
    }

    /** 释放管理器：取消所有任务，之后添加的任务也会被立即取消 */
    public void clear() {
        if (disposables == null) {
            return;
        }
        disposables.dispose();
    }
}
