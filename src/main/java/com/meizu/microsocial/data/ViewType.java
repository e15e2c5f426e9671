package com.meizu.microsocial.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds a list row's view type.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ViewType {
}
