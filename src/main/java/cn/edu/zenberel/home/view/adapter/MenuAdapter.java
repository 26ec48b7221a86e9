/*
 * Adapts menu rows and tracks one selected row in a boolean array sized to the item count.
 * initSelection must run after the items are added and before the list draws, because getView
 * indexes that array by position. Row clicks go through MenuClickListener, which updates the
 * selection here and reports the position to the MenuRowSelectListener.
 */
package cn.edu.zenberel.home.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.MenuItemData;

public final class MenuAdapter extends ArrayAdapter<MenuItemData>
{
  MenuRowSelectListener listener = null;
  private Context context = null;
  /**
   * Shared with MenuClickListener in this package. It has one entry per item and is true only for
   * the selected row.
   */
  boolean[] selected = null;
  int count = 0;
  int selectedIndex = 0;

  public MenuAdapter(Context context)
  {
    super(context, R.layout.adapter_menu_row);
    this.context = context;
  }

  /**
   * Rebuilds the array from the current count and marks selectedIndex, or row 0 when that index is
   * 0, negative or past the end. For example, index 5 with 3 items selects row 0. An empty adapter
   * gets an empty array with nothing selected.
   */
  public final void initSelection()
  {
    this.count = getCount();
    this.selected = new boolean[this.count];
    if (this.selected.length > 0)
    {
      if (this.selectedIndex > 0)
      {
        if (this.selectedIndex < this.selected.length)
          this.selected[this.selectedIndex] = true;
        else
          this.selected[0] = true;
      }
      else
      {
        this.selected[0] = true;
      }
    }
  }

  public final void setListener(MenuRowSelectListener listener)
  {
    this.listener = listener;
  }

  public final void setSelectedIndex(int selectedIndex)
  {
    this.selectedIndex = selectedIndex;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    MenuRowHolder holder;
    if (convertView == null)
    {
      holder = new MenuRowHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_menu_row, null);
      holder.titleView = ((TextView)convertView.findViewById(R.id.tv_menu_row_title));
      holder.tipsView = ((TextView)convertView.findViewById(R.id.tv_menu_row_tips));
      convertView.setTag(holder);
    }
    else
    {
      holder = (MenuRowHolder)convertView.getTag();
    }
    MenuItemData menuItem = getItem(position);
    holder.titleView.setText(menuItem.getName());
    if (menuItem.isShowTips())
    {
      // Hidden tips are GONE, so they take no space.
      holder.tipsView.setText(menuItem.mMenuItemTipsText);
      holder.tipsView.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.tipsView.setVisibility(View.GONE);
    }
    // The first row's tips are always yellow and every other row's tips are gray, whatever the
    // item.
    if (position == 0)
      holder.tipsView.setTextColor(this.context.getResources().getColor(R.color.color_menu_tips_yellow));
    else
      holder.tipsView.setTextColor(this.context.getResources().getColor(R.color.color_menu_tips_gray));
    // A new listener is attached on each bind, so a recycled view reports its current position.
    convertView.setOnClickListener(new MenuClickListener(this, position));
    if (this.selected[position])
      convertView.setBackgroundResource(R.drawable.menu_item_bg_select);
    else
      convertView.setBackgroundResource(R.drawable.menu_item_bg_default);
    return convertView;
  }
}
