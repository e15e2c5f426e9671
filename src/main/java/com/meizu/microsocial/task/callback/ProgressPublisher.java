package com.meizu.microsocial.task.callback;

/**
 * An object handed to background operations for their progress
 */
public interface ProgressPublisher<Progress> {}
