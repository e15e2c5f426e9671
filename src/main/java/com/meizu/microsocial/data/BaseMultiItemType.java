/*
 * Holds integer type codes as constants grouped in nested interfaces, one group per list or
 * screen. Codes restart at 1 in every group, so a value has meaning only together with its group.
 * Fields of the nested interfaces are implicitly public static final.
 */
package com.meizu.microsocial.data;

public final class BaseMultiItemType {
    /**
     * The private constructor keeps this holder from being instantiated.
     */
    private BaseMultiItemType() {
    }

    /**
     * The three codes name the 1:1, 4:3 and 3:4 proportions of a recommendation item layout.
     */
    public interface HomeRecommendType {
        int RECOMMEND_ITEM_LAYOUT_PROPORTION_1_1 = 1;
        int RECOMMEND_ITEM_LAYOUT_PROPORTION_4_3 = 2;
        int RECOMMEND_ITEM_LAYOUT_PROPORTION_3_4 = 3;
    }

    public interface PlateCoreType {
        int PLATE_OVERHEAD = 1;
        int PLATE_MULTI_IMAGE = 2;
        int PLATE_SINGLE_IMAGE = 3;
        int PLATE_TEXT = 4;
        int PLATE_VEDIO = 5;
        int PLATE_SORT = 6;
        int PLATE_HOT_LIST = 7;
        int PLATE_MINE_LIST = 8;
        int PLATE_MINE_EMPTY_LIST = 9;
        int PLATE_HOT_LIST_ITEM = 10;
        int PLATE_HOT_LIST_ITEM_MORE = 11;
        int PLATE_RECOMMEND_TITLE = 12;
        int PLATE_OVERHEAD_LINE = 13;
    }

    public interface MoreTopicsType {
        int MORE_TOPICS_NORMAL_TITLE = 1;
        int MORE_TOPICS_HIGHER_TITLE = 2;
        int MORE_TOPICS_SELECT_ITEM = 3;
        int MORE_TOPICS_SELECT_ITEM_NEW = 4;
        int MORE_TOPICS_OPERATION = 5;
        int MORE_TOPICS_HOT = 6;
        int MORE_TOPICS_HAVE_CONCERNS = 7;
        int MORE_TOPICS_NORMAL = 8;
        /**
         * Item codes in this group run from 1 to 9.
         */
        int MORE_TOPICS_HOT_WITH_HISTORY = 9;

        // 页面的分类
        int PAGE_TYPE_SELECT_TOPICS = 1;
        /**
         * Page types reuse 1 and 2, the same numbers as MORE_TOPICS_NORMAL_TITLE and
         * MORE_TOPICS_HIGHER_TITLE. Page types and item types therefore need separate variables,
         * because the numbers alone cannot tell them apart.
         */
        int PAGE_TYPE_VIEW_ONLY = 2;
    }

    public interface InteractionType {
        int INTERACTION_LIKED = 1;
        int INTERACTION_NEW_FOLLOW = 2;
        int INTERACTION_NORMAL_MESSAGE = 3;
        int INTERACTION_CONTENT_REPLY = 4;
        int INTERACTION_COMMENT_REPLY = 5;
        int INTERACTION_CONTENT_LIKED = 6;
    }

    public interface RecommendDetailListType {
        // user and image banner
        int DETAIL_LIST_USER_AND_BANNER = 1;
        // main content
        int DETAIL_LIST_MAIN_CONTENT = 2;
        // fast comment
        int DETAIL_LIST_FAST_COMMENT = 3;
        // comment count and header message
        int DETAIL_LIST_COMMENT_COUNT_MESSAGE = 4;
        // one level comment list
        int DETAIL_LIST_ONE_LEVEL_COMMENT = 5;

        /**
         * Codes 6 to 8 continue the detail-list sequence after the commented entries.
         */
        int DETAIL_LIST_USER_INFO = 6;

        int DETAIL_LIST_IMAGE_AND_CONTENT = 7;

        int DETAIL_LIST_MORE_OPERATION = 8;
    }

    /**
     * Its own 1 to 3 sequence, independent of RecommendDetailListType.
     */
    public interface RecommendDetailTopicsType {
        // more item
        int TOPICS_FOLLOW_MORE_ITEM = 1;
        // follow and action item
        int TOPICS_FOLLOW_ITEM = 2;
        // no topics item
        int TOPICS_FOLLOW_EMPTY_ITEM = 3;
    }
}
