package com.torrarex.akc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid view that expands to show all of its items.
 */
public class ExpandableGridView extends GridView {

    /**
     * This constructor used to view  content
     * @param   context to handle activity context/
     */
    public ExpandableGridView(Context context) {
        super(context);
    }

    /**
     * This constructor used to attributes from the xml layout
     * @param   context to handle activity context.
     * @param   attrs to handle attributes.
     */
    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This constructor used to handle attributes and default style.
     * @param   context to hanlde activity context.
     * @param   attrs to handle attributes.
     * @param   defStyle to handle default style.
     */
    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures the grid at its full height so that all items are shown.
     * @param widthMeasureSpec  handle width measurement.
     * @param heightMeasureSpec handle height measurement.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MEASURED_SIZE_MASK with AT_MOST offers the largest height a spec can carry (16777215
        // px), so the grid measures every row instead of scrolling by itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        // The measured size is written into the layout params, so the view must already have
        // layout params when it is measured.
        getLayoutParams().height = getMeasuredHeight();
        getLayoutParams().width = getMeasuredWidth();
        setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
    }
}
