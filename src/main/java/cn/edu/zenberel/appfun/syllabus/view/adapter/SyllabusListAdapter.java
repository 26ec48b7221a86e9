/*
 * Adapts a growing list of course nodes to list rows in one of two modes. Callers add nodes with
 * addNode and set the mode before the list draws, and getView then fills a recycled row through
 * the ViewHolder kept in its tag. Mode 1 shows the name, teachers, rooms and the first and last
 * section. Any other mode shows the name and the folded weeks, and hides the room text and the
 * section area.
 */
package cn.edu.zenberel.appfun.syllabus.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusInfo;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusNode;
import cn.edu.zenberel.common.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表列表界面适配器
 */
public final class SyllabusListAdapter extends BaseAdapter {
    private List<SyllabusNode> nodes = null;
    private Context context = null;

    /** 1:显示上课节次 其他：显示上课周次 */
    private int displayMode = 1;

    /**
     * Starts with an empty list, so nodes is never null after construction.
     */
    public SyllabusListAdapter(Context context) {
        this.context = context;
        nodes = new ArrayList<SyllabusNode>();
        nodes.clear();
    }

    /**
     * 显示模式
     * @param displayMode 1:显示上课节次 其他：显示上课周次
     */
    public final void setDisplayMode(int displayMode) { this.displayMode = displayMode; }

    /**
     * Null nodes are skipped, and the list does not refresh itself, so callers call
     * notifyDataSetChanged after adding.
     */
    public final void addNode(SyllabusNode node) {
        if(nodes != null && node != null)
            nodes.add(node);
    }

    @Override
    public final int getCount() { return nodes != null ? nodes.size() : 0; }

    /**
     * Returns the position rather than the node, so getItem hands back an Integer equal to the
     * index.
     */
    @Override
    public final Object getItem(int position) { return position; }

    @Override
    public final long getItemId(int position) { return position; }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // 重用VIEW对象
        if(convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's layout parameters are not applied from a
            // parent; the ViewHolder is stored as the tag so later calls skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_syllabuslist_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_syllabus_name);
            holder.teacherView = (TextView) convertView.findViewById(R.id.tv_teacher);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_code);
            holder.startSectionView = (TextView) convertView.findViewById(R.id.tv_start_section);
            holder.endSectionView = (TextView) convertView.findViewById(R.id.tv_end_section);
            holder.sectionLayout = convertView.findViewById(R.id.rl_syllabusSection);
            holder.contentLayout = convertView.findViewById(R.id.rl_syllabusContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 显示课程的详细上课时段
        if(displayMode == 1) {
            String syllabusName = nodes.get(position).course_name;
            holder.nameView.setText(syllabusName);
            String teacher = nodes.get(position).teachers;
            holder.teacherView.setText(teacher);
            String code = nodes.get(position).rooms;
            holder.codeView.setText(code);
            // 分开开始、结束上课节次显示
            String curTime = nodes.get(position).time;
            // The time string is split at its first hyphen: "3-4" gives start "3" and end "4",
            // while "5" with no hyphen shows "5" as both start and end.
            String startSection = curTime;
            if(curTime.indexOf('-') >= 0) {
                startSection = curTime.substring(0, curTime.indexOf('-'));
                curTime = curTime.substring(curTime.indexOf('-') + 1);
            }
            holder.startSectionView.setText(startSection);
            holder.endSectionView.setText(curTime);

            holder.contentLayout.setBackgroundResource(R.drawable.list_item_select_bg_syllabusweek);
        }
        // 显示当前课程的所有上课周次，隐藏详细上课时段显示区域
        else {
            String syllabusName = nodes.get(position).course_name;
            holder.nameView.setText(syllabusName);
            // 折叠连续周次
            String curWeek = SyllabusInfo.foldContinuousWeek(nodes.get(position).week_of_year);
            // An empty fold result clears the text instead of wrapping it in the week label, since
            // the row may be recycled with an earlier course's weeks.
            if(!DateFormatUtil.isEmpty(curWeek)) {
                holder.teacherView.setText("第" + curWeek + "周");
            } else {
                holder.teacherView.setText("");
            }

            holder.contentLayout.setBackgroundResource(R.drawable.list_item_select_bg_syllabussemester);

            // 隐藏没用的详细上课时段显示区域
            holder.codeView.setVisibility(View.GONE);
            holder.sectionLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
