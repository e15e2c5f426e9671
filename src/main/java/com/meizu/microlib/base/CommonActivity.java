/*
 * Adds nothing to BaseActivity; it sits between it and TitleBarActivity.
 */
package com.meizu.microlib.base;

public class CommonActivity extends BaseActivity {

}
