/*
 * Retrofit declarations for the social feed server: contents, forums, topics, members, comments,
 * likes, follows and notifications. Every method returns an Observable whose item is a BaseData
 * wrapper around the payload type declared in its generics, and nothing is sent until that
 * Observable is subscribed. GET methods put their arguments in the query string or in a {id}-style
 * path segment. Methods marked @FormUrlEncoded put their @Field arguments in a form-encoded POST
 * body. Paged lists take a currentPage argument.
 */
package com.meizu.microsocial.test;

import io.reactivex.Observable;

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

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HttpServices {

    // 推荐瀑布流
    @GET("guest/content/list")
    Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>> getRecommendList(
            @Query("maxTime") int maxTime,
            @Query("maxId") int maxId,
            @Query("minTime") int minTime,
            @Query("minId") int minId,
            @Query("minLastUpdate") int minLastUpdate,
            @Query("movement") int movement
    );

    // 内容详情
    @GET("guest/content/detail/{id}")
    Observable<BaseData<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
            List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> contentSingleData(
            @Path("id") int id
    );

    /**
     * Paged by currentPage alone. It uses the RecommendListData wrapper, as the content
     * recommendation lists do, rather than the ResponseData wrapper used by most paged lists here.
     */
    @GET("muc/content/auth/feed")
    Observable<BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
            List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>> feedListData(
            @Query("currentPage") int currentPage
    );

    // 推荐内容流列表
    @GET("guest/content/{id}")
    Observable<BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
            List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>> contentRecommendListData(
            @Path("id") int id,
            @Query("currentPage") int currentPage
    );

    // 推荐单个内容流
    @GET("guest/content/{id}")
    Observable<BaseData<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
            List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> contentRecommendSingleData(
            @Path("id") int id
    );

    // 热门论坛列表
    @GET("guest/forum/list/hot")
    Observable<BaseData<ResponseData<List<PlateDetailData<Object, Object>>>>> hotPlateList(
            @Query("currentPage") int currentPage
    );

    // 热门话题列表
    @GET("guest/topic/list/hot")
    Observable<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>> hotTopicsList(
            @Query("currentPage") int currentPage
    );

    // 论坛瀑布流
    @GET("guest/forum/content/list/all")
    Observable<BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
            List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>> plateTagWholeListData(
            @Query("currentPage") int currentPage,
            @Query("orderBy") int orderBy,
            @Query("forumId") int forumId
    );

    // 论坛瀑布流（精华）
    @GET("guest/forum/content/list/digest")
    Observable<BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
            List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>> plateTagChoiceListData(
            @Query("currentPage") int currentPage,
            @Query("orderBy") int orderBy,
            @Query("forumId") int forumId
    );

    // 论坛瀑布流（标签）
    @GET("guest/forum/content/list/tag")
    Observable<BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
            List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>> plateTagListData(
            @Query("currentPage") int currentPage,
            @Query("orderBy") int orderBy,
            @Query("forumId") int forumId,
            @Query("forumTagId") int forumTagId
    );

    // 论坛瀑布流推荐
    @GET("guest/content/recommend/forum")
    Observable<BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
            List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>> plateRecommendListData(
            @Query("imei") String imei,
            @Query("isFresh") int isFresh
    );

    // 智能推荐列表
    @GET("guest/content/recommend/v2")
    Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>> sceneRecommendV2(
            @Query("imei") String imei,
            @Query("sceneId") String sceneId,
            @Query("isFresh") int isFresh
    );

    // 智能推荐内容流
    @GET("guest/content/recommend/v2")
    Observable<BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
            List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>> contentAIRecommendListData(
            @Query("imei") String imei,
            @Query("sceneId") String sceneId,
            @Query("showDetail") int showDetail,
            @Query("filterId") int filterId
    );

    // 论坛详情/标签筛选列表
    @GET("guest/forum/get")
    Observable<BaseData<PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>,
            MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>> plateDetail(
            @Query("id") int id,
            @Query("withStick") int withStick
    );

    // 论坛关注
    @FormUrlEncoded
    @POST("muc/forum/follow")
    Observable<BaseData<Object>> plateFollow(
            @Field("id") int id
    );

    // 论坛取关
    @FormUrlEncoded
    @POST("muc/forum/unfollow")
    Observable<BaseData<Object>> plateUnfollow(
            @Field("id") int id
    );

    // 我的论坛历史列表
    @GET("muc/forum/history")
    Observable<BaseData<ResponseData<List<PlateDetailData<Object, Object>>>>> mineHistoryPlateList(
            @Query("currentPage") int currentPage
    );

    // 个人主页
    @GET("guest/content/personal")
    Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>> personalContentList(
            @Query("uid") long uid,
            @Query("currentPage") int currentPage
    );

    // 用户赞过的内容列表
    @GET("guest/content/liked")
    Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>> likeList(
            @Query("uid") long uid,
            @Query("currentPage") int currentPage
    );

    // 用户信息
    @FormUrlEncoded
    @POST("guest/member/info")
    Observable<BaseData<MemberUserData>> memberInfo(
            @Field("uid") long uid
    );

    // 搜索话题
    @GET("guest/topic/list/search")
    Observable<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>> topicsSearch(
            @Query("title") String title,
            @Query("currentPage") int currentPage
    );

    // 搜索用户
    @GET("guest/member/list")
    Observable<BaseData<ResponseData<List<MicroBBSUserInfo>>>> searchMemberList(
            @Query("nickName") String nickName,
            @Query("currentPage") int currentPage
    );

    // 搜索内容
    @GET("guest/content/search")
    Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>> searchContentList(
            @Query("keyword") String keyword,
            @Query("currentPage") int currentPage
    );

    // 得到话题详情
    @GET("guest/topic/get")
    Observable<BaseData<TopicsItemData<Object>>> topicsGet(
            @Query("id") int id
    );

    // 推荐列表
    @GET("guest/content/recommend")
    Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>> sceneRecommend(
            @Query("imei") String imei,
            @Query("sceneId") String sceneId
    );

    // 内容关注
    @FormUrlEncoded
    @POST("muc/content/auth/fav")
    Observable<BaseData> fav(
            @Field("id") int id
    );

    // 内容取关
    @FormUrlEncoded
    @POST("muc/content/auth/unFav")
    Observable<BaseData> unFav(
            @Field("id") int id
    );

    // 内容关注列表
    @GET("muc/content/auth/faved")
    Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>> favedList(
            @Query("currentPage") int currentPage
    );

    // 检查内容是否关注
    @GET("muc/content/auth/checkFaved")
    Observable<BaseData<FavedData>> checkFaved(
            @Query("id") int id
    );

    // 列出关注列表
    @GET("guest/member/followings")
    Observable<BaseData<ResponseData<List<MicroBBSUserInfo>>>> followingsList(
            @Query("uid") long uid,
            @Query("currentPage") int currentPage
    );

    // 列出粉丝列表
    @GET("guest/member/fans")
    Observable<BaseData<ResponseData<List<MicroBBSUserInfo>>>> fansList(
            @Query("uid") long uid,
            @Query("currentPage") int currentPage
    );

    // 用户关注
    @FormUrlEncoded
    @POST("muc/member/follow")
    Observable<BaseData> memberFollow(
            @Field("uid") long uid
    );

    // 用户取关
    @FormUrlEncoded
    @POST("muc/member/unFollow")
    Observable<BaseData> memberUnfollow(
            @Field("uid") long uid
    );

    // 获取创作者页面图片
    @GET("guest/misc/list")
    Observable<BaseData<MakerDisplayData<List<MakerDispalyItemData<MakerDisplayImageData>>>>> makerEntranceImage(
            @Query("keys") String keys
    );

    // 获取主题的分类
    @GET("guest/misc/list")
    Observable<BaseData<SSMTopicsData<List<TopicsTypeData<TopicsValueData>>>>> topicsTypeList(
            @Query("keys") String keys
    );

    // 话题置顶
    @GET("muc/topic/stick")
    Observable<BaseData> topicsStick(
            @Query("id") int id
    );

    // 话题取消置顶
    @GET("muc/topic/unstick")
    Observable<BaseData> topicsUnStick(
            @Query("id") int id
    );

    // 删除作品
    @FormUrlEncoded
    @POST("muc/content/auth/delete")
    Observable<BaseData> deleteContent(
            @Field("id") int id
    );

    // 得到自动评论列表
    @GET("guest/comment/glowingterms/list")
    Observable<BaseData<List<String>>> getAutoCommentList();

    // 获取分享内容的网址
    @Headers("url_name:maker")
    @GET("muc/share/link")
    Observable<BaseData<String>> getShareLinkUrl(
            @Query("id") int id,
            @Query("type") int type,
            @Query("link") String link
    );

    // 关注话题列表
    @GET("guest/topic/list/follow")
    Observable<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>> followList(
            @Query("uid") long uid,
            @Query("currentPage") int currentPage
    );

    // 标签下的话题列表
    @GET("guest/topic/list/tag")
    Observable<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>> followTagList(
            @Query("tagId") int tagId,
            @Query("currentPage") int currentPage
    );

    // 话题关注
    @GET("muc/topic/follow")
    Observable<BaseData> follow(
            @Query("id") int id
    );

    // 话题取关
    @GET("muc/topic/unfollow")
    Observable<BaseData> unFollow(
            @Query("id") int id
    );

    // 内容转发统计
    @GET("guest/content/metric/forward/{contentId}")
    Observable<BaseData<Object>> shareForward(
            @Path("contentId") int contentId
    );

    // 话题下的内容
    @GET("guest/topic/content")
    Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>, MemberUserData>>>>> topicContentList(
            @Query("topicId") int topicId,
            @Query("currentPage") int currentPage,
            @Query("sortType") int sortType
    );

    // 点赞评论
    @GET("muc/like/comment/add")
    Observable<BaseData> commentLikeAdd(@Query("id") int id);

    // 取消点赞评论
    @GET("muc/like/comment/delete")
    Observable<BaseData> commentLikeDelete(@Query("id") int id);

    // 评论添加
    @FormUrlEncoded
    @POST("muc/comment/add")
    Observable<BaseData<CommentItemData<MemberUserData>>> commentAdd(@Field("contentId") int contentId,
                                                            @Field("content") String content,
                                                            @Field("parentId") int parentId,
                                                            @Field("replyId") int replyId,
                                                            @Field("replyUid") long replyToId,
                                                            @Field("isChp") int isChp);

    // 评论删除
    @GET("muc/comment/delete")
    Observable<BaseData> commentDelete(@Query("id") int id);

    // 评论列表
    @GET("guest/comment/list")
    Observable<BaseData<CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>>,
            CommentsData<List<CommentItemData<MemberUserData>>>>>> commentListWithTwoLevel(@Query("contentId") int contentId,
                                                                                           @Query("secondary") int secondary,
                                                                                           @Query("currentPage") int currentPage);

    // 通知跳转的评论详情
    @GET("muc/notify/redirect")
    Observable<BaseData<CommentSingleListData<CommentsData<List<CommentItemData<MemberUserData>>>, CommentItemData<MemberUserData>>>> commentSingleInfo(@Query("notifyId") int notifyId, @Query("notifyType") int notifyType);

    // 二级评论列表
    @GET("guest/comment/list/secondary")
    Observable<BaseData<CommentListData<CommentsData<List<CommentItemData<MemberUserData>>>, Object>>> commentListSecondary(@Query("id") int id,
                                                                                                                   @Query("currentPage") int currentPage,
                                                                                                                   @Query("contentId") int contentId);

    // 内容赞
    @GET("muc/like/content/add")
    Observable<BaseData> contentLikeAdd(@Query("id") int id);

    // 内容取消赞
    @GET("muc/like/content/delete")
    Observable<BaseData> contentLikeDelete(@Query("id") int id);

    // 内容赞用户列表
    @GET("guest/like/content/list")
    Observable<BaseData<ResponseData<List<MicroBBSUserInfo>>>> contentLikeList(@Query("currentPage") int currentPage,
                                                                      @Query("contentId") int contentId);

    //互动区评论列表
    @GET("muc/notify/comment")
    Observable<BaseData<ResponseData<List<InteractionCommentData<MemberUserData, RecommendImageItemData>>>>> interactionCommentList(@Query("currentPage") int currentPage);

    // 互动区赞列表
    @GET("muc/notify/like")
    Observable<BaseData<ResponseData<List<InteractionLikedData<MemberUserData, RecommendImageItemData>>>>> interactionLikeList(@Query("currentPage") int currentPage);

    // 互动区提醒页面data
    @GET("muc/notify/auth/stats")
    Observable<BaseData<InteractionStatsData>> interactionStats();

    // 互动区关注列表
    @GET("muc/notify/auth/follow")
    Observable<BaseData<ResponseData<List<MicroBBSUserInfo>>>> interactionFollowList(@Query("currentPage") int currentPage);

    // 附近列表
    @GET("guest/content/list/nearby")
    Observable<BaseData<ResponseData<List<RecommendItemData<List<RecommendImageItemData>,
            MemberUserData>>>>> nearbyList(@Query("contentId") int contentId, @Query("locationId") int locationId, @Query("currentPage") int currentPage);
}
