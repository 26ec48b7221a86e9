/*
 * Holds one impression row's image and title views, kept in the row's tag.
 */
package cn.edu.zenberel.home.view.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

final class ImpressionHolder
{
  NetworkImageView image = null;
  TextView title = null;
}
