/*
 * Inflates a loading box into this LinearLayout: a background image, an animated spinner and a
 * text line. showLoading and setStatus start the frame animation, while hideLoading,
 * stopLoadingAnimation and setStatus with showLoading false stop it. The spinner's tag holds
 * "true" or "false" as the running flag that isLoading reads. showMessage, showError and
 * showNoData hide the spinner and change the text, but leave the animation and this view's
 * visibility as they are.
 */
package cn.edu.zenberel.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;

public class PageInnerLoadingView extends LinearLayout {

  private Context context;
  private ImageView loadingImageView;
  private ImageView bgImageView;
  private TextView loadingText;
  private AnimationDrawable loadingAnimation;

  public PageInnerLoadingView(Context context) {
    this(context, null);
  }

  public PageInnerLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater inflater = (LayoutInflater)this.context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.page_inner_loading, this);
    // bg of the loading box
    bgImageView = (ImageView)findViewById(R.id.iv_page_inner_loading_bg);
    // loading animation
    loadingImageView = (ImageView)findViewById(R.id.iv_page_inner_loading);
    // The tag starts as "false", so isLoading has a value before any animation runs.
    loadingImageView.setTag("false");
    loadingImageView.measure(0, 0);  // 以未指定的大小测量，得到自身的长宽
    loadingText = (TextView)findViewById(R.id.tv_page_inner_loading_text);
    // 设置本元素的高度与左边的icon一致
    loadingText.setHeight(loadingImageView.getMeasuredHeight());
    // The spinner's background must be an AnimationDrawable, or this cast fails.
    loadingAnimation = (AnimationDrawable)loadingImageView.getBackground();
  }

  public final void showLoading() {
    // 获得内容区域的引用，并设置元素可见
    String loadingPrompt = getResources().getString(R.string.str_tv_loading_text);
    loadingImageView.setVisibility(VISIBLE);
    loadingText.setText(loadingPrompt);
    setVisibility(View.VISIBLE);
    startLoadingAnimation();
  }

  public final void showMessage(String message) {
    // The animation is not stopped here, so isLoading can still report true while only the message
    // shows.
    loadingImageView.setVisibility(GONE);
    // 对内容区进行填充
    loadingText.setText(message);
  }

  public final void setStatus(String message, boolean hasBg, boolean showLoading) {
    if (showLoading) {
      loadingImageView.setVisibility(View.VISIBLE);
      startLoadingAnimation();
    } else {
      stopLoadingAnimation();
      loadingImageView.setVisibility(GONE);
    }
    loadingText.setText(message);
    // hasBg toggles only the background image; the spinner and text are set above.
    if (hasBg) {
      bgImageView.setVisibility(VISIBLE);
    } else {
      bgImageView.setVisibility(GONE);
    }
  }

  public final void hideLoading() {
    stopLoadingAnimation();
    setVisibility(View.GONE);
  }

  // 显示获取数据出错提示
  public final void showError() {
    showMessage(getResources().getString(R.string.str_tv_get_data_err_text));
  }

  /**
   * 显示无数据提示
   */
  public final void showNoData() {
    showMessage(getResources().getString(R.string.str_tv_common_no_data_text));
  }

  // loading动画开始
  public final void startLoadingAnimation() {
    // Stopping first means start is never called on an animation that is still running.
    if (loadingAnimation.isRunning()) {
      loadingAnimation.stop();
    }
    loadingAnimation.start();
    loadingImageView.setTag("true");
  }

  // loading动画停止
  public final void stopLoadingAnimation() {
    loadingAnimation.stop();
    loadingImageView.setTag("false");
  }

  public final boolean isLoading() {
    String isLoading = (String)loadingImageView.getTag();
    // Any tag other than "true", including the one set by stopLoadingAnimation, reads as not
    // loading.
    return isLoading.equals("true");
  }

}
