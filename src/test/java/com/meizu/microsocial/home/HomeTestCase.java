package com.meizu.microsocial.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.micrologin.LoginTestCase;
import com.meizu.micrologin.home.LoginActivity;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microsocial.LoadActivity;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.stubserver.StandInServer;

import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    /** Opens the screen of that type that the app started, passing over the others it started. */
    protected <T extends Activity> T followTo(Class<T> type) throws Exception {
        Intent next = started();
        while (!next.getComponent().getClassName().equals(type.getName())) {
            next = started();
        }
        return open(type, next);
    }

    /** Points the app at a port where no server listens, runs the step, then points it back. */
    protected void withServerDown(Step step) throws Exception {
        StandInServer down = StandInServer.start(0);
        down.stop();
        System.setProperty("microssm.server", down.url());
        try {
            step.run();
        } finally {
            System.setProperty("microssm.server", server.url());
        }
    }

    protected interface Step {
        void run() throws Exception;
    }

    /** A user, signed in on the server with a third-party code ("QQ:bob"), sends a request; returns the answer. */
    protected JSONObject as(String code, String type, String method, String path) throws Exception {
        String login = "{\"code\":\"" + code + "\",\"type\":\"" + type + "\"}";
        String token = null;
        for (Object cookie : JSON.parseObject(http("POST", "guest/app/thirdparty/login", login, null)).getJSONArray("data")) {
            if ("MEIZUMICROUNIONESESSIONID".equals(((JSONObject) cookie).getString("name"))) {
                token = ((JSONObject) cookie).getString("value");
            }
        }
        return JSON.parseObject(http(method, path, method.equals("POST") ? "{}" : null, token));
    }

    private String http(String method, String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(server.url() + "/micro-qing/" + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json));
        if (token != null) {
            request.header("Cookie", "MEIZUMICROUNIONESESSIONID=" + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** Starts the program; signed out, it skips the login screen it is shown. */
    protected HomeActivity startHome() throws Exception {
        app().getSharedPreferences("om.meizu.microssm.settings", Context.MODE_PRIVATE).edit()
                .putInt("agreementVersioncode", 202).commit();
        open(LoadActivity.class);
        if (!LoginUtil.isLogin()) {
            // the login screen animates without end: its frames run only as the clock moves
            ShadowChoreographer.setPaused(true);
            tap(followTo(LoginActivity.class), com.meizu.micrologin.R.id.mlogin_skip);
        }
        return followTo(HomeActivity.class);
    }

    /** Signs in as Alice (WeChat) and opens the home screen. */
    protected HomeActivity startHomeAsAlice() throws Exception {
        signInWith("WX:alice", "1");
        return startHome();
    }

    /** The first page of that type that the screen holds. */
    protected <T extends Fragment> T page(HomeActivity home, Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && found.isEmpty()) {
                    found.add(type.cast(f));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Shows the home tab of that title, as a swipe to it does. */
    protected void swipeTo(HomeActivity home, String title) {
        ViewPager pager = home.findViewById(com.meizu.microssm.R.id.microssm_id_home_viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
    }

    /** The list of a page once it holds that many rows of data, laid out on a tall screen. */
    protected RecyclerView rows(Fragment page, int count) throws Exception {
        return rows(() -> page.getView(), count);
    }

    protected RecyclerView rows(Activity screen, int count) throws Exception {
        return rows(() -> screen.getWindow().getDecorView(), count);
    }

    private RecyclerView rows(Callable<View> root, int count) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            list[0] = root.call() == null ? null : root.call().findViewById(com.meizu.microssm.R.id.microssm_id_recyclerview);
            return list[0] != null && list[0].getAdapter() instanceof BaseQuickAdapter
                    && ((BaseQuickAdapter) list[0].getAdapter()).getData().size() >= count;
        });
        layOut(list[0]);
        return list[0];
    }

    protected static int size(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    /** The load-more footer's view of that id (loading, failed, end) is showing. */
    protected static boolean footerShows(RecyclerView list, int id) {
        View footer = row(list, list.getAdapter().getItemCount() - 1).findViewById(id);
        return footer != null && footer.getVisibility() == View.VISIBLE;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A JSON answer of the stand-in server to a signed-out reader. */
    protected JSONObject get(String path) throws Exception {
        return JSON.parseObject(http("GET", path, null, null));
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
