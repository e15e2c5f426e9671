package com.meizu.microssm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.DefaultLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microsocial.bean.UserComment;
import com.meizu.microsocial.detail.recommendlist.AutoCommentPool;
import com.meizu.stubserver.StandInServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base of the app's Robolectric tests: the stand-in server answers every request of the app (a
 * fresh one from the seed for each test class, through the microssm.server setting), and static
 * state (the login caches, ARouter's init and route warehouse, EventBus's default bus, the user's
 * comments and the quick-comment phrases) is reset after each test, so that the next test's
 * Application starts anew, as a new process would.
 */
@RunWith(AppRunner.class)
public abstract class AppTestSupport {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // ARouter and EventBus as a test class outside this base (a plain Robolectric test) may have left them
        resetStaticState();
        server = StandInServer.start(0);
        System.setProperty("microssm.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Fresco keeps downloaded images in native memory, whose library this JVM can't load: the app's
     * pipeline is set up again to keep them in Java buffers, as Fresco offers.
     */
    @Before
    public void imagesInJavaMemory() {
        Fresco.shutDown();
        Fresco.initialize(app(), ImagePipelineConfig.newBuilder(app())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the app has started an activity (ARouter hands navigations that
     * pass its interceptors back to the main thread from a worker), or 5 s have passed.
     */
    protected Intent nextStarted() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    @After
    public void resetStatics() throws Exception {
        // the login caches outlive the preferences that Robolectric resets: log out as the app does
        LoginUtil.puAccountString(LoginUtil.COOKIE_KEY, "");
        LoginUtil.lastUid = -1;
        // so does the IM session, which the app ends when it logs out
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        resetStaticState();
    }

    private static void resetStaticState() throws Exception {
        ARouter.setLogger(new DefaultLogger());
        for (String name : new String[]{"com.alibaba.android.arouter.launcher.ARouter",
                "com.alibaba.android.arouter.launcher._ARouter"}) {
            Field hasInit = Class.forName(name).getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        }
        // a navigation a test left in flight holds one of ARouter's few pool threads for up to 5 minutes
        // once the interceptors are cleared below: the next test's navigations get a pool of their own
        ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(64));
        pool.allowCoreThreadTimeOut(true);
        ARouter.setExecutor(pool);
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        // work a test left waiting on RxJava's schedulers (the start's 2 s timer) dies with it
        Schedulers.shutdown();
        Schedulers.start();
        Field bus = Class.forName("org.greenrobot.eventbus.EventBus").getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // the comments the user wrote and the quick-comment phrases, which the app keeps for the
        // process's life
        Field comments = UserComment.class.getDeclaredField("mData");
        comments.setAccessible(true);
        comments.set(null, null);
        Field phrases = AutoCommentPool.class.getDeclaredField("instance");
        phrases.setAccessible(true);
        phrases.set(null, null);
    }
}
