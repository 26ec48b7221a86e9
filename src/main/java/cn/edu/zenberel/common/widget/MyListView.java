/*
 * Adds pull-to-refresh and load-more to a ListView. onScroll records the first visible row, and
 * onTouchEvent uses it so a drag starts only at the top. A third of the finger travel drives the
 * header's top padding and the state changes, and updateHeaderView redraws the arrow, progress and
 * tips for whatever state is set. Releasing past the threshold calls beginRefreshing, which
 * notifies the OnRefreshListener; the caller must later call onRefreshComplete to hide the header.
 * When scrolling stops with the last row visible, the OnLoadMoreListener is asked to load more.
 */
package cn.edu.zenberel.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;

import java.util.Date;

/**
 * A pull-to-refresh list. The header is hidden by a negative top padding equal to its height.
 * States run DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, then back to DONE via
 * onRefreshComplete.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private LinearLayout headerView;
	private TextView tipsView;
	private TextView lastUpdatedView;
	private ImageView arrowView;
	private ImageView progressView;
	private AnimationDrawable progressAnimation;

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	/**
	 * State constants; RELEASE_TO_REFRESH is 0 while DONE is 3, so the numbers carry no order.
	 */
	private final static int REFRESHING = 2;
	private final static int KEYDOWNREFRESH = 4;
	private final static int DONE = 3;
	private final static int PULL_TO_REFRESH = 1;
	private final static int RELEASE_TO_REFRESH = 0;
	/**
	 * True from the start point recorded at the top of the list until the next UP or CANCEL.
	 */
	private boolean dragging;
	private int state;
	private int headerWidth;
	/**
	 * Measured once in initHeader; it is also the pull threshold, compared against a third of the
	 * finger travel.
	 */
	private int headerHeight;

	/**
	 * The Y of the touch where dragging began; all travel is measured from it.
	 */
	private int startY;
	/**
	 * Set on entering RELEASE_TO_REFRESH, so that a later return to PULL_TO_REFRESH plays the
	 * flip-down arrow animation once.
	 */
	private boolean flipPending;
	/**
	 * Updated by onScroll; 0 means the header row is at the top.
	 */
	private int firstVisibleItem;
	private int visibleCount = 0;

	private OnLoadMoreListener loadMoreListener;
	private OnRefreshListener refreshListener;
	/**
	 * Stays false until setOnRefreshListener; it gates all pull handling in onTouchEvent.
	 */
	private boolean refreshEnabled;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public MyListView(Context context) {
		super(context);
		initHeader(context);
	}

	private void initHeader(Context context) {
		inflater = LayoutInflater.from(context);

		// Inflated with no parent, so it has no layout params before addHeaderView; measureView
		// supplies defaults.
		headerView = (LinearLayout) inflater.inflate(R.layout.mylistview_head, null);
		headerView.setBackgroundDrawable(null);
		arrowView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowView.setMinimumWidth(70);
		arrowView.setMinimumHeight(50);
		progressView = (ImageView)headerView.findViewById(R.id.head_progressImageView);
		progressAnimation = (AnimationDrawable)progressView.getBackground();
		
		tipsView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		// Measuring before the header is attached gives its natural height, which the negative top
		// padding below uses to push it fully out of sight.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);

		// Added as a non-selectable header, so it is row 0 and data rows start at position 1.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// Both flips turn 180 degrees around the image center and keep their end pose, so the
		// arrow stays turned between animations.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);

		state = DONE;
		refreshEnabled = false;
	}

	// 测量headView的width以及height
	private void measureView(View child) {
		// Null params fall back to full width and wrapped height. Width uses getChildMeasureSpec
		// with zero size and padding, and height is EXACTLY only for a positive fixed height;
		// otherwise it is UNSPECIFIED, so the child reports its content height.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pull handling runs only after setOnRefreshListener. A drag may start only while row 0, the
		// header, is the first visible item.
		if (refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The header must be the first visible row to start a drag; a MOVE can also start
				// one if the DOWN happened while scrolled away.
				if (firstVisibleItem == 0 && !dragging) {
					dragging = true;
					startY = (int) event.getY();

					Log.v("listview", "在down时候记录当前位置!");
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// 当前状态不是刷新状态
				if (state != REFRESHING && state != KEYDOWNREFRESH) {
					// 下拉刷新状态下松开，回到done状态
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						updateHeaderView();
						Log.v("listview", "由下拉刷新状态，到done状态");
					}
					// 松开刷新状态下松开，开始刷新
					if (state == RELEASE_TO_REFRESH) {
						// beginRefreshing redraws the header fully expanded and calls the refresh
						// listener.
						state = REFRESHING;
						beginRefreshing();
						Log.v("listview", "由松开刷新状态，到done状态");
					}
				}
				// Every UP or CANCEL ends the drag whatever the state, so the next gesture records
				// a fresh start point.
				dragging = false;
				flipPending = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Travel is tempY minus startY, and a third of it counts as header movement; with
				// a 60 px header the threshold is 180 px of finger travel.
				int tempY = (int) event.getY();
				// 当前没在dragging且第一条目索引为0时，记录起始位置
				if (!dragging && firstVisibleItem == 0) {
					Log.v("listview", "在move时候记录下位置!");
					dragging = true;
					startY = tempY;
				}

				if (state != REFRESHING && dragging && state != KEYDOWNREFRESH) {
					// 松开刷新状态
					if (state == RELEASE_TO_REFRESH) {
						// Keeps the list on its first row while the header is being pulled.
						setSelection(0);
						// Falls back when the pull drops under the threshold but is still
						// downward; header 60 and travel 150 give 50, which is under 60.
						if (((tempY - startY) / 3) < headerHeight && (tempY - startY) > 0) {
							// 位移不足header的高度，回到下拉刷新状态
							state = PULL_TO_REFRESH;
							updateHeaderView();
							Log.v("listview", "由松开刷新状态转变到下拉刷新状态");
						} else if (tempY - startY <= 0) {
							// 已推回顶部，状态改为done
							state = DONE;
							updateHeaderView();
							Log.v("listview", "由松开刷新状态转变到done状态");
						}
					}

					// 下拉刷新状态
					if (state == PULL_TO_REFRESH) {
						setSelection(0);
						// 位移达到header的高度后进入松开刷新状态，箭头翻转
						if (((tempY - startY) / 3) >= headerHeight) {
							state = RELEASE_TO_REFRESH;
							flipPending = true;
							updateHeaderView();
							Log.v("listview", "由done或者下拉刷新状态转变到松开刷新!");
						} else if (tempY - startY <= 0) {
							state = DONE;
							updateHeaderView();
							Log.v("listview", "由DOne或者下拉刷新状态转变到done状态!");
						}
					}
					// state == done
					if (state == DONE) {
						// These blocks run in order, so a state set by an earlier block in the
						// same MOVE is handled by the later ones; DONE becomes PULL_TO_REFRESH as
						// soon as the finger is below startY.
						if (tempY - startY > 0) {
							state = PULL_TO_REFRESH;
							updateHeaderView();
						}
					}
					// 更新headView的size
					if (state == PULL_TO_REFRESH) {
						// Top padding grows from minus headerHeight by a third of the travel;
						// header 60 and travel 90 give -60 + 30 = -30, so half the header shows.
						headerView.setPadding(0, -1 * headerHeight + (tempY - startY) / 3, 0, 0);
					}

					if (state == RELEASE_TO_REFRESH) {
						// Past the threshold the padding turns positive and leaves a gap above the
						// header; travel 240 on a 60 px header gives 20.
						headerView.setPadding(0, (tempY - startY) / 3 - headerHeight, 0, 0);
					}
				}
				break;
			}
		}
		// 重要，负责事件转移
		return super.onTouchEvent(event);
	}

	/**
	 * Redraws the header for whatever state is set, so callers set state first; onTouchEvent calls
	 * it only on transitions, while padding changes on every MOVE.
	 */
	private void updateHeaderView() {

		switch (state) {
		case RELEASE_TO_REFRESH:
			// 箭头显示，progress不显示，tips显示，显示最后更新时间；
			// 执行箭头动画
			arrowView.setVisibility(View.VISIBLE);
			progressAnimation.stop();
			progressView.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);

			arrowView.clearAnimation();
			arrowView.startAnimation(flipUpAnimation);

			tipsView.setText("松开刷新");

			Log.v("listview", "当前状态，松开刷新!");
			break;
		case PULL_TO_REFRESH:
			progressAnimation.stop();
			progressView.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);

			// 是由RELEASE_To_REFRESH状态转变来的
			if (flipPending) {
				flipPending = false;
				arrowView.clearAnimation();
				arrowView.startAnimation(flipDownAnimation);
			}
			tipsView.setText("下拉刷新");
			Log.v("listview", "当前状态,下拉刷新!");
			break;
		case REFRESHING:
			// Zero padding shows the whole header while refreshing.
			headerView.setPadding(0, 0, 0, 0);
			// 前面三个status下，progress都是不显示的，现在在这里进行显示
			progressView.setVisibility(View.VISIBLE);
			progressView.requestFocus();
			progressAnimation.start();
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			tipsView.setText("正在刷新...");
			lastUpdatedView.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态,正在刷新...");
			break;
		case DONE:
			// Hides the header again, using its measured height.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			// 在刷新结束之后，隐藏progress
			progressAnimation.stop();
			progressView.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.ico_for_more_andriod);

			tipsView.setText("下拉刷新");
			lastUpdatedView.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态，done");
			break;
		}
	}

	/**
	 * Also called by startRefresh, which works even when pull handling is disabled. The header
	 * stays in REFRESHING until onRefreshComplete is called.
	 */
	private void beginRefreshing() {
		// 设置状态
		state = REFRESHING;

		// The listener may be null here, so startRefresh before setOnRefreshListener only shows
		// the spinner.
		updateHeaderView();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 外部调用的触发刷新的方法
	 */
	public final void startRefresh() {
		beginRefreshing();
	}

	/**
	 * 给ListView设定数据源适配器，同时初始化最后更新的日期
	 * 
	 * @param adapter
	 */
	public final void setDataAdapter(BaseAdapter adapter) {
		Date date = new Date();
		// toLocaleString formats in the default locale; onRefreshComplete rewrites the same text.
		lastUpdatedView.setText("最近更新:" + date.toLocaleString());
		super.setAdapter(adapter);
	}

	public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
		// Registering a refresh listener is what turns on pull handling in onTouchEvent.
		refreshEnabled = true;
	}

	// 刷新结束后的处理
	public final void onRefreshComplete() {
		// 设置状态
		state = DONE;
		lastUpdatedView.setText("最近更新:" + new Date().toLocaleString());
		updateHeaderView();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Stored for onTouchEvent; the header counts as row 0.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires each time scrolling settles with the last row on screen; a list short enough to
		// fit fires it on every settle.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (loadMoreListener != null) {
					loadMoreListener.onLoadMore();
				}
			}
		}
	}
}
