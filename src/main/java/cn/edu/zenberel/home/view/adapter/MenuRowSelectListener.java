/*
 * Callback for MenuAdapter rows; it receives the clicked row's adapter position.
 */
package cn.edu.zenberel.home.view.adapter;

public interface MenuRowSelectListener
{
  void onRowSelected(int position);
}
