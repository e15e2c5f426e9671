// Stand-in for the vendor app-update SDK (com.meizu.update): the callback of a package install.
package com.meizu.update.c;

public interface c_2 {
    /** result 0: the package went to the system installer; any other result: it could not. */
    void a(int result);
}
