// Stand-in for the maker's closed UI library (flyme.support.v7, obfuscated class widget.y): a popup
// menu on an anchor view, handing on to the support library's PopupMenu.
package flyme.support.v7.widget;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class y {

    /** Menu item click listener; returns true when the click was handled. */
    public interface b_2 {
        boolean a(MenuItem item);
    }

    private final PopupMenu popup;

    public y(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
    }

    /** Inflates a menu resource. */
    public void a(int menuRes) {
        popup.inflate(menuRes);
    }

    public Menu a() {
        return popup.getMenu();
    }

    public void a(final b_2 listener) {
        popup.setOnMenuItemClickListener(listener == null ? null : listener::a);
    }

    public void c() {
        popup.show();
    }

    public void d() {
        popup.dismiss();
    }
}
