// Stand-in for the maker's closed UI library (flyme.support.v7, obfuscated class app.c_2): its
// activity base, which is the support library's AppCompatActivity.
package flyme.support.v7.app;

import android.support.v7.app.AppCompatActivity;

public class c_2 extends AppCompatActivity {
}
