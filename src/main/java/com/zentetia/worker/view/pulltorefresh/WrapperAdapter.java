package com.zentetia.worker.view.pulltorefresh;

import android.support.v7.widget.RecyclerView;

/**
 * This interface provides a way to retrieve the wrapped adapter.
 * 
 */
public interface WrapperAdapter {

    /**
     * Returns the wrapped adapter of this wrapper.
     * 
     */
    public RecyclerView.Adapter getWrappedAdapter();

}
