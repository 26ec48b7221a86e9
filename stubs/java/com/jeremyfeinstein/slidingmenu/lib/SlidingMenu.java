// Stand-in for the SlidingMenu library's SlidingMenu: a FrameLayout holding the content and a
// left and a right menu, which are shown over the content by code or by a horizontal swipe.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Children, in order: the content frame, the left menu frame, the right menu frame, then any
 * views the app adds itself (drawn on top). All three frames are present from the start, so
 * views put in them can be found at once; a menu frame is GONE while its menu is closed.
 */
public class SlidingMenu extends FrameLayout {

    /** Only the left menu can be swiped open. */
    public static final int LEFT = 0;
    /** Only the right menu can be swiped open. */
    public static final int RIGHT = 1;
    /** Both menus can be swiped open. */
    public static final int LEFT_RIGHT = 2;

    /** A horizontal swipe anywhere opens or closes a menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** Swiping does nothing; menus open only from code. */
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout contentFrame;
    private final FrameLayout menuFrame;
    private final FrameLayout secondaryMenuFrame;
    private final int touchSlop;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private CustomViewAbove.OnShowMenuBeforeLinstener showMenuBeforeListener;

    private float downX;
    private float downY;
    private boolean swipeHandled;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        contentFrame = new FrameLayout(context);
        menuFrame = new FrameLayout(context);
        secondaryMenuFrame = new FrameLayout(context);
        menuFrame.setVisibility(GONE);
        secondaryMenuFrame.setVisibility(GONE);

        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.LEFT));
        addView(secondaryMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    /** Replaces the content with {@code view}, keeping the view's own layout params if it has any. */
    public void setContent(View view) {
        // Unlike the library's setContent, this does not also call showContent, so a menu that is
        // open stays open.
        putInFrame(contentFrame, view);
    }

    /** Replaces the left menu with {@code view}, keeping the view's own layout params if it has any. */
    public void setMenu(View view) {
        putInFrame(menuFrame, view);
    }

    /** Replaces the right menu with the inflated layout {@code layoutResId}. */
    public void setSecondaryMenu(int layoutResId) {
        secondaryMenuFrame.removeAllViews();
        // The layout is inflated into the frame, so its root keeps its layout params; the library
        // inflates it with no parent.
        LayoutInflater.from(getContext()).inflate(layoutResId, secondaryMenuFrame, true);
    }

    /** Sets which menus a swipe may open: {@link #LEFT}, {@link #RIGHT} or {@link #LEFT_RIGHT}. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Sets whether swiping works: {@link #TOUCHMODE_FULLSCREEN} or {@link #TOUCHMODE_NONE}. */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** Sets the hook asked before a swipe opens a menu; null lets every swipe open it. */
    public void setOnShowMenuBeforeLinstener(CustomViewAbove.OnShowMenuBeforeLinstener listener) {
        showMenuBeforeListener = listener;
    }

    /**
     * Sets, from a dimension resource, how much of the content stays uncovered beside an open
     * menu; each menu is as wide as this view less that offset.
     */
    public void setBehindOffsetRes(int dimenResId) {
        int behindOffset = getResources().getDimensionPixelSize(dimenResId);
        ((LayoutParams) menuFrame.getLayoutParams()).rightMargin = behindOffset;
        ((LayoutParams) secondaryMenuFrame.getLayoutParams()).leftMargin = behindOffset;
        requestLayout();
    }

    /** How much a menu fades while sliding (0 to 1): unused, since menus here appear at once, unfaded. */
    public void setFadeDegree(float degree) {
    }

    /** Shows the left menu and hides the right one. */
    public void showMenu() {
        // Shown at once, with no slide animation as in the library; the content does not move
        // aside.
        menuFrame.setVisibility(VISIBLE);
        secondaryMenuFrame.setVisibility(GONE);
    }

    /** Shows the right menu and hides the left one. */
    public void showSecondaryMenu() {
        secondaryMenuFrame.setVisibility(VISIBLE);
        menuFrame.setVisibility(GONE);
    }

    /** Hides both menus. */
    public void showContent() {
        menuFrame.setVisibility(GONE);
        secondaryMenuFrame.setVisibility(GONE);
    }

    /** Hides the menus if one is showing, otherwise shows the left menu. */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** Tells whether the left or the right menu is showing. */
    public boolean isMenuShowing() {
        return menuFrame.getVisibility() == VISIBLE || secondaryMenuFrame.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking over the gesture cancels it for the child that had it; a child that called
        // requestDisallowInterceptTouchEvent (a pager, say) keeps its gesture.
        return touchModeAbove == TOUCHMODE_FULLSCREEN && trackSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no child takes the gesture, or after onInterceptTouchEvent took it.
        if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
            return super.onTouchEvent(event);
        }
        trackSwipe(event);
        return true;
    }

    /** Follows one gesture and acts on it once; returns true when it was a horizontal swipe. */
    private boolean trackSwipe(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            swipeHandled = false;
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            if (!swipeHandled) {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swipeHandled = true;
                    onSwipe(dx > 0);
                }
            }
            break;
        default:
            break;
        }
        return swipeHandled;
    }

    /** A swipe closes the menu it moves toward closing, or else opens the menu on the side it leaves. */
    private void onSwipe(boolean toTheRight) {
        if (toTheRight) {
            if (secondaryMenuFrame.getVisibility() == VISIBLE) {
                showContent();
            } else if (menuFrame.getVisibility() != VISIBLE && mode != RIGHT
                    && menuFrame.getChildCount() > 0
                    && (showMenuBeforeListener == null || showMenuBeforeListener.OnShowLeftMenuBefore())) {
                showMenu();
            }
        } else {
            if (menuFrame.getVisibility() == VISIBLE) {
                showContent();
            } else if (secondaryMenuFrame.getVisibility() != VISIBLE && mode != LEFT
                    && secondaryMenuFrame.getChildCount() > 0
                    && (showMenuBeforeListener == null || showMenuBeforeListener.OnShowRightMenuBefore())) {
                showSecondaryMenu();
            }
        }
    }

    private static void putInFrame(FrameLayout frame, View view) {
        frame.removeAllViews();
        frame.addView(view); // without layout params of its own, the view fills the frame
    }
}
