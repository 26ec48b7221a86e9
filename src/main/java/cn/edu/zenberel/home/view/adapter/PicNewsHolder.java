/*
 * Caches a picture news row's image, title and date views in its tag.
 */
package cn.edu.zenberel.home.view.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

final class PicNewsHolder
{
  NetworkImageView image = null;
  TextView title = null;
  TextView date = null;
}
