// Stand-in for the SlidingMenu library's SlidingFragmentActivity: a FragmentActivity whose window
// content is a SlidingMenu holding the activity's content view and its menus.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The SlidingMenu becomes the window's content as soon as a content view or the left menu is set
 * (or, failing that, when the activity starts), so views in the content and in both menus can be
 * found with {@link #findViewById} right away. Until then window features may still be requested.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;
    private boolean slidingMenuAttached;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onStart() {
        // Before super.onStart(), which creates the fragments' views in their containers.
        attachSlidingMenu();
        super.onStart();
    }

    /** Returns the menu view made in onCreate. */
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /** Puts the inflated layout in the SlidingMenu as its content. */
    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
    }

    /** Puts {@code view} in the SlidingMenu as its content. */
    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
        attachSlidingMenu();
    }

    /** Puts the inflated layout in the SlidingMenu as the left menu. */
    public void setBehindContentView(int layoutResId) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
        attachSlidingMenu();
    }

    /** Hides a showing menu, otherwise shows the left menu. */
    public void toggle() {
        slidingMenu.toggle();
    }

    /** Shows the right menu. */
    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu();
    }

    /** Back first closes a showing menu. */
    @Override
    public void onBackPressed() {
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The library throws IllegalStateException after onCreate if setBehindContentView was not
     * called; this stub attaches the SlidingMenu anyway.
     */
    private void attachSlidingMenu() {
        if (!slidingMenuAttached) {
            slidingMenuAttached = true;
            super.setContentView(slidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
