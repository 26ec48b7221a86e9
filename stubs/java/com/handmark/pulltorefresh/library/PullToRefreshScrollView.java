// Stand-in for the PullToRefresh library's PullToRefreshScrollView: pull-to-refresh around a
// ScrollView, which takes the children given in XML.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Not given attrs: the XML id and layout belong to this outer view.
        return new ScrollView(context);
    }
}
