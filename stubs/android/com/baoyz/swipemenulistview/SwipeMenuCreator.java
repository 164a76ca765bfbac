// Stand-in for SwipeMenuListView's SwipeMenuCreator (baoyz), written from its callers.
package com.baoyz.swipemenulistview;

/** Fills the menu of one row; called each time a row is bound. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
