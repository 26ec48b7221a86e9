/*
 * On click, clears every selection flag, marks this position, records it as the adapter's
 * selectedIndex, redraws the list, and then notifies the adapter's listener, which must already be
 * set.
 */
package cn.edu.zenberel.home.view.adapter;

import android.view.View;

final class MenuClickListener
  implements View.OnClickListener
{
  private final int position;
  final MenuAdapter adapter;

  MenuClickListener(MenuAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  public final void onClick(View view)
  {
    for (int i = 0; i < this.adapter.count; i++)
      this.adapter.selected[i] = false;
    this.adapter.selected[this.position] = true;
    this.adapter.selectedIndex = this.position;
    this.adapter.notifyDataSetInvalidated();
    this.adapter.listener.onRowSelected(this.position);
  }
}
