/*
 * Opens app screens by ARouter path. Each method builds the path, attaches its arguments as extras
 * under fixed keys, and navigates. The keys must match what the target screens read, so renaming
 * one here breaks that screen's argument. Several methods reach the same path with different
 * extras: single_detail serves push-opened, own and recommended content, and post opens with or
 * without a preset forum.
 */
package com.meizu.microsocial.common;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microsocial.data.SingleCommentData;

import java.util.ArrayList;

public final class AppRouter {

    /**
     * The only route here outside the microssm group, and it takes no arguments.
     */
    public static void openHome() {
        ARouter
                .getInstance()
                .build("/maker/home")
                .navigation();
    }

    /**
     * pushId is stored under the key nofify_id exactly as written, so the receiving screen must
     * read that same key. data travels as a Parcelable.
     */
    public static void openSingleDetail(final int singleId, int pushId, SingleCommentData data) {
        ARouter
                .getInstance()
                .build("/microssm/single_detail")
                .withInt("content_id", singleId)
                .withInt("nofify_id", pushId)
                .withParcelable("comment_data", data)
                .navigation();
    }

    /**
     * All ids are passed as strings here, with postId under contentId and forumId under forum_id,
     * together with the forum tag list as a Parcelable list.
     */
    public static void openPostManager(final String userId,final String userName,
                                       final String imageUrl,final String postId,final String title,final String content,final String forumId,final ArrayList<PlateTagData> forum_tag_list) {
        ARouter
                .getInstance()
                .build("/microssm/post_manager")
                .withString("uid", userId)
                .withString("userName", userName)
                .withString("imageUrl", imageUrl)
                .withString("contentId", postId)
                .withString("title", title)
                .withString("content", content)
                .withString("forum_id", forumId)
                .withParcelableArrayList("forum_tag_list", forum_tag_list)
                .navigation();
    }

    /**
     * Same path as openPostWithForum, but with no forum preset.
     */
    public static void openPost() {
        ARouter
                .getInstance()
                .build("/microssm/post")
                .navigation();
    }

    public static void openPostWithForum(final String forumTitle, final String forumId, final ArrayList<PlateTagData> forum_tag_list) {
        ARouter
                .getInstance()
                .build("/microssm/post")
                .withString("forum_name", forumTitle)
                .withString("forum_id", forumId)
                .withParcelableArrayList("forum_tag_list", forum_tag_list)
                .navigation();
    }

    public static void openPlateMore(final boolean isPlateRecommend) {
        ARouter
                .getInstance()
                .build("/microssm/plate_more_page")
                .withBoolean("is_plate_recommend", isPlateRecommend)
                .navigation();
    }

    public static void openPlateCore(final int plateId, final String plateTitle) {
        ARouter
                .getInstance()
                .build("/microssm/plate_core_page")
                .withInt("plate_id", plateId)
                .withString("plate_name", plateTitle)
                .navigation();
    }

    public static void openComment(final int toId, final boolean boolAutoEject) {
        ARouter
                .getInstance()
                .build("/microssm/comment")
                .withInt("content_id", toId)
                .withBoolean("auto_eject", boolAutoEject)
                .navigation();
    }

    /**
     * uid is sent as a long here, while the other routes pass ids as ints.
     */
    public static void openPersonalHome(final long uid, final String name) {
        ARouter
                .getInstance()
                .build("/microssm/personal_homepage")
                .withLong("user_uid", uid)
                .withString("name", name)
                .navigation();
    }

    public static void openTopicsMore(final String title, final int topicsId) {
        ARouter
                .getInstance()
                .build("/microssm/topics_more")
                .withInt("topics_id", topicsId)
                .withString("name", title)
                .navigation();
    }

    /**
     * uid is passed under contentId and cityId under locationId.
     */
    public static void openLocationInfo(final int uid, final int cityId, final String city, final String address) {
        ARouter
                .getInstance()
                .build("/microssm/location_info")
                .withInt("contentId", uid)
                .withInt("locationId", cityId)
                .withString("name", city)
                .withString("address", address)
                .navigation();
    }

    /**
     * Same screen as openSingleDetail, but with is_mine set and no push id or comment data.
     */
    public static void openMySingle(final int singleId) {
        ARouter
                .getInstance()
                .build("/microssm/single_detail")
                .withInt("content_id", singleId)
                .withBoolean("is_mine", true)
                .navigation();
    }

    /**
     * isGalaxyTab is sent under the key is_recommend.
     */
    public static void openSingleRecommend(final int singleId, final boolean isGalaxyTab) {
        ARouter
                .getInstance()
                .build("/microssm/single_detail")
                .withInt("content_id", singleId)
                .withBoolean("is_recommend",isGalaxyTab)
                .navigation();
    }

    /**
     * Forwards to openSingleRecommend with the same arguments.
     */
    public static void openContentDetail(final int singleId, final boolean isGalaxyTab) {
        openSingleRecommend(singleId, isGalaxyTab);
    }

    public static void openInteractionAboutMe(final int singleId) {
        ARouter
                .getInstance()
                .build("/microssm/interaction_about_me")
                .withInt("type", 6)//type值固定是6
                .withInt("content_id", singleId)
                .navigation();
    }

    /**
     * Does nothing for a null or empty list. Otherwise it opens the viewer at index 0 with no
     * transition animation, navigating from the given context.
     */
    public static void openImageViewer(final Context context, final ArrayList<String> listUrls) {
        if (listUrls == null || listUrls.size() < 1) {
            return;
        }
        ARouter
                .getInstance()
                .build("/microssm/image_viewer")
                .withTransition(0, 0)
                .withStringArrayList("image_list", listUrls)
                .withInt("image_index", 0)
                .navigation(context);
    }

    /**
     * Same as openImageViewer but starts at index, which is passed as given.
     */
    public static void openImageViewerAt(final Context context, final ArrayList<String> listUrls, final int index) {
        if (listUrls == null || listUrls.size() < 1) {
            return;
        }
        ARouter
                .getInstance()
                .build("/microssm/image_viewer")
                .withTransition(0, 0)
                .withStringArrayList("image_list", listUrls)
                .withInt("image_index", index)
                .navigation(context);
    }
}
