package com.meizu.microsocial.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.meizu.micrologin.LoginTestCase;
import com.meizu.microsocial.LoadActivity;
import com.meizu.microsocial.home.main.HomeActivity;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home screen's tests start the program (LoadActivity, agreement stored) and follow it home.
 * Every navigation the app asks ARouter for is recorded before ARouter looks its route up, so a
 * test sees where a tap leads whether or not that screen's module is in the build yet.
 */
public abstract class HomeTestCase extends LoginTestCase {
    private static final List<Postcard> ROUTED = new CopyOnWriteArrayList<>();

    /** ARouter's hook before each navigation: records it and lets it go on. */
    public static class RouteRecorder implements PretreatmentService {
        @Override
        public boolean onPretreatment(Context context, Postcard postcard) {
            ROUTED.add(postcard);
            return true;
        }

        @Override
        public void init(Context context) {
        }
    }

    @Before
    public void recordRoutes() throws Exception {
        ROUTED.clear();
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, RouteRecorder.class, "/test/routes", "test", null, -1, Integer.MIN_VALUE);
        warehouse("providersIndex").put(PretreatmentService.class.getName(), meta);
        warehouse("routes").put("/test/routes", meta);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, RouteMeta> warehouse(String name) throws Exception {
        Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField(name);
        field.setAccessible(true);
        return (Map<String, RouteMeta>) field.get(null);
    }

    /** Waits until the app navigates to the path and returns that navigation. */
    protected Postcard routedTo(String path) throws Exception {
        Postcard[] found = new Postcard[1];
        await(() -> {
            for (Postcard postcard : ROUTED) {
                if (postcard.getPath().equals(path)) {
                    found[0] = postcard;
                }
            }
            return found[0] != null;
        });
        ROUTED.remove(found[0]);
        return found[0];
    }

    protected HomeActivity startHome() throws Exception {
        app().getSharedPreferences("om.meizu.microssm.settings", Context.MODE_PRIVATE).edit()
                .putInt("agreementVersioncode", 202).commit();
        open(LoadActivity.class);
        return follow(HomeActivity.class);
    }

    /** Signs in as Alice (WeChat) and opens the home screen. */
    protected HomeActivity startHomeAsAlice() throws Exception {
        signInWith("WX:alice", "1");
        return startHome();
    }

    /** The list of a page once it shows at least that many rows, laid out on a tall screen. */
    protected RecyclerView rows(Fragment page, int count) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            list[0] = page.getView() == null ? null : page.getView().findViewById(com.meizu.microssm.R.id.microssm_id_recyclerview);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= count;
        });
        layOut(list[0]);
        return list[0];
    }

    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    /** A row's view, once the list has laid it out. */
    protected static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
