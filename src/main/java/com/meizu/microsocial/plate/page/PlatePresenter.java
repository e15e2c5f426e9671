/*
 * Runs the plate screen's network requests through RxTasks and reports each result to the attached
 * PlateView. The hot, mine and recommend list loads, the favourite check and sharing each keep
 * their own TaskHandle, which is disposed before a new request of that kind starts, so only the
 * latest one can answer. Follow, like and favourite actions are pooled in the shared TaskManager,
 * which loadHotPlates, a recommend refresh, loadMinePlates with cancelRequest set, and detachView
 * cancel. Each list request checks the response, requires non-null data and records, stores the
 * next-page flag and then passes the records on; callbacks that reach the view first check that it
 * is still attached.
 */
package com.meizu.microsocial.plate.page;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.common.Analytics;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.FavedData;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;
import java.util.Objects;

public class PlatePresenter extends BasePresenter<PlateContract.PlateView> {
	/**
	 * The current request of each kind; each stays null until its first request.
	 */
	private TaskHandle hotRequest;
	private TaskHandle mineRequest;
	private TaskHandle recommendRequest;
    private TaskHandle checkFavRequest;
    private TaskHandle shareRequest;
    /**
     * Written in the mapping step from the response's isNextPage and read by the success consumer
     * of the same request.
     */
    private boolean hotHasNext;
	private boolean mineHasNext;
	private boolean recommendHasNext;
	/**
	 * Pool for one-off actions that have no handle of their own.
	 */
	private TaskManager disposables = TaskManager.create();
	
	public void loadRecommendPlates(boolean refresh) {
		// Disposing the previous load first means an older reply can't arrive after this one.
		cancelRecommend();
		if (refresh) {
			// A refresh resets the paging flag and also cancels pending follow, like and favourite
			// tasks.
			recommendHasNext = true;
			cancelDisposables();
		}

        // The user id is updated before it is read for the request.
        Analytics.updateUserId();
		// The second argument is 1 for a refresh and 0 otherwise.
		recommendRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance()
						.plateRecommendListData(Analytics.getUserId(), refresh ? 1 : 0),
                new ThrowingFunction<BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>,
                        List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>() {
					@Override
					public List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> replace(BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>> data) throws MicroException {
						ResultUtil.cheack(data);
						// A missing data or records object throws a NullPointerException with the
						// message "data is null", so the success consumer never sees null.
						Objects.requireNonNull(data.getData(), "data is null");
						Objects.requireNonNull(data.getData().getRecords(), "data is null");
						recommendHasNext = data.getData().isNextPage();
						return data.getData().getRecords();
					}
				}, new Consumer<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>() {
					@Override
					public void run(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> data) {
						// The view can detach while the request is still running.
						if (getView() == null) {
                            return;
                        }
						getView().onRecommendLoaded(refresh, recommendHasNext, data);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void run(Throwable throwable) {
						if (getView() == null) {
                            return;
                        }
						getView().onRecommendFailed(refresh, throwable);
					}
				});
	}

