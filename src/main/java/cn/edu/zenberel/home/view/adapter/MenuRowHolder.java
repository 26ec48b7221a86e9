/*
 * Caches a menu row's title and tips views in its tag.
 */
package cn.edu.zenberel.home.view.adapter;

import android.widget.TextView;

final class MenuRowHolder
{
  TextView titleView = null;
  TextView tipsView = null;
}
