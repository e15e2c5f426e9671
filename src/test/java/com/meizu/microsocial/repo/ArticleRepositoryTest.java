package com.meizu.microsocial.repo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meizu.microsocial.common.SystemConfigCache;
import com.meizu.microsocial.data.AppSceneData;
import com.meizu.microssm.AppTestSupport;

import org.junit.Test;

import java.util.List;

/**
 * LoadActivity's preload: the app config comes from the server through the repository and is kept
 * in SystemConfigCache, where the home feed reads its scenes.
 */
public class ArticleRepositoryTest extends AppTestSupport {

    @Test
    public void preloadKeepsTheServersScenes() throws InterruptedException {
        ArticleRepository.getInstance().preload();
        long end = System.currentTimeMillis() + 5000;
        while (SystemConfigCache.getAppSceneList() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<AppSceneData> scenes = SystemConfigCache.getAppSceneList();
        assertEquals(2, scenes.size());
        assertEquals("Travel", scenes.get(0).getName());
        assertEquals("2", scenes.get(0).getSceneid());
        assertEquals("Food", scenes.get(1).getName());
    }
}
