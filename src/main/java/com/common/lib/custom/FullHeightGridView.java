/*
 * Makes a GridView measure itself to the full height of all its rows instead of the height its
 * parent offers.
 */
package com.common.lib.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按全部内容高度测量的GridView
 */
public class FullHeightGridView extends GridView {

    /**
     * Only the one- and two-argument constructors exist. Inflation from XML uses the two-argument
     * one.
     */
    public FullHeightGridView(Context context) {
        super(context);
    }

    public FullHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same measuring as the list version: an AT_MOST spec of 536870911 lets the grid measure to
     * the full height of all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded entirely, so any height limit the parent passes is
        // ignored. The width spec passes through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
