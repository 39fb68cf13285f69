// Stand-in for aakira's ExpandableLayout (com.github.aakira:expandable-layout, not served by any
// Maven registry): told when an ExpandableLinearLayout opens or closes.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onPreOpen();

    void onOpened();

    void onPreClose();

    void onClosed();
}
