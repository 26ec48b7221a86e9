/*
 * Sliding-menu activity base that takes a title resource at construction and applies it in
 * onCreate after requesting a window without a title bar.
 */
package cn.edu.zenberel.common.base;

import android.os.Bundle;
import android.view.Window;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class SlideMenuBaseActivity extends SlidingFragmentActivity {
    private int titleResId;

    public SlideMenuBaseActivity(int titleResId) {
        this.titleResId = titleResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTitle(titleResId);
    }
}
