/*
 * Names three personal pager pages: publish, favorite and followed topics.
 */
package com.meizu.microsocial.data;

public enum PersonalPagerType {
    PUBLISH,
    FAVORITE,
    FOLLOW_TOPICS
}
