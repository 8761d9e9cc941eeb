/*
 * A PopupWindow holding a 50 dp image that the user drags by touch. onTouch follows raw screen
 * coordinates: once the finger moves more than 20 pixels from where it went down, the popup
 * follows it and posts MESSAGE_MOVE to the manager's handler. Releasing after a drag snaps it to
 * the nearer side edge and posts which side it chose; releasing without a drag counts as a tap and
 * calls the listener given to setOnClickListener. setHandler must be called before the first drag,
 * because the touch code posts to the handler without a null check. The package-visible point
 * field holds the last position and is shared with FloatWindowManager.
 */
package com.alterio.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alterio.sdk.util.FindDataUtil;
import com.alterio.sdk.util.ResourceUtil;

@SuppressLint("ClickableViewAccessibility")
public class FloatWindowView extends PopupWindow implements OnTouchListener, OnClickListener {
    private final LinearLayout popupView;
    private ImageView imageView;
    /**
     * The top-left position last passed to update(); FloatWindowManager reads it to place the
     * menu.
     */
    Point point = new Point();

    /**
     * The press location and the latest touch location, in raw screen pixels; comparing them tells
     * a tap from a drag.
     */
    private int mDownInScreenX;
    private int mDownInScreenY;
    private int mCurrentInScreenX;
    private int mCurrentInScreenY;

    private Context context;
    private OnClickListener mOnClickListener;
    /**
     * Read once at construction and used for the edge snap in updatePosition.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private Handler handler;
    private Runnable callback;

    public FloatWindowView(Context context) {
        this.context = context;
        // The context is cast to Activity, so the constructor needs an Activity; any other Context
        // throws ClassCastException.
        mScreenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupView = new LinearLayout(context);
        popupView.setLayoutParams(params);
        // Touches are taken on the layout around the image, so every event inside the popup
        // reaches onTouch.
        this.popupView.setOnTouchListener(this);
        imageView = new ImageView(context);
        int paySwitch = FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, context);
        if (paySwitch == 2) {
            imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_window_in"));
        } else {
            imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_window_in_foreign"));
        }
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(FloatWindowView.dip2px(context, 50),
                FloatWindowView.dip2px(context, 50));
        imageView.setLayoutParams(imageLayout);
        this.popupView.addView(imageView);
        // An alpha of 200 out of 255 makes the initial icon slightly see-through.
        imageView.getBackground().setAlpha(200);
        setContentView(popupView);
    }

    /**
     * Rounds half up: 50 dp at density 3.0 gives 150.5, which truncates to 150 pixels.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The distance is measured from the press point on each axis separately; for example, a press
     * at (100, 100) and a current position of (115, 121) counts as moved because dy = 21 > 20.
     * Once past the limit, every later move keeps counting as a drag.
     */
    private boolean isMoved() {
        if (Math.abs(mDownInScreenX - mCurrentInScreenX) > MOVESPEED
                || Math.abs(mDownInScreenY - mCurrentInScreenY) > MOVESPEED) {
            return true;
        }
        return false;
    }

    /**
     * A distance limit in pixels, not a speed.
     */
    private final int MOVESPEED = 20;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Does nothing here; taps reach the caller through onTouch, which calls mOnClickListener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * A null content view is ignored, so the previous content stays in place.
     */
    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            super.setContentView(contentView);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Updated before the switch on every event, so the ACTION_UP branch compares the release
        // point with the press point.
        mCurrentInScreenX = (int) event.getRawX();
        mCurrentInScreenY = (int) event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownInScreenX = (int) event.getRawX();
            mDownInScreenY = (int) event.getRawY();
            if (callback != null) {
                handler.removeCallbacks(callback);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (isMoved()) {
                mCurrentInScreenX = (int) event.getRawX();
                mCurrentInScreenY = (int) event.getRawY();
                updateViewPosition();
                // Sent on every drag event past the limit; the manager hides its menu in response.
                handler.sendEmptyMessage(FloatWindowManager.MESSAGE_MOVE);
                if (imageView.getVisibility() == View.VISIBLE) {
                    int paySwitch = FindDataUtil.getMetaDataIntApplication("PAYSWITCH", 0, context);
                    if (paySwitch == 2) {
                        imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_window_in"));
                    } else {
                        imageView.setBackgroundResource(ResourceUtil.getDrawableId(context, "ddl_float_window_in_foreign"));
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            // A release after a drag snaps to an edge; a release within 20 pixels of the press
            // point is treated as a tap.
            if (isMoved()) {
                updatePosition();
            } else {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(imageView);
                }
            }
            break;
        case MotionEvent.ACTION_OUTSIDE:
            break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this
        // listener.
        return true;
    }

    /**
     * Example with a 1080 x 1920 screen and a 150-pixel popup: a release at x = 400 is below 540,
     * so x becomes 0 and TO_LEFT is posted; a release at x = 700 gives x = 1080 - 75 = 1005 and
     * posts TO_RIGHT. A y above 1920 - 75 = 1845 is clamped to 1770; y is not clamped at the top.
     */
    private void updatePosition() {
        point.x = mCurrentInScreenX;
        point.y = mCurrentInScreenY;
        if (point.x < mScreenWidth / 2) {
            point.x = 0;
            handler.sendEmptyMessage(FloatWindowManager.MESSAGE_TO_LEFT);

        } else {
            point.x = mScreenWidth - getWidth() / 2;
            handler.sendEmptyMessage(FloatWindowManager.MESSAGE_TO_RIGHT);
        }
        if (point.y > mScreenHeight - getHeight() / 2) {
            point.y = mScreenHeight - getHeight();
        }
        // A width and height of -1 keep the popup's current size, and force = true applies the
        // move even if the popup thinks nothing changed.
        update(point.x, point.y, -1, -1, true);
    }

    /**
     * While dragging, the popup's top-left corner follows the finger directly, with no edge
     * snapping or clamping.
     */
    private void updateViewPosition() {
        point.x = mCurrentInScreenX;
        point.y = mCurrentInScreenY;
        update(point.x, point.y, -1, -1, true);
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Changes the image's background rather than the popup's; the manager uses this to swap the
     * button icon.
     */
    public void setBackgroundResource(int resid) {
        if (imageView != null) {
            imageView.setBackgroundResource(resid);
        }
    }

}
