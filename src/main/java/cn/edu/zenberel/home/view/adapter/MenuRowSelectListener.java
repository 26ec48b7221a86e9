package cn.edu.zenberel.home.view.adapter;

/**
 * Callback told which menu row was chosen, by position.
 */
public abstract interface MenuRowSelectListener
{
  public abstract void onRowSelected(int position);
}
