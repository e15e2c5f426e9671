/*
 * Exposes the app's social API as RxJava Observables through one lazily created shared instance.
 * The private constructor builds a Retrofit proxy of HttpServices over a copy of the shared OkHttp
 * client. Every request method other than getInstance forwards its arguments, in order, to the
 * matching HttpServices method and returns that Observable with the same three scheduler operators
 * applied. Requests resolve against the guest host's micro-qing base path unless they carry a
 * url_name header whose value is a key of the interceptor's map. In that case InterceptorImpl
 * moves them to the mapped host and rewrites micro-qing to micro-maker in the path.
 */
package com.meizu.microsocial.test;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meizu.microlib.util.HttpClientSingleton;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentListData;
import com.meizu.microsocial.data.CommentSingleListData;
import com.meizu.microsocial.data.CommentsData;
import com.meizu.microsocial.data.FavedData;
import com.meizu.microsocial.data.InteractionCommentData;
import com.meizu.microsocial.data.InteractionLikedData;
import com.meizu.microsocial.data.InteractionStatsData;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MakerDispalyItemData;
import com.meizu.microsocial.data.MakerDisplayData;
import com.meizu.microsocial.data.MakerDisplayImageData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.MicroBBSUserInfo;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendItemData;
import com.meizu.microsocial.data.RecommendListData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.data.SSMTopicsData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.data.TopicsTypeData;
import com.meizu.microsocial.data.TopicsValueData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * http方法合集
 */

public class HttpMethods {

    private static final String TAG = HttpMethods.class.getSimpleName();
    /**
     * Retrofit-generated proxy, assigned once in the constructor. Because the only instance is
     * built inside the holder class, it is set before any caller can reach a request method.
     */
    private HttpServices mHttpServices;
    private static final int DEFAULT_TIMEOUT = 5;
    /**
     * Target URL for requests tagged with URL_HOST_MAKER. The interceptor takes only its scheme,
     * host and port, so a path added here would be ignored. With https and no explicit port,
     * HttpUrl reports port 443.
     */
    private static final String HOST_MAKER = "https://maker.service.example";
    /**
     * Request header name whose values select a host key. The interceptor reads every value of
     * this header and strips it from the rebuilt request.
     */
    private static final String URL_NAME = "url_name";
    /**
     * Header-line prefix "url_name:". Appending a key such as URL_HOST_MAKER gives
     * "url_name:maker", the name:value form a request needs so that the interceptor finds the key.
     */
    public static final String URL_NAME_WITH_DOT = URL_NAME + ":";
    /**
     * MICRO_QING_PATH is the segment in the base URL path. In a rerouted request's encoded path,
     * the interceptor replaces each occurrence of it with MICRO_MAKER_PATH.
     */
    public static final String MICRO_MAKER_PATH = "micro-maker";
    public static final String MICRO_QING_PATH = "micro-qing";
    /**
     * Key that the constructor maps to HOST_MAKER. A url_name header value must equal it exactly,
     * because the lookup is a plain HashMap get.
     */
    public static final String URL_HOST_MAKER = "maker";

    /**
     * Initialization-on-demand holder. The JVM loads this class, and so runs the constructor, only
     * on the first getInstance call, and class initialization makes that single construction
     * thread-safe without explicit locking.
     */
    private static class SingleTonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * 构造方法私有
     */
    private HttpMethods() {
        // Starts from the app-wide OkHttp client. newBuilder below copies its configuration and
        // shares its connection pool and dispatcher, so adding the interceptor leaves the shared
        // client itself unchanged.
        OkHttpClient client = HttpClientSingleton.getInstance().getClient();
        // Lenient Gson accepts some malformed JSON that strict parsing would reject. It is passed
        // to MKGsonConverterFactory, which Retrofit uses to convert response bodies into the
        // BaseData types.
        Gson gson = new GsonBuilder().setLenient().create();

        // Only one key is registered, so HOST_MAKER is the only host the interceptor can reroute
        // to. Any other url_name value leaves the request on the base host.
        Map<String, String> formatMap = new HashMap<>();
        formatMap.put(URL_HOST_MAKER, HOST_MAKER);
        // addInterceptor registers an application interceptor. It runs once per call, before
        // OkHttp's own retries and redirects, and sees the URL that Retrofit resolved against the
        // base URL.
        client = client.newBuilder().addInterceptor(new InterceptorImpl(formatMap)).build();

        // Retrofit requires the trailing slash on the base URL, and relative service paths resolve
        // under micro-qing/, which is the segment the interceptor swaps out.
        // RxJava2CallAdapterFactory is what lets the service methods return Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(MKGsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://guest.service.example/micro-qing/")
                .build();

        mHttpServices = retrofit.create(HttpServices.class);

    }

