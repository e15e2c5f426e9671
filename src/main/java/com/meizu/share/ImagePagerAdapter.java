/*
 * Supplies poster pages to a ViewPager. Every page view is inflated and filled once, in the
 * constructor, from the list of share parameters. instantiateItem and destroyItem only attach and
 * detach those stored views. posterBitmap asks one of them for its rendered image.
 */
package com.meizu.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.micrologin.R2;
import com.meizu.share.action.ShareParams;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Built once in the constructor; pager positions index straight into this list.
     */
    private List<SharePosterView> posters = new ArrayList<>();

    /**
     * A null list yields no pages. Null entries are skipped, so a page index can differ from the
     * index in data. All pages share the title, avatar, nickname, sub and footer text; only URL
     * and size come from each entry.
     */
    ImagePagerAdapter(Context ctx, String title, List<ShareParams> data, int beans, int count, String nickname,
                      String sub, String footer, String avatarUrl) {
        int i = 0;
        while (data != null && i < data.size()) {
            ShareParams bean = data.get(i);
            if (bean != null) {
                SharePosterView poster = (SharePosterView) View.inflate(ctx, R2.layout.mlogin_view_pager_poster_item_layout, null);
                posters.add(poster.setContent(title, bean.getUrl(), avatarUrl, nickname, sub, footer,
                        bean.getWidth(), bean.getHeight(), beans, count));
                poster.init();
            }
            i++;
        }
    }

    /**
     * Returns null when there are no pages, the index is out of range or the stored view is null.
     */
    Bitmap posterBitmap(int idx) {
        if (posters == null || 1 > posters.size()) {
            return null;
        }
        if (0 <= idx && idx < posters.size()) {
            SharePosterView view = posters.get(idx);
            if (view == null) {
                return null;
            }
            return view.getPosterBitmap();
        }
        return null;
    }

    @Override
    public int getCount() {
        return posters.size();
    }

    /**
     * The same instance is attached and returned, so the identity check in isViewFromObject
     * matches it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(posters.get(position));
        return posters.get(position);
    }

    /**
     * The view is only detached; it stays in the list and is added again when the page comes back.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(posters.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
