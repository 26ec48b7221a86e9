/*
 * Abstract home slide-menu activity that passes the home title string resource to its base
 * constructor.
 */
package cn.edu.zenberel.home.controller;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.base.SlideMenuBaseActivity;

public abstract class HomeSlideMenuActivityFun extends SlideMenuBaseActivity {
	
    public HomeSlideMenuActivityFun() {
		super(R.string.str_tv_home_title);
	}
}