    /**
     * 转发分享
     */
    public Observable<BaseData<Object>> shareForward(int id) {
        // subscribeOn(io) runs the HTTP call on the io pool. unsubscribeOn(io) performs disposal,
        // which cancels the call, off the caller's thread. observeOn(mainThread) delivers results
        // and errors on the Android main thread, so subscribers may touch views but must not
        // block.
        return mHttpServices.shareForward(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取热门板块列表数据
     */
    public Observable<BaseData<ResponseData<List<PlateDetailData<Object, Object>>>>> hotPlateList(int page) {
        // The Observable is cold: nothing is sent until subscription, and each new subscription
        // sends a new request.
        return mHttpServices.hotPlateList(page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取我的和最近关注列表数据
     */
    public Observable<BaseData<ResponseData<List<PlateDetailData<Object, Object>>>>> mineHistoryPlateList(int page) {
        return mHttpServices.mineHistoryPlateList(page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取板块推荐列表数据
     */
    public Observable<BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>,
        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
        List<TopicsItemData<Object>>>>>>> plateRecommendListData(String userId, int page) {
        // The user id is a String here, while the personal-center calls further down take a long
        // memberId.
        return mHttpServices.plateRecommendListData(userId, page)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取板块详情页面数据
     */
    public Observable<BaseData<PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>,
        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>>
    plateDetail(int plateId, int tagId) {
        // The response is one PlateDetailData holding both the tag list and the recommend items,
        // rather than the ResponseData page wrapper used by the list calls.
        return mHttpServices.plateDetail(plateId, tagId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取板块标签数据 - 精选
     */
    public Observable<BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>,
        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
        List<TopicsItemData<Object>>>>>>> plateTagChoiceListData(int plateId, int tagId, int time) {
        // The choice list and the whole list page by the time argument alone, whereas
        // plateTagListData below also sends an explicit page number.
        return mHttpServices.plateTagChoiceListData(plateId, tagId, time)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取板块标签数据 - 全部
     */
    public Observable<BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>,
        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
        List<TopicsItemData<Object>>>>>>> plateTagWholeListData(int plateId, int tagId, int time) {
        return mHttpServices.plateTagWholeListData(plateId, tagId, time)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取板块标签数据
     */
    public Observable<BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>,
        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
        List<TopicsItemData<Object>>>>>>> plateTagListData(int plateId, int tagId, int time, int page) {
        // Four int arguments share one type, so the compiler cannot catch a swap; the order must
        // match HttpServices.plateTagListData.
        return mHttpServices.plateTagListData(plateId, tagId, time, page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 关注板块
     */
    public Observable<BaseData<Object>> plateFollow(int plateId) {
        return mHttpServices.plateFollow(plateId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消关注板块
     */
    public Observable<BaseData<Object>> plateUnfollow(int plateId) {
        return mHttpServices.plateUnfollow(plateId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取AI推荐内容列表
     */
    public Observable<BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
        List<TopicsItemData<Object>>>>>>> contentAIRecommendListData(String userId, String deviceId,
                                                                      int time, int page) {
        // Like contentRecommendListData and feedListData, this returns the RecommendListData
        // wrapper rather than ResponseData.
        return mHttpServices.contentAIRecommendListData(userId, deviceId, time, page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取单条内容
     */
    public Observable<BaseData<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
        List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>
    contentSingleData(int contentId) {
        return mHttpServices.contentSingleData(contentId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取单条推荐内容
     */
    public Observable<BaseData<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
        List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>
    contentRecommendSingleData(int contentId) {
        return mHttpServices.contentRecommendSingleData(contentId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 场景推荐
     */
    public Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>>
    sceneRecommend(String scene, String userId) {
        return mHttpServices.sceneRecommend(scene, userId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 场景推荐（分页）
     */
    public Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>>
    sceneRecommendV2(String scene, String userId, int page) {
        // Same result type as sceneRecommend; the only difference is the extra page argument that
        // is forwarded.
        return mHttpServices.sceneRecommendV2(scene, userId, page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取分享链接
     */
    public Observable<BaseData<String>> getShareLinkUrl(int contentId, int type, String channel) {
        // The payload is the share link itself, delivered as a String inside BaseData.
        return mHttpServices.getShareLinkUrl(contentId, type, channel)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取推荐列表
     */
    public Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>>
    getRecommendList(int type, int page, int size, int time, int width, int height) {
        // All six parameters are ints, so the compiler cannot catch a misordered call such as
        // width and height swapped. The order must match HttpServices.getRecommendList.
        return mHttpServices.getRecommendList(type, page, size, time, width, height)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

	/**
	 * 点赞评论
	 * @param commentId 评论id
	 */
	public Observable<BaseData> commentLikeAdd(int commentId) {
		// Uses the raw BaseData type, so subscribers get no typed payload; reading one requires an
		// unchecked cast.
		return mHttpServices.commentLikeAdd(commentId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 取消点赞
	 */
	public Observable<BaseData> commentLikeDelete(int commentId) {
		return mHttpServices.commentLikeDelete(commentId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 内容点赞
	 */
	public Observable<BaseData> contentLikeAdd(int contentId) {
		return mHttpServices.contentLikeAdd(contentId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 取消内容点赞
	 */
	public Observable<BaseData> contentLikeDelete(int contentId) {
		return mHttpServices.contentLikeDelete(contentId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取推荐内容列表
	 * @param time 当前页时间戳，列表分页用
	 * @param page 第几页
	 */
	public Observable<BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
			MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
			List<TopicsItemData<Object>>>>>>> contentRecommendListData(int time, int page) {
		// time is the timestamp of the current page and page the page index, both forwarded
		// unchanged.
		return mHttpServices.contentRecommendListData(time, page)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取两级评论列表
	 */
	public Observable<BaseData<CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>>,
			CommentsData<List<CommentItemData<MemberUserData>>>>>> commentListWithTwoLevel(int contentId, int time, int page) {
		// JSON object keys are strings; Gson's map adapter converts them into the Integer keys of
		// the HashMap, so a non-numeric key makes the conversion fail.
		return mHttpServices.commentListWithTwoLevel(contentId, time, page)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 预设评论接口
	 */
	public Observable<BaseData<List<String>>> getAutoCommentList() {
		return mHttpServices.getAutoCommentList()
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 增加评论接口
	 * @param id Int 要进行评论的内容id
	 * @param content String 评论内容
	 * @param replyId Int 评论的回复id
	 * @param replyLevel Int 评论级别
	 * @param at Long 回复at用户
	 * @param umid Int 内容类型
	 */
	public Observable<BaseData<CommentItemData<MemberUserData>>> commentAdd(int id, String content,
																   int replyId, int replyLevel, long at, int umid) {
		// All six arguments go out as given, with no defaulting, so callers must supply replyId,
		// replyLevel and at even for a top-level comment.
		return mHttpServices.commentAdd(id, content, replyId, replyLevel, at, umid)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 删除评论
	 */
	public Observable<BaseData> commentDelete(int commentId) {
		return mHttpServices.commentDelete(commentId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取二级评论接口
	 */
	public Observable<BaseData<CommentListData<CommentsData<List<CommentItemData<MemberUserData>>>,
			Object>>> commentListSecondary(int commentId, int time, int page) {
		// The second type argument is Object, so any extra part of the response comes back as
		// untyped Gson output.
		return mHttpServices.commentListSecondary(commentId, time, page)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 个人中心-用户发布列表 根据memberId获取该用户下内容列表
	 * memberId 用户id
	 * time 分页起始时间戳
	 */
	public Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>,
			MemberUserData>>>>> personalContentList(long memberId, int time) {
		// memberId is a long, while time stays an int timestamp.
		return mHttpServices.personalContentList(memberId, time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 个人中心-用户喜欢列表 根据memberId获取该用户下所有喜欢的内容列表
	 * memberId 用户id
	 * time 分页起始时间戳
	 */
	public Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>,
			MemberUserData>>>>> likeList(long memberId, int time) {
		return mHttpServices.likeList(memberId, time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * （关注用户列表）你关注的人-用户列表
	 * memberId 用户id
	 * time 分页起始时间戳
	 */
	public Observable<BaseData<ResponseData<List<MicroBBSUserInfo>>>> followingsList(long memberId, int time) {
		return mHttpServices.followingsList(memberId, time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * （粉丝列表）关注你的人-用户列表
	 * memberId 用户id
	 * time 分页起始时间戳
	 */
	public Observable<BaseData<ResponseData<List<MicroBBSUserInfo>>>> fansList(long memberId, int time) {
		return mHttpServices.fansList(memberId, time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 个人中心-用户信息 根据memberId获取该用户下个人信息
	 * memberId 用户id
	 */
	public Observable<BaseData<MemberUserData>> memberInfo(long memberId) {
		return mHttpServices.memberInfo(memberId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 个人中心-关注接口
	 * memberId 要关注的用户id
	 */
	public Observable<BaseData> memberFollow(long memberId) {
		// memberFollow and memberUnfollow take a long id, while follow and unFollow below take an
		// int and call separate service methods. Only this pair can carry an id above
		// Integer.MAX_VALUE.
		return mHttpServices.memberFollow(memberId).subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 个人中心-取消关注接口
	 * memberId 要取消关注的用户id
	 */
	public Observable<BaseData> memberUnfollow(long memberId) {
		return mHttpServices.memberUnfollow(memberId).subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取已关注标签列表
	 * time 时间戳，分页用
	 */
	public Observable<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>> followList(long memberId, int time) {
		return mHttpServices.followList(memberId, time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 收藏接口 根据contentId收藏内容
	 * contentId 内容的id
	 */
	public Observable<BaseData> fav(int contentId) {
		return mHttpServices.fav(contentId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 收藏接口 根据contentId取消收藏内容
	 * contentId 内容的id
	 */
	public Observable<BaseData> unFav(int contentId) {
		return mHttpServices.unFav(contentId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 收藏接口 查询当前登录用户是否收藏该内容
	 * contentId 内容的id
	 */
	public Observable<BaseData<FavedData>> checkFaved(int contentId) {
		// Unlike fav and unFav, this returns a typed FavedData payload, which is read to learn the
		// current favourite state.
		return mHttpServices.checkFaved(contentId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 删除内容
	 */
	public Observable<BaseData> deleteContent(int contentId) {
		return mHttpServices.deleteContent(contentId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取热门标签列表
	 * time 时间戳，分页用
	 */
	public Observable<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>> hotTopicsList(int time) {
		return mHttpServices.hotTopicsList(time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 首页话题关注项列表
	 */
	public Observable<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>> followTagList(int id, int type) {
		// Both arguments are forwarded unchanged; this call has no time-based paging argument.
		return mHttpServices.followTagList(id, type)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 话题详情页列表
	 * id 话题id
	 * time 分页时间戳
	 */
	public Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>>
			topicContentList(int id, int time, int type) {
		return mHttpServices.topicContentList(id, time, type)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 个人中心-取消关注对方
	 */
	public Observable<BaseData> unFollow(int memberId) {
		return mHttpServices.unFollow(memberId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 个人中心-关注该用户
	 */
	public Observable<BaseData> follow(int memberId) {
		return mHttpServices.follow(memberId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取maker入口图片
	 */
	public Observable<BaseData<MakerDisplayData<List<MakerDispalyItemData<MakerDisplayImageData>>>>>
		markerEntranceImage(String deviceId) {
		// The device id is forwarded unchanged to HttpServices.makerEntranceImage.
		return mHttpServices.makerEntranceImage(deviceId)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 话题编辑页分类列表
	 */

	public Observable<BaseData<SSMTopicsData<List<TopicsTypeData<TopicsValueData>>>>> topicsTypeList(String id) {
		return mHttpServices.topicsTypeList(id)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 置顶话题
	 */
	public Observable<BaseData> topicsStick(int id) {
		return mHttpServices.topicsStick(id)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 取消置顶话题
	 */
	public Observable<BaseData> topicsUnStick(int id) {
		return mHttpServices.topicsUnStick(id)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 根据话题名搜索话题
	 */
	public Observable<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>> topicsSearch(String name, int type) {
		// The search name is passed through without trimming or encoding here; Retrofit applies
		// whatever encoding the service annotation declares.
		return mHttpServices.topicsSearch(name, type)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 首页接口 feed流数据
	 * @param time feed流内容当前页时间戳，列表分页用
	 */
	public Observable<BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
			MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
			List<TopicsItemData<Object>>>>>>> feedListData(int time) {
		// Paged by timestamp only; there is no page-number argument.
		return mHttpServices.feedListData(time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取标签详情
	 */
	public Observable<BaseData<TopicsItemData<Object>>> topicsGet(int id) {
		return mHttpServices.topicsGet(id)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 我的收藏
	 */
	public Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>,
			MemberUserData>>>>> favedList(int time) {
		return mHttpServices.favedList(time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取评论单条信息
	 */
	public Observable<BaseData<CommentSingleListData<CommentsData<List<CommentItemData<MemberUserData>>>,
			CommentItemData<MemberUserData>>>> commentSingleInfo(int cid, int time) {
		// The result pairs a CommentsData reply list with a single CommentItemData, both built
		// from the same MemberUserData type.
		return mHttpServices.commentSingleInfo(cid, time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 获取内容点赞列表
	 * contentId 内容id
	 * time 分页时间
	 */
	public Observable<BaseData<ResponseData<List<MicroBBSUserInfo>>>> contentLikeList(int contentId, int time) {
		return mHttpServices.contentLikeList(contentId, time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 互动-点赞列表
	 * 根据时间分页获取点赞列表
	 * time 分页时间
	 */
	public Observable<BaseData<ResponseData<List<InteractionLikedData<MemberUserData,
			RecommendImageItemData>>>>> interactionLikeList(int time) {
		// Each item is typed with MemberUserData and RecommendImageItemData, the same as
		// interactionCommentList below.
		return mHttpServices.interactionLikeList(time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 互动-评论
	 * 根据时间分页获取评论列表
	 */
	public Observable<BaseData<ResponseData<List<InteractionCommentData<MemberUserData,
			RecommendImageItemData>>>>> interactionCommentList(int time) {
		return mHttpServices.interactionCommentList(time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 互动-关注列表
	 */
	public Observable<BaseData<ResponseData<List<MicroBBSUserInfo>>>> interactionFollowList(int time) {
		return mHttpServices.interactionFollowList(time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 新消息数量统计
	 */
	public Observable<BaseData<InteractionStatsData>> interactionStats() {
		// The only request method with no arguments.
		return mHttpServices.interactionStats()
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 根据属性搜索内容
	 * attribute 搜索内容
	 * time 上次更新到的时间
	 */
	public Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>,
			MemberUserData>>>>> searchContentList(String attribute,
																					 int time) {
		// Content search and member search below share the same attribute and time parameters but
		// return different item types.
		return mHttpServices.searchContentList(attribute, time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 根据属性搜索会员
	 * attribute 搜索用户名字
	 * time 上次更新到的时间
	 */
	public Observable<BaseData<ResponseData<List<MicroBBSUserInfo>>>> searchMemberList(String attribute,
																					 int time) {
		return mHttpServices.searchMemberList(attribute, time)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 附近列表
	 * latitude 纬度
	 * longitude 经度
	 * time 上次更新到的时间
	 */
	public Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>,
			MemberUserData>>>>> nearbyList(int time, int latitude, int longitude) {
		// Coordinates are ints here, so fractional degrees cannot be passed directly. Whatever
		// integer form the caller chooses is forwarded unchanged, in the order time, latitude,
		// longitude.
		return mHttpServices.nearbyList(time, latitude, longitude)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Rewrites a request's scheme, host, port and path segment when its url_name header names a
	 * key in the map. It keeps the map by reference and never modifies it.
	 */
	private static class InterceptorImpl implements Interceptor {
		private Map<String, String> mMap;

		private InterceptorImpl(Map<String, String> map) {
			mMap = map;
		}

		@Override
		public Response intercept(@NonNull Interceptor.Chain chain) throws java.io.IOException {
			//动态化请求URL
			Request request = chain.request();
			Request.Builder builder = request.newBuilder();
			List<String> tags = request.headers(URL_NAME);
			// An untagged request proceeds untouched. When the map is empty, every request
			// proceeds untouched, and a url_name header stays on it.
			if (1 > tags.size() || 1 > mMap.size()) {
				return chain.proceed(request);
			}

			// The header is removed only on the builder, so it disappears only if the rebuilt
			// request is sent.
			builder.removeHeader(URL_NAME);
			HttpUrl formatUrl = null;
			String name = null;
			// The first header value found in the map wins. For example, values [other, maker]
			// skip other and use HOST_MAKER. If no value matches, name ends null and formatUrl
			// stays null.
			for (int i = 0; i < tags.size(); i++) {
				name = mMap.get(tags.get(i));
				if (null != name) {
					// HttpUrl.parse returns null for a string it cannot parse, which sends the
					// request down the unchanged fallback.
					formatUrl = HttpUrl.parse(name);
					break;
				}
			}

			if (null != name && null != formatUrl) {
				HttpUrl newUrl = request.url().newBuilder()
						.scheme(formatUrl.scheme()).host(formatUrl.host())
						.encodedPath(request.url().encodedPath().replace(MICRO_QING_PATH, MICRO_MAKER_PATH))
						.port(formatUrl.port())
						.build();
				Request newRequest = builder.url(newUrl).build();
				return chain.proceed(newRequest);
			}
			// Reached when no header value is a map key or the mapped string fails to parse. The
			// original request, still on the guest host and still carrying its url_name header, is
			// sent.
			return chain.proceed(request);
		}
	}


}
