/*
 * Callback that receives the position of a long-clicked item.
 */
package com.ixvivik.ixvivik.ui.base;

public interface ItemLongActionListener {
    void onItemLongClick(int pos);
}
