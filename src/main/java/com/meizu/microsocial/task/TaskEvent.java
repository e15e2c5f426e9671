/*
 * Carries a task type together with a progress value or a result; runBackground emits
 * COMPLETE_TASK events whose progress is null and whose result is the computed value.
 */
package com.meizu.microsocial.task;

/**
 * 包装一个任务事件
 */
public final class TaskEvent<Progress, Result> {
    private TaskType type;
    private Progress progress;
    private Result result;

    public TaskEvent(TaskType type, Progress p, Result r) {
        this.type = type;
        this.progress = p;
        this.result = r;
    }

    public TaskType getType() {
        return type;
    }

    public Result getResult() {
        return result;
    }

    public Progress getProgress() {
        return progress;
    }
}
