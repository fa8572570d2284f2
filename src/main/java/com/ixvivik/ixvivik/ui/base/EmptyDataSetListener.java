/*
 * Callback that reports with one flag whether a data set is now empty.
 */
package com.ixvivik.ixvivik.ui.base;

public interface EmptyDataSetListener {
    void changedForEmptyDataSet(boolean isEmpty);
}
