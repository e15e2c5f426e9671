/*
 * Integer codes 0, 1 and 2 for the normal recommend list, the publish list, and the
 * liked-and-favorite list.
 */
package com.meizu.microsocial.data;

public class RecommendInvokingType {
    public static final int NORMAL_RECOMMEND_LIST = 0;
    public static final int PUBLISH_LIST = 1;
    public static final int LIKED_AND_FAV_LIST = 2;
}