    public void sharePlate(int plateId) {
        // The response is ignored both ways; starting a new share disposes any earlier one.
        cancelShare();
        shareRequest = RxTasks.subscribeTask(HttpMethods.getInstance().shareForward(plateId),
                new Consumer<BaseData<Object>>() {
                    @Override
                    public void run(BaseData<Object> data) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                    }
                });
    }

    private void cancelShare() {
        if (shareRequest != null) {
            shareRequest.dispose();
        }
    }

	public void loadHotPlates() {
		// Pending pooled actions are cancelled first, then the previous hot request.
		cancelDisposables();
		cancelHot();
		// Always asks for page 0; the only paging state kept is hotHasNext.
		hotRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance().hotPlateList(0),
				new ThrowingFunction<BaseData<ResponseData<List<PlateDetailData<Object, Object>>>>,
                        List<PlateDetailData<Object, Object>>>() {
					@Override
                    public List<PlateDetailData<Object, Object>> replace(BaseData<ResponseData<List<PlateDetailData<Object, Object>>>> data) throws MicroException {
						ResultUtil.cheack(data);
                        Objects.requireNonNull(data.getData(), "data is null");
                        Objects.requireNonNull(data.getData().getRecords(), "data is null");
						hotHasNext = data.getData().isNextPage();
                        return data.getData().getRecords();
					}
				}, new Consumer<List<PlateDetailData<Object, Object>>>() {
					@Override
                    public void run(List<PlateDetailData<Object, Object>> tops) {
						if (getView() == null) {
                            return;
                        }
						getView().onHotListLoaded(hotHasNext, tops);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void run(Throwable throwable) {
						if (getView() == null) {
                            return;
                        }
						getView().onHotListFailed(throwable);
					}
				});
	}

	public void loadMinePlates(boolean cancelRequest, boolean refresh) {
		// cancelRequest decides only whether pooled actions are cancelled; the previous mine
		// request is disposed in every case.
		if (cancelRequest) {
			cancelDisposables();
		}
		cancelMine();
		mineRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance().mineHistoryPlateList(0),
				new ThrowingFunction<BaseData<ResponseData<List<PlateDetailData<Object, Object>>>>,
                        List<PlateDetailData<Object, Object>>>() {
					@Override
                    public List<PlateDetailData<Object, Object>> replace(BaseData<ResponseData<List<PlateDetailData<Object, Object>>>> data) throws MicroException {
						ResultUtil.cheack(data);
                        Objects.requireNonNull(data.getData(), "data is null");
                        Objects.requireNonNull(data.getData().getRecords(), "data is null");
						mineHasNext = data.getData().isNextPage();
						return data.getData().getRecords();
					}
				}, new Consumer<List<PlateDetailData<Object, Object>>>() {
					@Override
					public void run(List<PlateDetailData<Object, Object>> tops) {
						if (getView() == null) {
                            return;
                        }
						getView().onMineListLoaded(cancelRequest, refresh, mineHasNext, tops);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void run(Throwable throwable) {
						if (getView() == null) {
                            return;
                        }
						getView().onMineListFailed(cancelRequest, throwable);
					}
				});
	}

	public void followMember(final long memberId) {
		// Pooled, so a reload or detach cancels a follow still in flight.
		disposables.add(RxTasks.subscribeTask(HttpMethods.getInstance().memberFollow(memberId),
                new Consumer<BaseData>() {
					@Override
					public void run(BaseData response) {
						if (getView() == null) {
                            return;
                        }
						try {
							// A delivered response is still checked; if the check throws, the
							// exception goes to onFollowFailed instead of onFollowed.
							ResultUtil.cheack(response);
							getView().onFollowed(memberId);
						} catch (Exception e) {
							getView().onFollowFailed(e);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void run(Throwable throwable) {
						if (getView() != null) {
                            getView().onFollowFailed(throwable);
                        }
					}
				}));
	}

    public void likeContent(int contentId) {
        // Fire and forget: both success and failure are ignored, but the task is pooled so it can
        // be cancelled.
        disposables.add(RxTasks.subscribeTask(HttpMethods.getInstance().contentLikeAdd(contentId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData response) {
                        // 无需后续操作
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        // 无需后续操作
                    }
                }));
    }

    public void unlikeContent(int contentId) {
        // Same as likeContent, but for removing the like.
        disposables.add(RxTasks.subscribeTask(HttpMethods.getInstance().contentLikeDelete(contentId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData response) {
                        // 无需后续操作
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        // 无需后续操作
                    }
                }));
    }

    public void favPlate(int plateId) {
        disposables.add(RxTasks.subscribeTask(HttpMethods.getInstance().fav(plateId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData response) {
                        // Both the check failure and the transport error end in dispatchFavResult,
                        // with null standing for success.
                        try {
                            ResultUtil.cheack(response);
                            dispatchFavResult(null);
                        } catch (Throwable e) {
                            dispatchFavResult(e);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        dispatchFavResult(throwable);
                    }
                }));

    }

    /**
     * A null throwable means the favourite was added; anything else is reported as a failure.
     */
    private void dispatchFavResult(Throwable throwable) {
        if (getView() == null) {
            return;
        }

        if (throwable == null) {
            getView().onFavAdded();
        } else {
            getView().onFavAddFailed(throwable);
        }
    }

    public void unFavPlate(int plateId) {
        // Mirrors favPlate, reporting through dispatchUnFavResult.
        disposables.add(RxTasks.subscribeTask(HttpMethods.getInstance().unFav(plateId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData response) {
                        try {
                            ResultUtil.cheack(response);
                            dispatchUnFavResult(null);
                        } catch (Throwable e) {
                            dispatchUnFavResult(e);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        dispatchUnFavResult(throwable);
                    }
                }));
    }

    private void dispatchUnFavResult(Throwable throwable) {
        if (getView() == null) {
            return;
        }

        if (throwable == null) {
            getView().onFavRemoved();
        } else {
            getView().onFavRemoveFailed(throwable);
        }
    }

    public void checkPlateFaved(int plateId) {
        // Only one favourite check runs at a time; a new one disposes the last.
        cancelFavCheck();
        checkFavRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance().checkFaved(plateId),
                new ThrowingFunction<BaseData<FavedData>, FavedData>() {
                    @Override
                    public FavedData replace(BaseData<FavedData> data) throws MicroException {
                        ResultUtil.cheack(data);
                        Objects.requireNonNull(data.getData(), "data is null");
                        return data.getData();
                    }
                }, new Consumer<FavedData>() {
                    @Override
                    public void run(FavedData data) {
                        // data is non-null here because the mapping step required it.
                        dispatchFavCheck(data.isFaved(), null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        // The false value is never used, because a non-null throwable sends
                        // dispatchFavCheck to onFavCheckFailed.
                        dispatchFavCheck(false, throwable);
                    }
                });
    }

    private void dispatchFavCheck(boolean faved, Throwable throwable) {
        if (getView() == null) {
            return;
        }

        if (throwable == null) {
            getView().scheduleContentLoad(faved);
        } else {
            getView().onFavCheckFailed(throwable);
        }
    }

    /**
     * Public so the screen can stop a pending check itself.
     */
    public void cancelFavCheck() {
        if (checkFavRequest != null) {
            checkFavRequest.dispose();
        }
    }

	/**
	 * Public entry point for cancelling only the mine request, leaving the pooled tasks alone.
	 */
	public void cancelMinePlates() {
		cancelMine();
	}
	
	private void cancelRecommend() {
		if (recommendRequest != null) {
			recommendRequest.dispose();
		}
	}
	
	private void cancelMine() {
		if(mineRequest != null) {
			mineRequest.dispose();
		}
	}

	private void cancelHot() {
		if(hotRequest != null) {
			hotRequest.dispose();
		}
	}
	
	private void cancelDisposables() {
		// Guards against the pool being null.
		if(disposables != null) {
			disposables.cancel();
		}
	}


	/**
	 * Disposes the share, shared, fav-check, mine, hot and recommend requests.
	 */
	@Override
	public void detachView() {
		super.detachView();
        cancelShare();
		cancelDisposables();
        cancelFavCheck();
		cancelMine();
		cancelHot();
		cancelRecommend();
    }
}
