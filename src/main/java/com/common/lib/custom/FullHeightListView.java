/*
 * Makes a ListView report the height of all its rows by replacing the parent's height spec, while
 * the width spec passes through unchanged.
 */
package com.common.lib.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部内容高度测量的ListView
 */
public class FullHeightListView extends ListView {

    /**
     * The shorter constructors chain down to the three-argument one, so any setup added there runs
     * whichever constructor is used.
     */
    public FullHeightListView(Context context) {
        this(context, null);
    }

    public FullHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits of a MeasureSpec (the
     * top two bits hold the mode). With AT_MOST, the list takes the height of all its rows instead
     * of a bounded window.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
