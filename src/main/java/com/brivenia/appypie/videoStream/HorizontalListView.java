/*
 * Makes one child view per adapter row, measures each at its natural width and lays them left to
 * right. Scrolling moves scrollX between 0 and maxScroll, which depends on contentWidth set in
 * onLayout. A GestureDetector turns drags into direct scrollTo calls, flings into an OverScroller
 * animation that computeScroll advances frame by frame, and taps into performItemClick. Any
 * adapter change rebuilds every child through fillRows.
 */
package com.brivenia.appypie.videoStream;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

// The adapter's rows side by side in one line, dragged or flung sideways; a tap on a row is an item click
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int contentWidth;
    /**
     * The view type of each position at the last fill, used to decide whether an old child may be
     * reused.
     */
    private int[] rowTypes = new int[0];
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Both a change and an invalidation rebuild all rows.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling; returning true lets the detector see the
                // rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive as the finger moves left, which scrolls content along; the
                // sum is clamped to [0, maxScroll], e.g. scrollX 100 plus 30 with maxScroll 120
                // gives 120.
                scrollTo(Math.max(0, Math.min(maxScroll(), getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Negated because a leftward fling, with negative velocity, must raise scrollX.
                // The bounds 0 to maxScroll allow no overscroll.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the touch to content coordinates, the ones the rows are laid out in.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View row = getChildAt(i);
                    if (x >= row.getLeft() && x < row.getRight()) {
                        // The child index is the adapter position, since fillRows adds exactly one
                        // child per position in order.
                        return performItemClick(row, i, adapter.getItemId(i));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches from the previous adapter so its changes no longer trigger rebuilds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Each new adapter starts scrolled to its first row.
        scrollTo(0, 0);
        fillRows();
    }

    // One child per row; the old rows are handed back to the adapter to reuse, each for a row of its own type
    private void fillRows() {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // The in-layout add and remove calls skip a layout request per child; one request follows
        // at the end.
        removeAllViewsInLayout();
        int[] types = new int[adapter != null ? adapter.getCount() : 0];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
            // An old child is reused only if that position existed before and its view type is
            // unchanged. E.g. types [0,1] becoming [0,0] reuses row 0's view and passes null for
            // row 1.
            View row = adapter.getView(i, i < old.length && types[i] == rowTypes[i] ? old[i] : null, this);
            // ViewGroup's default layout params are wrap content in both directions.
            LayoutParams params = row.getLayoutParams() != null ? row.getLayoutParams() : generateDefaultLayoutParams();
            addViewInLayout(row, -1, params, true);
        }
        rowTypes = types;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked.
        return null;
    }

    // Scrolls the row at the position to the left edge
    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored; clamping stops the last rows from scrolling past the
        // end.
        if (position >= 0 && position < getChildCount()) {
            scrollTo(Math.min(maxScroll(), getChildAt(position).getLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight(), height = 0;
        // Rows are measured with unspecified width so each takes its natural width whatever this
        // view's width is.
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            LayoutParams params = row.getLayoutParams();
            row.measure(getChildMeasureSpec(unbounded, 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
            width += row.getMeasuredWidth();
            height = Math.max(height, row.getMeasuredHeight());
        }
        // resolveSize caps the total width at the spec; anything wider becomes scrollable content.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.layout(x, getPaddingTop(), x + row.getMeasuredWidth(), getPaddingTop() + row.getMeasuredHeight());
            x += row.getMeasuredWidth();
        }
        // E.g. three 200 px rows with 10 px padding on each side give 620, so a 400 px wide view
        // has maxScroll 220.
        contentWidth = x + getPaddingRight();
        // Pulls the scroll back when the content has shrunk below the current offset.
        if (getScrollX() > maxScroll()) {
            scrollTo(maxScroll(), 0);
        }
    }

    private int maxScroll() {
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to the scroller's position and schedules the next
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall back to the default handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
