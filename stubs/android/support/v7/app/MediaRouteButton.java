/*
 * Stand-in for mediarouter-v7's MediaRouteButton, which is not served on Maven Central:
 * a plain View (drawn as a small screen outline) that, when clicked, shows the chooser
 * dialog fragment made by its MediaRouteDialogFactory.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    private MediaRouteDialogFactory mDialogFactory = new MediaRouteDialogFactory();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (48 * density));
        setMinimumHeight((int) (48 * density));
        setClickable(true);
        setContentDescription("Cast");
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("factory must not be null");
        }
        mDialogFactory = factory;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        showDialog();
        return true;
    }

    private void showDialog() {
        // This stub always opens the chooser; the library instead opens a controller dialog when a
        // route other than the default is selected.
        MediaRouteChooserDialogFragment fragment = mDialogFactory.onCreateChooserDialogFragment();
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof FragmentActivity) {
            fragment.show(((FragmentActivity) context).getSupportFragmentManager(),
                    "android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        } else {
            // Outside a FragmentActivity the stub shows the dialog directly, where the library
            // throws IllegalStateException.
            fragment.onCreateChooserDialog(getContext(), null).show();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        canvas.drawRect(w * 0.25f, h * 0.3f, w * 0.75f, h * 0.7f, mPaint);
    }
}
