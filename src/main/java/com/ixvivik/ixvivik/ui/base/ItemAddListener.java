/*
 * Callback that receives the position whose add action was clicked.
 */
package com.ixvivik.ixvivik.ui.base;

public interface ItemAddListener {
    void onItemAddClick(int pos);
}
