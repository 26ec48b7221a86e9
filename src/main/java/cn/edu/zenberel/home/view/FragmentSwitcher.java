/*
 * Contract for whatever displays the content fragment picked in the menu.
 */
package cn.edu.zenberel.home.view;

import android.support.v4.app.Fragment;

public interface FragmentSwitcher {

	/**
	 * 显示某个Fragment
	 */
    void show(Fragment f);

}
