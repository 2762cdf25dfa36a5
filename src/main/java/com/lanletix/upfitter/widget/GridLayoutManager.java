/*
 * Behaves as a support LinearLayoutManager. Each constructor passes its arguments to the matching
 * parent constructor and also stores the Context, and no layout method is overridden.
 */
package com.lanletix.upfitter.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class GridLayoutManager extends LinearLayoutManager {

    private int horizontallyOffset = 0;
    private int totalWidth = 0;
    private Context context;

    private SparseArray allItemFrames = new SparseArray<>();
    private SparseBooleanArray hasAttachedItems = new SparseBooleanArray();

    public GridLayoutManager(Context context) {
        super(context);
        this.context = context;
    }


    public GridLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * Signature RecyclerView uses when the layout manager is named in XML attributes.
     */
    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }
}
