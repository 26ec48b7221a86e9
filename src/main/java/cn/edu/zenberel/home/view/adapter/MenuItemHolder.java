/*
 * Caches a menu row's title, tips and icon views in its tag.
 */
package cn.edu.zenberel.home.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuItemHolder
{
  TextView titleView = null;
  TextView tipsView = null;
  ImageView iconView = null;
}
