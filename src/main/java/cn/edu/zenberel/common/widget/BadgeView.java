/*
 * Draws a small rounded label as a TextView. Every constructor ends in init, which sets bold white
 * text, 5 dip side padding, 5 dip margins and the default background color, and builds 200 ms fade
 * animations. The only call to init passes a null target, so show runs at once. show installs a
 * rounded ShapeDrawable unless a background is already set, picks FrameLayout gravity and margins
 * from badgePosition, and marks the view visible and shown. applyTo wraps a target view: it puts a
 * FrameLayout where the target was, so the badge can sit on top of it.
 */
package cn.edu.zenberel.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A label view, that can be attached to any {@link View} , to display a
 * variable small message. It's useful to notify a user about a specific event,
 * that he didn't focus yet.
 * 
 */
public class BadgeView extends TextView {
	// position constants
	/** Position on the top left corner of the view. */
	private static final int POSITION_LEFT = 1;

	/** Position on the top right corner of the view. */
	private static final int POSITION_RIGHT = 2;

	/** Position on the bottom left corner of the view. */
	private static final int POSITION_BOTTOM_LEFT = 3;

	/** Position on the bottom right corner of the view. */
	private static final int POSITION_BOTTOM_RIGHT = 4;

	/** Position on center of the view. */
	private static final int POSITION_CENTER = 5;

	/** Default badge background color */
	private static final int defaultColor = Color.parseColor("#CCFF0000");

	/**
	 * Built once by show and then reused; it is installed only when the view has no background of
	 * its own.
	 */
	private ShapeDrawable backgroundDrawable;
	private View target;
	private Context context;
	/**
	 * One of the POSITION_ constants; show reads it to choose gravity and margins.
	 */
	private int badgePosition;
	private int badgeBackgroundColor;
	private int horizontalMargin;
	private int verticalMargin;
	/**
	 * Which tab of a TabWidget target receives the badge in applyTo.
	 */
	private int tabIndex;
	/**
	 * Backs isShown; set to false in init and to true only at the end of show.
	 */
	private boolean shown;

	// animation
	private static Animation fadeInAnimation, fadeOutAnimation;

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, (byte) 0);
	}

	/**
	 * All public constructors end here, and init then runs with a null target.
	 */
	private BadgeView(Context context, AttributeSet attrs, int defStyle, byte v) {
		super(context, attrs, defStyle);

		init(context, null, POSITION_RIGHT);
	}

	private void init(Context context, View target, int position) {
		this.context = context;
		this.target = target;
		this.tabIndex = 0;
		this.badgePosition = POSITION_RIGHT;

		// Margins and padding are 5 dip each, converted by dipToPx, so at a density of 2.0 both
		// become 10 px.
		this.horizontalMargin = dipToPx(5);
		this.verticalMargin = this.horizontalMargin;
		this.badgeBackgroundColor = defaultColor;

		this.setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dipToPx(5);
		this.setPadding(paddingPixels, 0, paddingPixels, 0);
		this.setTextColor(Color.WHITE);

		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(200);

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setDuration(200);

		shown = false;
		// With a target, applyTo reparents it and leaves the badge GONE; without one, the badge is
		// shown at once in its current parent.
		if (this.target != null) {
			applyTo(this.target);
		} else {
			show();
		}
	}

	/**
	 * The container takes the target's old index and layout params, so the surrounding layout is
	 * unchanged. It then holds the target and the badge, and the badge is added last so it draws
	 * above the target.
	 */
	private void applyTo(View target) {
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(context);

		// For a TabWidget the badge goes into the tab view at tabIndex, which is cast to ViewGroup
		// and so must be one; the tab view itself is not moved.
		if (target instanceof TabWidget) {
			target = ((TabWidget) target).getChildTabViewAt(tabIndex);
			this.target = target;

			((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			this.setVisibility(View.GONE);
			container.addView(this);
		} else {
			// Here the target's parent must be a ViewGroup, so the target must already be
			// attached.
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);

			group.removeView(target);
			group.addView(container, index, lp);

			container.addView(target);
			this.setVisibility(View.GONE);
			container.addView(this);

			group.invalidate();
		}
	}

	/**
	 * The int cast rounds down: 5 dip at density 1.5 gives 7.5, kept as 7.
	 */
	private int dipToPx(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}

	/**
	 * Reports the badge's own shown flag rather than the View visibility chain.
	 */
	@Override
	public boolean isShown() {
		return shown;
	}

	private void show() {
		int roundRadius = dipToPx(8);

		// A background set by the caller, for example from XML, is kept; only a badge with no
		// background gets the rounded default.
		if (getBackground() == null) {
			if (backgroundDrawable == null) {
				// Eight radii, one x and y pair per corner, all 8 dip, with no inner cutout.
				RoundRectShape roundRect = new RoundRectShape(new float[] {
						roundRadius, roundRadius, roundRadius, roundRadius,
						roundRadius, roundRadius, roundRadius, roundRadius },
						null, null);

				backgroundDrawable = new ShapeDrawable(roundRect);
				backgroundDrawable.getPaint().setColor(this.badgeBackgroundColor);
			}

			setBackgroundDrawable(backgroundDrawable);
		}

		FrameLayout.LayoutParams lp = null;

		// Each case anchors to one corner of the FrameLayout container and puts margins only on
		// the two edges touching that corner; CENTER uses no margins, and any other value leaves
		// lp null.
		switch (badgePosition) {
		case POSITION_LEFT:
			lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
			break;
		case POSITION_RIGHT:
			lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
			lp.setMargins(0, verticalMargin, horizontalMargin, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			lp.setMargins(0, 0, horizontalMargin, verticalMargin);
			break;
		case POSITION_CENTER:
			lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.setMargins(0, 0, 0, 0);
			break;
		}

		// The params are FrameLayout params, matching the container that applyTo builds.
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
		shown = true;
	}
}
