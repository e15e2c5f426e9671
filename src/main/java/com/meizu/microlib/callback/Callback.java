/*
 * A single no-argument completion callback; no implementation or caller is defined here.
 */
package com.meizu.microlib.callback;

public interface Callback {

    void onComplete();

}
