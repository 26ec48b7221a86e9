/*
 * Gallery adding no behavior; its one constructor lets layouts inflate it with attributes.
 */
package cn.edu.zenberel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 轮播图片用的Gallery
 */
public class ZFGallery extends Gallery {

	public ZFGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
