// Stand-in for the maker's closed UI library (flyme.support.v7, obfuscated class widget.af): used as
// new af(spanCount, orientation) where the other screens use StaggeredGridLayoutManager.
package flyme.support.v7.widget;

public class af extends StaggeredGridLayoutManager {

    public af(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
