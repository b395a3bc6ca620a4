/*
 * Stand-in for the app's customised Vitamio MediaController. Vitamio is not served on
 * Maven Central, so this is Android's android.widget.MediaController with the extra
 * switches the app calls: blocking touches, hiding, staying shown ("parment" show), and
 * a controller width used instead of the full width when asked for.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MediaController extends android.widget.MediaController {

    private int mControllerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private boolean mWidthNotDevice;
    private boolean mUseControllerWidth;
    private boolean mTouchAllowed = true;
    private boolean mPermanentShow;

    public MediaController(Context context) {
        super(context);
    }

    /**
     * {@code isSlide} (and {@code isSemiSlide}) picked the vendor's skin for the app's
     * slide layouts; Android's controller has one look, so only the width is kept.
     */
    public MediaController(Context context, int controllerWidth, boolean isSlide) {
        super(context);
        mControllerWidth = controllerWidth;
    }

    public MediaController(Context context, int controllerWidth, boolean isSlide, boolean isSemiSlide) {
        this(context, controllerWidth, isSlide);
    }

    public void setIsMediaControllerTouchAllow(boolean allow) {
        mTouchAllowed = allow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return !mTouchAllowed || super.dispatchTouchEvent(event);
    }

    public void hideOnOrientaionChange() {
        hide();
    }

    /** When set, the controller stays shown until hidden instead of timing out. */
    public void setIsParmentShow(boolean permanent) {
        mPermanentShow = permanent;
    }

    @Override
    public void show(int timeout) {
        super.show(mPermanentShow ? 0 : timeout);
    }

    public void setControllerWidth(int width) {
        mControllerWidth = width;
        applyWidth();
    }

    public void setIsControllerWidthNotDevice(boolean notDeviceWidth) {
        mWidthNotDevice = notDeviceWidth;
        applyWidth();
    }

    /** true: lay the controls out at the controller width (if one is in use); false: full width. */
    public void setLayoutWidth(boolean useControllerWidth) {
        mUseControllerWidth = useControllerWidth;
        applyWidth();
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        applyWidth();
    }

    private void applyWidth() {
        if (getChildCount() == 0) {
            return;
        }
        View controls = getChildAt(0);
        ViewGroup.LayoutParams lp = controls.getLayoutParams();
        lp.width = mUseControllerWidth && mWidthNotDevice ? mControllerWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        controls.setLayoutParams(lp);
    }
}
