// Stand-in for the maker's closed UI library (flyme.support.v7, obfuscated class d.a_2): screen
// utilities.
package flyme.support.v7.d;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class a_2 {

    /** Size of the screen in dp. */
    public static Point a(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(Math.round(metrics.widthPixels / metrics.density),
                Math.round(metrics.heightPixels / metrics.density));
    }
}
