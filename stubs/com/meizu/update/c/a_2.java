// Stand-in for the vendor app-update SDK (com.meizu.update): the callback of an update check.
package com.meizu.update.c;

import com.meizu.update.UpdateInfo;

public interface a_2 {
    /** status 0: the check ran, info tells whether an update exists; any other status: it failed. */
    void a(int status, UpdateInfo info);
}
