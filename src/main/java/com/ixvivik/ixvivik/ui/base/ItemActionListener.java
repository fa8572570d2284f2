/*
 * Callback that receives the position of the selected item.
 */
package com.ixvivik.ixvivik.ui.base;

public interface ItemActionListener {
    void onItemSelected(int pos);
}
