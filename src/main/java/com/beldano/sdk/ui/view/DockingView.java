package com.beldano.sdk.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * The float ball: it follows the finger, and when let go it docks to the nearer side of its
 * parent. Its place is held in the margins of its layout params; a tap without dragging clicks.
 */
public class DockingView extends ImageView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private int startLeft;
    private int startTop;
    private boolean dragged;

    public DockingView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setImageResource(ResourceUtil.getDrawableId(context, "aw_float_ball"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = lp.leftMargin;
                startTop = lp.topMargin;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                if (!dragged && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) return true;
                dragged = true;
                lp.leftMargin = startLeft + dx;
                lp.topMargin = startTop + dy;
                setLayoutParams(lp);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) dock(lp);
                else performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the ball to the left or right edge, whichever its centre is nearer, inside the parent.
     */
    private void dock(ViewGroup.MarginLayoutParams lp) {
        View parent = (View) getParent();
        if (parent == null) return;
        int maxLeft = Math.max(0, parent.getWidth() - getWidth());
        int maxTop = Math.max(0, parent.getHeight() - getHeight());
        lp.leftMargin = lp.leftMargin + getWidth() / 2 < parent.getWidth() / 2 ? 0 : maxLeft;
        lp.topMargin = Math.max(0, Math.min(lp.topMargin, maxTop));
        setLayoutParams(lp);
    }

    /**
     * Tells the player once the ball is on screen that it can be dragged to either side.
     */
    public static void showDockHint() {
        if (FloatBallHelper.get().floatBall == null) return;
        ToastUtil.toast(ResourceUtil.getString("aw_float_ball_dock_hint"));
    }

    /**
     * Names the server when it is not the release one: SERVER_TYPE "1" is pre-release, "2" test.
     */
    public static void showServerTypeHint() {
        if (Kits.Empty.check(Constants.SERVER_TYPE)) return;
        if (Constants.SERVER_TYPE.equals("1")) {
            ToastUtil.toast(ResourceUtil.getString("aw_server_pre_release"));
        } else if (Constants.SERVER_TYPE.equals("2")) {
            ToastUtil.toast(ResourceUtil.getString("aw_server_test"));
        }
    }
}
