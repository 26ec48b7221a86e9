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
    NewsListFragment.access$2600(this.fragment, Integer.parseInt(view.getTag().toString()));
  }
}
