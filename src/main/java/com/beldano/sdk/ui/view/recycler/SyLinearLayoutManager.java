package com.beldano.sdk.ui.view.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The SDK's linear layout manager for its lists.
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
