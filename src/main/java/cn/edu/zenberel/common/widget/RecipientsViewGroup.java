/*
 * Lays children out left to right in rows that wrap, like words in a line. onMeasure measures each
 * visible child, keeps rowHeight as the tallest child plus 5 px, and adds up rows to get its own
 * height. onLayout then places children by the same wrapping rule with 5 px gaps, stepping each
 * new row down by the stored rowHeight. GONE children are skipped in both passes.
 */
package cn.edu.zenberel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RecipientsViewGroup extends ViewGroup {

  /**
   * Set by onMeasure and read by onLayout, so layout depends on a measure pass having run first.
   */
  private int rowHeight;

  public RecipientsViewGroup(Context context) {
    super(context);
  }

  public RecipientsViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 布局设置
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int curr_x = getPaddingLeft();
    int curr_y = getPaddingTop();
    final int width = r - l;
    final int count = getChildCount();
    int hspace = 5;

    for (int i = 0; i < count; i++) {
      View v = getChildAt(i);
      if (v.getVisibility() == View.GONE) {
        continue;
      }

      final int view_w = v.getMeasuredWidth();
      final int view_h = v.getMeasuredHeight();

      // A child that would pass the right edge starts a new row: with width 300, curr_x 250 and a
      // 60 px child, it moves to the next row.
      if (curr_x + view_w > width) {
        curr_x = getPaddingLeft();
        curr_y += rowHeight;
      }

      v.layout(curr_x, curr_y, curr_x + view_w, curr_y + view_h);
      curr_x += view_w + hspace;  // add spacing

    }

  }

  /**
   * 测量控件大小
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);
    final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    final int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
    final int count = getChildCount();
    int curr_x = getPaddingLeft();
    int curr_y = getPaddingTop();

    int childHeightSpec;
    // Under AT_MOST, children may be as tall as the content height; in the other modes they are
    // measured with no height limit.
    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
      childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
    } else {
      childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    rowHeight = 0;

    for (int i = 0; i < count; i++) {
      View v = getChildAt(i);
      if (v.getVisibility() == View.GONE) {
        continue;
      }

      v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
          childHeightSpec);

      final int child_w = v.getMeasuredWidth();

      // 控件高度，加上上下的间距
      rowHeight = Math.max(rowHeight, v.getMeasuredHeight() + 5);

      // rowHeight is a running maximum, so a wrap steps by the tallest child seen so far, not only
      // those in the row just finished.
      if (curr_x + child_w > width) {
        // 开始新行
        curr_x = getPaddingLeft();
        curr_y += rowHeight;
      }

      curr_x += child_w + 5; // add spacing
    }

    // UNSPECIFIED reports the rows' total, curr_y plus the last row; AT_MOST reports that total
    // only while it is under the limit and the limit otherwise; EXACTLY reports the given height.
    // For example, AT_MOST 400 with rows ending at 250 gives 250.
    setMeasuredDimension(width,
        MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? (curr_y + rowHeight) :
            MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST &&
                curr_y + rowHeight < height ? (curr_y + rowHeight) : height);
  }
}
