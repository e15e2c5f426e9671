package com.meizu.microsocial.task;

/**
 * 表示一个任务的类型
 */
public enum TaskType {
    /** 进度类型 */
    PROGRESS_TASK,
    /** 终结类型 */
    COMPLETE_TASK
}
