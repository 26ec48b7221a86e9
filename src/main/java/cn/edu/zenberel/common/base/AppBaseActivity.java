/*
 * Gives activities a shared base. A gesture detector sees every touch first, and a rightward fling
 * closes the screen with a slide-out animation. Static helpers forward to the loading-dialog and
 * network utilities. The detector is built in onCreate, so subclasses must call super.onCreate
 * before touches arrive.
 */
package cn.edu.zenberel.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.util.NetworkUtil;

public abstract class AppBaseActivity extends Activity implements
        GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector;

    public static void dismissLoadingDialog() {
        AppHelper.dismissLoadingDialog();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean hasNetworkAccess(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public final void showLoadingDialog() {
        AppHelper.showLoadingDialog(this, getString(R.string.str_tv_loading_text));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A true result means the fling closed the activity, and the event then never reaches the
        // view hierarchy; the other listener methods return false, so ordinary taps and scrolls
        // pass through.
        if (gestureDetector.onTouchEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_NoTitleBar);

        gestureDetector = new GestureDetector(this, this);
    }

    /**
     * 向右滑动关闭当前页面
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only horizontal distance counts: a fling from x=100 to x=300 moves 200 pixels and closes
        // the activity, while any leftward fling gives a negative difference and is ignored.
        if (e2.getX() - e1.getX() > 150) {
            finish();
            overridePendingTransition(R.anim.zoomin, R.anim.slide_out_right);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
