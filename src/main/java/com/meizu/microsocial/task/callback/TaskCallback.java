/*
 * Hooks run by RxTasks.runBackground: onPre, then onBackground off the main thread, then
 * onComplete, or onCancel on disposal.
 */
package com.meizu.microsocial.task.callback;

/**
 * 定义一组异步回调
 */
public interface TaskCallback<Parameter, Progress, Result> {

    void onPre();

    Result onBackground(ProgressPublisher<Progress> publisher, Parameter[] params);

    void onProgress(Progress progress);

    void onComplete(Result result);

    void onCancel();
}
