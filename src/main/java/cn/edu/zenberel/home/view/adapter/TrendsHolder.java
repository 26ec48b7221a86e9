/*
 * Caches a trends row's title and date views in its tag.
 */
package cn.edu.zenberel.home.view.adapter;

import android.widget.TextView;

final class TrendsHolder
{
  TextView titleView = null;
  TextView dateView = null;
}
