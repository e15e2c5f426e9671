/*
 * Loads two things for a stats view: a banner image path and interaction stats. Each load maps the
 * HTTP result through `ResultUtil.cheack` and extracts the data, then sends it to a success
 * consumer or an error consumer. Both consumers go through dispatch methods that return early once
 * the view is gone. Starting a load disposes the previous handle of the same kind, so only the
 * latest request reports. `detachView` disposes both handles.
 */
package com.meizu.microsocial.home.main;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.InteractionStatsData;
import com.meizu.microsocial.data.MakerDispalyItemData;
import com.meizu.microsocial.data.MakerDisplayData;
import com.meizu.microsocial.data.MakerDisplayImageData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;

public class HomePresenter extends BasePresenter<StatsContract.StatsView<InteractionStatsData>> {

    /**
     * Both handles are null until the first load and are replaced on every call.
     */
    private TaskHandle bannerSubscription;
    private TaskHandle statsSubscription;

    public void loadBanner() {
        if (bannerSubscription != null) {
            bannerSubscription.dispose();
        }
        bannerSubscription = RxTasks.mapAndSubscribe(HttpMethods.getInstance().markerEntranceImage("makerbanner"),
                new ThrowingFunction<BaseData<MakerDisplayData<List<MakerDispalyItemData<MakerDisplayImageData>>>>, String>() {
                    @Override
                    public String replace(BaseData<MakerDisplayData<List<MakerDispalyItemData<MakerDisplayImageData>>>> baseData) throws MicroException {
                        ResultUtil.cheack(baseData);
                        // Only the first entry of the returned list is used; the banner shows its
                        // image path.
                        return baseData.getData().getData().get(0).getData().getImagePath();
                    }
                }, new Consumer<String>() {
                    @Override
                    public void run(String imagePath) {
                        dispatchBanner(imagePath, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        dispatchBanner(null, throwable);
                    }
                });
    }

    public void loadStats() {
        if (statsSubscription != null) {
            statsSubscription.dispose();
        }
        statsSubscription = RxTasks.mapAndSubscribe(HttpMethods.getInstance().interactionStats(),
                new ThrowingFunction<BaseData<InteractionStatsData>, InteractionStatsData>() {
                    @Override
                    public InteractionStatsData replace(BaseData<InteractionStatsData> baseData) throws MicroException {
                        ResultUtil.cheack(baseData);
                        return baseData.getData();
                    }
                }, new Consumer<InteractionStatsData>() {
                    @Override
                    public void run(InteractionStatsData interactionStatsData) {
                        // A null payload is turned into an error, so `showStats` is never called
                        // with null from this path.
                        if (interactionStatsData == null) {
                            dispatchStats(null, new Exception("data is null"));
                        } else {
                            dispatchStats(interactionStatsData, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        dispatchStats(null, throwable);
                    }
                });
    }

    private void dispatchBanner(String imagePath, Throwable throwable) {
        if (getView() == null) {
            return;
        }
        // A null or empty path counts as an error even on the success path, in which case
        // `showBannerError` receives a null throwable.
        if (null == imagePath || 1 > imagePath.length()) {
            getView().showBannerError(throwable);
        } else {
            getView().showBanner(imagePath);
        }
    }

    private void dispatchStats(InteractionStatsData data, Throwable throwable) {
        if (getView() == null) {
            return;
        }

        if (throwable != null) {
            getView().showStatsError(throwable);
        } else {
            getView().showStats(data);
        }
    }

    /**
     * Disposes the handle but keeps the reference; a later `loadStats` disposes it again before
     * replacing it.
     */
    public void cancelStats() {
        if (statsSubscription != null) {
            statsSubscription.dispose();
        }
    }

    /**
     * Disposing after the view is detached stops callbacks from pending loads.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (bannerSubscription != null) {
            bannerSubscription.dispose();
        }
        if (statsSubscription != null) {
            statsSubscription.dispose();
        }
    }
}
