/*
 * Eight constants naming item kinds: a header, a dividing line, and six MORE_ entries.
 */
package com.meizu.microsocial.data;

public enum SidebarMoreDataType {
    HEADER_ITEM,
    DIVIDING_LINE_ITEM,
    MORE_MINE,
    MORE_MESSAGE,
    MORE_SEARCH,
    MORE_SETTING,
    MORE_MKAER,
    MORE_OTHER
}
