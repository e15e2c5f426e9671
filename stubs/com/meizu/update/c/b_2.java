// Stand-in for the vendor app-update SDK (com.meizu.update): the callback of a package download.
package com.meizu.update.c;

public interface b_2 {
    /** result 0: the package is at apkPath; any other result: the download failed. */
    void a(int result, String apkPath);
}
