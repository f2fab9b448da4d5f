package com.zentetia.worker.view.pulltorefresh;

/**
 * The View that can be pulled to refresh inherit the interface.
 *
 */
public interface Pullable {
    /**
     * get whether the View is can pull down
     */
    public boolean canPullDown();

    /**
     * get whether the View is can pull up
     */
    public boolean canPullUp();
}
