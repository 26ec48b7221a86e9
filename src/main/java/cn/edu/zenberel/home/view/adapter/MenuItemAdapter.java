/*
 * Shows a list of MenuItemData as rows with a title, an icon and optional tips, each colored from
 * the item's own resource ids. The list is held by reference through setItems and getItems, so
 * changes a caller makes appear after notifyDataSetChanged. getCount treats a null list as empty,
 * but getMenuItem and getView need setItems to have been called first.
 */
package cn.edu.zenberel.home.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.MenuItemData;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList<MenuItemData> items;

  public MenuItemAdapter(Context context)
  {
    this.context = context;
  }

  public final void clear()
  {
    // Empties the held list in place, which is the same list object the caller passed to setItems.
    if (this.items != null)
      this.items.clear();
  }

  public int getCount()
  {
    return this.items == null ? 0 : this.items.size();
  }

  public final ArrayList<MenuItemData> getItems()
  {
    return this.items;
  }

  public Object getItem(int position)
  {
    return getMenuItem(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public final MenuItemData getMenuItem(int position)
  {
    return this.items.get(position);
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    MenuItemHolder holder;
    if (convertView == null)
    {
      holder = new MenuItemHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_menu_row, null);
      holder.titleView = ((TextView)convertView.findViewById(R.id.tv_menu_row_title));
      holder.tipsView = ((TextView)convertView.findViewById(R.id.tv_menu_row_tips));
      holder.iconView = ((ImageView)convertView.findViewById(R.id.iv_menu_row_icon));
      convertView.setTag(holder);
    }
    else
    {
      holder = (MenuItemHolder)convertView.getTag();
    }
    MenuItemData menuItem = this.items.get(position);
    holder.titleView.setText(menuItem.getName());
    holder.titleView.setTextColor(this.context.getResources().getColor(menuItem.titleColorResId));
    if (menuItem.isShowTips())
    {
      String tipsText = (String)menuItem.mMenuItemTipsText;
      // Split coloring applies only when '#' comes after the first character. A leading '#' at
      // index 0, or no '#', falls through to plain tips.
      if ((tipsText != null) && (!tipsText.equals("")) && (tipsText.indexOf('#') > 0))
      {
        // Text before '#' takes the item's tips color, the rest is shown in white
        int separatorIndex = tipsText.indexOf('#');
        // Each '#' becomes a space, so the length is unchanged and the split index points at that
        // space. For example, "3#new" becomes "3 new"; "3" takes the tips color and " new" is
        // white.
        SpannableString spannableTips = new SpannableString(tipsText.replace("#", " "));
        spannableTips.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(menuItem.tipsColorResId)), 0, separatorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTips.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.color_white)), separatorIndex, tipsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tipsView.setText(spannableTips);
      }
      else
      {
        holder.tipsView.setText(menuItem.mMenuItemTipsText);
        // Plain tips show the whole text in the item's tips color.
        holder.tipsView.setTextColor(this.context.getResources().getColor(menuItem.tipsColorResId));
      }
      holder.tipsView.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.tipsView.setVisibility(View.GONE);
    }
    // The icon is set as the background rather than the image source, so it stretches to the
    // view's bounds.
    holder.iconView.setBackgroundResource(menuItem.getMenuItemIcoResId());
    // A selector drawable gives the row its pressed and normal looks.
    convertView.setBackgroundResource(R.drawable.menu_item_selector);
    return convertView;
  }

  public final void setItems(ArrayList<MenuItemData> items)
  {
    this.items = items;
  }
}
