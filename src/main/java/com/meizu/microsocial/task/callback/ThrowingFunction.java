/*
 * Value conversion that may fail with MicroException, used by RxTasks.mapAndSubscribe.
 */
package com.meizu.microsocial.task.callback;

import com.meizu.microlib.error.MicroException;

/**
 * 一个自定义的可抛出异常的转换器
 */
public interface ThrowingFunction<T, R> {
    R replace(T t) throws MicroException;
}
