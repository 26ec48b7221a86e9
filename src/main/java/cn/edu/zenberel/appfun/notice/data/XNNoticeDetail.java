/*
 * Every field starts non-null, as an empty string or an empty list. NoticeDetailRequest fills them
 * from the reply and adds one pair per attachment.
 */
package cn.edu.zenberel.appfun.notice.data;

import android.util.Pair;

import java.util.ArrayList;

/**
 * 校内通知详情：HTML正文、标题、发布单位、创建时间（""或毫秒数），以及附件（名称, 下载地址）
 */
public class XNNoticeDetail {
    public String CONTENT = "";
    public String TITLE = "";
    public String UNIT_NAME = "";
    public String CREATE_TIME = "";
    public ArrayList<Pair<String, String>> links = new ArrayList<Pair<String, String>>();
}
