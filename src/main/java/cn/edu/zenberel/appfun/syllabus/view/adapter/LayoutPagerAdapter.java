/*
 * Serves a fixed list of RelativeLayout pages to a ViewPager. instantiateItem adds the page at a
 * position to the pager and returns that same layout as its key, destroyItem removes it, and
 * isViewFromObject matches the key by identity. The page count follows the list size, and
 * saveState returns null, so no paging state is kept across restores.
 */
package cn.edu.zenberel.appfun.syllabus.view.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Layout翻页多布局适配器
 * <br/> * 使用List<RelativeLayout>存放多个布局指针
 */
public final class LayoutPagerAdapter extends PagerAdapter {
    /* 多布局指针列表 */
    List<RelativeLayout> pages = null;

    /**
     * 多布局翻页布局构造器
     * @param pLayout 布局指针列表
     */
    public LayoutPagerAdapter(List<RelativeLayout> pLayout) { super(); this.pages = pLayout; }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public final void finishUpdate(View container) {}

    @Override
    public final int getCount() { return pages.size(); }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) { return view == ((RelativeLayout) object); }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public final Parcelable saveState() { return null; }

    @Override
    public final void startUpdate(View container) {}
}
