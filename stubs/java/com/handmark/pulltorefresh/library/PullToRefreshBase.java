// Stand-in for the PullToRefresh library's PullToRefreshBase: a layout wrapping one scrollable view;
// pulling down while that view is at its top asks the listener to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Children: a header shown while refreshing, then the refreshable view made by the subclass.
 * Views given to this layout (from XML or addView) go into the refreshable view. A pull down of
 * more than {@link #PULL_DISTANCE_DP} while the refreshable view is scrolled to its top calls
 * {@link OnRefreshListener#onRefresh}; the header stays until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** How far, in dp, a pull must go to start a refresh. */
    public static final int PULL_DISTANCE_DP = 60;

    /** Told when the user pulls to refresh. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final int touchSlop;
    private final float pullDistance;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;

        header = new TextView(context);
        header.setText("正在刷新…");
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 16, 0, 16);
        header.setVisibility(GONE);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the view that scrolls the content. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Ends a refresh: hides the header and lets the next pull start a new one. */
    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Take the gesture over only for a downward pull with the content at its top.
            return !refreshing && refreshableView.getScrollY() == 0 && event.getY() - downY > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is judged: unlike the library, the header does not follow the finger
        // during the pull and nothing animates.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && !refreshing && event.getY() - downY > pullDistance) {
            refreshing = true;
            header.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onRefresh(this);
            }
        }
        return true;
    }
}
