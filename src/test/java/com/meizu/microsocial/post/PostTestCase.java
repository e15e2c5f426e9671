package com.meizu.microsocial.post;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.meizu.cropview.EditImageActivity;
import com.meizu.cropview.GalleryTestCase;
import com.meizu.cropview.pickImage.PickImageActivity;
import com.meizu.cropview.widget.ViewItem;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microsocial.common.LocationInfo2;
import com.meizu.microssm.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared steps of the post screens' tests: a signed-in user, the device's gallery (the crop
 * screens' host) and its location: near the stand-in POI file's places (stubs/pois.json).
 */
@Config(qualifiers = "h1200dp")
public abstract class PostTestCase extends GalleryTestCase {
    static final double LATITUDE = 22.5415;
    static final double LONGITUDE = 114.0585;

    @Before
    public void noEarlierTap() throws Exception {
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /** Signs in with a third-party code ("WX:alice"), as the login screens would. */
    protected void signInWith(String code, String type) throws Exception {
        Request request = new Request.Builder().url(server.url() + "/micro-muc/guest/app/thirdparty/login")
                .post(RequestBody.create(MediaType.get("application/json"),
                        "{\"code\":\"" + code + "\",\"type\":\"" + type + "\"}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            LoginUtil.puAccountString("cookie", com.alibaba.fastjson.JSON.parseObject(response.body().string()).getString("data"));
        }
    }

    /** Alice, signed in and with location permission granted, opens the post screen at its route. */
    protected PostActivity openPost() throws Exception {
        signInWith("WX:alice", "WX");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ARouter.getInstance().build("/microssm/post").navigation();
        // as the topic screens' tests: its window stays as Robolectric leaves it (a visible one keeps
        // redrawing the focused text field's cursor position without end)
        return Robolectric.buildActivity(PostActivity.class, nextStarted()).setup().get();
    }

    /**
     * The device's fix, as LocationHelper hands it on: AMap's location SDK under Robolectric has no
     * WiFi or cell data and answers its one-shot request with error 13 before any GPS fix, so the
     * run gives the fix in its place.
     */
    protected void locate() {
        LocationInfo2 fix = new LocationInfo2();
        fix.setErrorCode(0);
        fix.setLatitude((float) LATITUDE);
        fix.setLongitude((float) LONGITUDE);
        fix.setCity("深圳市");
        EventBus.getDefault().post(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add-image button, picks the files in the gallery, crops them as they come and returns to the post. */
    protected void pickImages(PostActivity screen, String... files) throws Exception {
        RecyclerView images = screen.findViewById(R.id.images);
        tap(images.getChildAt(images.getChildCount() - 1).findViewById(R.id.image));
        ShadowActivity.IntentForResult pick = startedForResult(screen);
        assertEquals(100, pick.requestCode);
        PickImageActivity picker = build(PickImageActivity.class, pick.intent);
        RecyclerView grid = picker.findViewById(com.meizu.cropview.R.id.recycler);
        for (String file : files) {
            // the crop screen takes its best ratio from the size that the grid's thumbnail load records:
            // a user sees the picture before picking it
            View cell = row(grid, file);
            ViewItem item = (ViewItem) ((BaseQuickAdapter) grid.getAdapter()).getData().get(grid.getChildAdapterPosition(cell));
            await(() -> item.getWidth() > 0);
            tap(checkbox(grid, file));
        }
        tap(picker.findViewById(com.meizu.cropview.R.id.next));
        ShadowActivity.IntentForResult edit = startedForResult(picker);
        EditImageActivity editor = build(EditImageActivity.class, edit.intent);
        tap(editor.findViewById(com.meizu.cropview.R.id.next));
        await(editor::isFinishing);
        shadowOf(picker).receiveResult(edit.intent, 100, shadowOf(editor).getResultIntent());
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap within 0.5 s of the last one is dropped by the screens as a double tap: taps come 1 s apart. */
    @Override
    protected void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        super.tap(view);
    }

    /** Taps the item of that text in the dialog on top. */
    protected void choose(String item) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
    }

    /** The stand-in server's answer to a GET of the app's API (path under the service prefix). */
    protected JSONObject get(String path) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/micro-qing/" + path).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    protected byte[] download(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }
}
