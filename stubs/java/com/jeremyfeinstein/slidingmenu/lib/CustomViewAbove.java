// Stand-in for the SlidingMenu library's CustomViewAbove: here only the holder of the hook
// interface the app implements; the sliding itself is done by SlidingMenu.
package com.jeremyfeinstein.slidingmenu.lib;

public final class CustomViewAbove {

    private CustomViewAbove() {
    }

    /**
     * Asked by {@link SlidingMenu} before a horizontal swipe opens a menu; returning false keeps
     * that menu closed. Not asked when a menu is opened from code.
     */
    public interface OnShowMenuBeforeLinstener {

        /** Called before a swipe to the right opens the left menu. */
        boolean OnShowLeftMenuBefore();

        /** Called before a swipe to the left opens the right (secondary) menu. */
        boolean OnShowRightMenuBefore();
    }
}
