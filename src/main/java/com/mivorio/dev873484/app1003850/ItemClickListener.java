package com.mivorio.dev873484.app1003850;

/**
 * Told by a grid's view holder which adapter position was tapped.
 */
public interface ItemClickListener {
    /**
     * position indexes the grid's adapter at the moment of the tap.
     */
    void onItemClick(int position);
}
