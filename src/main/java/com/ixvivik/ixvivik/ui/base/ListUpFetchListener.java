/*
 * Callback with no arguments, fired for an up-fetch on a list.
 */
package com.ixvivik.ixvivik.ui.base;

public interface ListUpFetchListener {
    void onUpFetch();
}
