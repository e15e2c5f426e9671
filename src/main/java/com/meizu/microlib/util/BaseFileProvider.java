/*
 * Adds nothing to FileProvider; FileUtil.getUriForFile uses it to hand out content URIs.
 */
package com.meizu.microlib.util;

import android.support.v4.content.FileProvider;

public class BaseFileProvider extends FileProvider {

}
