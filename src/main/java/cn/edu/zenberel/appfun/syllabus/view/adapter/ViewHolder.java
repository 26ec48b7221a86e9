/*
 * Holds one list row's child views, so getView looks them up once per inflated row and then reuses
 * them through the row's tag.
 */
package cn.edu.zenberel.appfun.syllabus.view.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * 课程表控件ViewHolder<br/>
 * 优化Adapter的GetView(...)方法的运行效率，加快列表刷新速度
 */
final class ViewHolder {
    TextView nameView;
    TextView teacherView;
    TextView codeView;
    TextView startSectionView;
    TextView endSectionView;
    View sectionLayout;
    View contentLayout;
}
