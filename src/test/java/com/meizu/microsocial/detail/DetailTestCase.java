package com.meizu.microsocial.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meizu.micrologin.LoginTestCase;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.detail.single.SingleDetailActivity;
import com.meizu.microssm.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared steps of the detail and comment screens' tests: screens are reached through the app's
 * own routes, driven by taps on what they show (lists, popups, menus), and read back from the
 * screen and from the stand-in server.
 */
public abstract class DetailTestCase extends LoginTestCase {

    /** Opens a post as the app does from a list, and waits until its comments have loaded. */
    protected SingleDetailActivity openPost(int id, String shown) throws Exception {
        AppRouter.openSingleDetail(id, 0, null);
        SingleDetailActivity screen = follow(SingleDetailActivity.class);
        await(() -> shows(screen, shown));
        return screen;
    }

    /** Every text shown in the screen and its popups, after a layout pass of its lists. */
    protected static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 8000);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    protected static boolean shows(View root, String text) {
        for (String shown : texts(root)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The view under root showing that text (the first one in layout order). */
    protected static View find(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView
                && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of a list under root that shows that text. */
    protected void tapRow(View root, String text) {
        texts(root);
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    protected void tapText(View root, String text) {
        tap(find(root, text));
    }

    /** The nearest view around the one showing that text that has the id. */
    protected static View around(View root, String text, int id) {
        texts(root);
        View view = find(root, text);
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The top-level comment of the post with that text, as the stand-in server now lists it, or null. */
    protected JSONObject listed(int post, String content) throws Exception {
        JSONObject data = call(null, null, "guest/comment/list?contentId=" + post + "&secondary=1&currentPage=0").getJSONObject("data");
        for (Object row : data.getJSONObject("posts").getJSONArray("rows")) {
            if (content.equals(((JSONObject) row).getString("content"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** The popup on top (popups are added to the activity's decor view). */
    protected static ViewGroup popup(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        return (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
    }

    /** Types into the input popup on top and taps its send button. */
    protected void send(Activity screen, String text) {
        ViewGroup input = popup(screen);
        ((EditText) input.findViewById(R.id.microssm_id_edit)).setText(text);
        tap(input.findViewById(R.id.microssm_id_send));
    }

    /** A call to the stand-in server as the seed user with that phone and password (null: as a guest). */
    protected JSONObject call(String phone, String password, String path, String... form) throws Exception {
        OkHttpClient client = new OkHttpClient();
        Request.Builder request = new Request.Builder().url(server.url() + "/micro-qing/" + path);
        if (phone != null) {
            Request login = new Request.Builder().url(server.url() + "/micro-muc/guest/app/login")
                    .post(RequestBody.create(MediaType.get("application/json"),
                            "{\"mobile\":\"" + phone + "\",\"pwd\":\"" + password + "\"}")).build();
            try (Response response = client.newCall(login).execute()) {
                String token = JSON.parseObject(response.body().string()).getJSONArray("data").getJSONObject(0).getString("value");
                request.header("Cookie", "MEIZUMICROUNIONESESSIONID=" + token);
            }
        }
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }
}
