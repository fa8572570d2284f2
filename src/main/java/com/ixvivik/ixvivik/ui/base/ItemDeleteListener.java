/*
 * Callback that receives the position whose delete action was clicked.
 */
package com.ixvivik.ixvivik.ui.base;

public interface ItemDeleteListener {
    void onItemDelClick(int pos);
}
