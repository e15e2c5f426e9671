// Stand-in for the maker's closed UI library (flyme.support.v7): its StaggeredGridLayoutManager, which
// is the support library's.
package flyme.support.v7.widget;

public class StaggeredGridLayoutManager extends android.support.v7.widget.StaggeredGridLayoutManager {

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
