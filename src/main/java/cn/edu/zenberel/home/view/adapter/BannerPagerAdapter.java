/*
 * Serves prebuilt banner views to a ViewPager. instantiateItem attaches a stored view and returns
 * it as its own key, and destroyItem only detaches it, so views are reused.
 */
package cn.edu.zenberel.home.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

public final class BannerPagerAdapter extends PagerAdapter
{
  private Vector<View> pages = null;

  public BannerPagerAdapter()
  {
    this.pages = new Vector<>();
  }

  public final void addPage(int position, View view)
  {
    // Inserts the view and shifts later pages. The index must be within 0 to size, or Vector
    // throws.
    this.pages.add(position, view);
  }

  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView(this.pages.get(position));
  }

  public final int getCount()
  {
    return this.pages.size();
  }

  public final boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  public final Object instantiateItem(ViewGroup container, int position)
  {
    container.addView(this.pages.get(position));
    return this.pages.get(position);
  }
}
