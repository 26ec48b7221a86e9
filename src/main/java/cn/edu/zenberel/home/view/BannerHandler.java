/*
 * On any message, moves the fragment's banner pager to its stored page index, but only while the
 * pager exists and the news type is 0.
 */
package cn.edu.zenberel.home.view;

import android.os.Handler;
import android.os.Message;

final class BannerHandler extends Handler
{
  final NewsListFragment fragment;

  BannerHandler(NewsListFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void handleMessage(Message message)
  {
    if ((this.fragment.topViewPager != null) && (this.fragment.getNewsType() == 0))
      this.fragment.topViewPager.setCurrentItem(this.fragment.topPageIndex);
  }
}
