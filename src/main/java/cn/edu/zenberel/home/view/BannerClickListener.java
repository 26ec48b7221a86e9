package cn.edu.zenberel.home.view;

import android.view.View;

/**
 * Click listener shared by banner pages; the page's tag holds its index.
 */
final class BannerClickListener
  implements View.OnClickListener
{
  final NewsListFragment fragment;

  BannerClickListener(NewsListFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(View view)
  {
    // The tag must be set to an integer string on every banner view, or parseInt throws.
    // The banner shows the first HD impressions (type 1).
    this.fragment.openNewsDetail(1, Integer.parseInt(view.getTag().toString()));
  }
}
