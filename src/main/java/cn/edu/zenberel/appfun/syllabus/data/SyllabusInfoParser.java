/*
 * Shared base for the syllabus parsers: it owns the parsed node list and the retcode/msg pair, and
 * provides helpers for cleaning JSON field text and for showing weeks. Subclass parse methods call
 * reset, then getRetCodeInfo, then fill list, merging nodes through their own
 * mergeSyllabusListByWeekOfYear. getList returns the live list, so the next parse clears the list
 * a caller holds.
 */
package cn.edu.zenberel.appfun.syllabus.data;

import android.util.Pair;

import cn.edu.zenberel.common.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 课程表信息解析抽象类，解析返回的JSON数据，
 * 公共的信息是返回的retcode和msg，解析出的课程节点保存在列表中，由继承类分别处理
 *
 */
public abstract class SyllabusInfoParser<T> extends JSonParser {
	protected ArrayList<T> list = null;
	/**
	 * Stays null until getRetCodeInfo runs, and reset sets it back to null.
	 */
	protected Pair<String, String> ret = null;
	
	public SyllabusInfoParser() {
		list = new ArrayList<T>();
		list.clear();
	}
	
	/**
	 * 将类似1,2,3,7,9,10这样的周次，转换成1~3,7,9~10这样，便于用户阅读，
	 * 注意，输入的参数weeks里包含的都是自然周，这里转化成校历周；
	 * 只有单周或只有双周时，只显示前三个周次
	 * @param weeks 表示周次的字符串，用逗号分割，比如1,2,3,7,9,10这样
	 * @return 折叠后的表示周次的字符串
	 */
	public static String foldContinuousWeek(String weeks) {
		String foldWeek = "";
		int foldWeekCount = 0;
		final int FOLD_ITEM_COUNT = 3;
		
		if (DateFormatUtil.isEmpty(weeks))
			return "";
		
		String[] weekArray = weeks.split(",");
		int weekCount = weekArray.length;
		boolean isSameWeek = true;
		boolean isNoOddWeek = true;
		boolean isNoEvenWeek = true;
		if (weekArray == null || weekCount <= 0) return "";
		
		//把自然周转换成校历周
		Integer[] numberWeeks = null;
		numberWeeks = new Integer[weekCount];
		// Each natural week is mapped to a school week before the odd/even check, so parity is
		// that of school weeks; every item must be numeric or parseInt throws.
		for (int i = 0; i < weekCount; i++) {
			numberWeeks[i] = Integer.parseInt(weekArray[i]);
			numberWeeks[i] = SyllabusWeekInfo.getInstance().getSchoolWeekFromNaturalWeek(numberWeeks[i]);
			//看看是否全是单周或者双周
			if (numberWeeks[i] % 2 == 1 && isNoOddWeek)
				isNoOddWeek = false;
			if (numberWeeks[i] % 2 == 0 && isNoEvenWeek)
				isNoEvenWeek = false;
		}
		//既有单周又有双周时才折叠连续周
		if (isNoOddWeek || isNoEvenWeek)
			isSameWeek = false;
		//去重
		ArrayList<Integer> listFilter = new ArrayList<Integer>();
		listFilter.add(numberWeeks[0]);
		for (int i = 1; i < numberWeeks.length; i++) {
			int j = 0;
			for (; j < listFilter.size(); j++)
				if (numberWeeks[i] == listFilter.get(j))
					break;
			if (j >= listFilter.size())
				listFilter.add(numberWeeks[i]);
		}
		Integer[] numberWeekArray = 
			listFilter.toArray(new Integer[listFilter.size()]);

		if (numberWeekArray == null || numberWeekArray.length <= 0) {
			return foldWeek;
		}
		
		//选择排序
		int newLen = numberWeekArray.length;
		for (int i = 0; i < newLen; i++) {
			int k = i;
			for (int j = i + 1; j < newLen; j++)
				if (numberWeekArray[j] < numberWeekArray[k])
					k = j;
			if (k != i) {
				int temp = numberWeekArray[i];
				numberWeekArray[i] = numberWeekArray[k];
				numberWeekArray[k] = temp;
			}
		}
		
		//根据单双周策略构建返回的周信息字符串
		if (isSameWeek) {
			int beginSpan = 0;
			int endSpan = 0;
			Integer[] foldedWeek = numberWeekArray;
			for (int i = 0; i < foldedWeek.length - 1; i++)
				if (foldedWeek[i + 1] - foldedWeek[endSpan] == 1)
					endSpan = i + 1;
				else if (beginSpan != endSpan) {
					foldWeek += foldedWeek[beginSpan] + "~" + foldedWeek[endSpan] + ",";
					beginSpan = endSpan = i + 1;
				}
				else {
					foldWeek += foldedWeek[beginSpan] + ",";
					beginSpan = endSpan = i + 1;
				}
			if (beginSpan != endSpan) {
				foldWeek += foldedWeek[beginSpan] + "~" + foldedWeek[endSpan]; }
			else {
				foldWeek += foldedWeek[beginSpan]; }
		}
		else {
			// All-odd or all-even weeks are listed, at most the first three: 2,4,6,8 gives
			// 2,4,6,... and 2,4 gives 2,4 after the trailing comma is cut.
			for (int i = 0; i < FOLD_ITEM_COUNT; i++) {
				if (foldWeekCount >= numberWeekArray.length || i >= numberWeekArray.length)
					break;
				foldWeek += numberWeekArray[i] + ",";
				foldWeekCount++;
			}
			if (numberWeekArray.length > FOLD_ITEM_COUNT) {
				foldWeek += "...";
			}
			else {
				foldWeek = foldWeek.substring(0, foldWeek.length() - 1);
			}
		}
		
		return foldWeek;
	}

	/**
	 * 获取解析出来的数据列表
	 * @return 课程表节点列表
	 */
	public ArrayList<T> getList() {
		return list;
	}
	
	/**
	 * 获取请求响应返回码和它对应的信息
	 * @return 返回码响应对
	 */
	public Pair<String, String> getRetCode() {
		return ret;
	}
	
	/**
	 * 获取服务器返回的状态码，从码中获知是否请求成功等信息
	 * @param jObj 需要解析的JSON结果
	 */
	protected void getRetCodeInfo(JSONObject jObj) {
		if (jObj == null) return;
		
		// org.json optString returns an empty string for a missing key, so a response without
		// retcode or msg still sets a pair of empty strings.
		String retcode = jObj.optString("retcode");
		retcode = (retcode == null) ? "" : retcode;
		
		String msg = jObj.optString("msg");
		msg = (msg == null) ? "" : msg;
		
		setRetCode(retcode, msg);
	}
	
	/**
	 * 按周次合并课程节点
	 * @param syllabusList 需要合并的课程表列表
	 * @return 合并后的课程表列表
	 */
	protected abstract ArrayList<T> mergeSyllabusListByWeekOfYear(ArrayList<T> syllabusList);
	
	/**
	 * 重置列表后解析返回码
	 */
	@Override
	public void parse(JSONObject jObj) {
		// Both subclasses override this method without calling it and repeat reset and
		// getRetCodeInfo themselves.
		reset();
		getRetCodeInfo(jObj);
	}
	
	/**
	 * 重置List
	 */
	protected void reset() {
		if (list != null) list.clear();
		ret = null;
	}
	
	/**
	 * 设置服务器返回的请求响应码信息
	 * @param code 响应码
	 * @param message 响应信息
	 */
	protected void setRetCode(String code, String message) {
		ret = Pair.create(code, message);
	}
	
	/**
	 * 去掉字段值中的引号和首尾的[]，time、year、weekday字段只去掉引号
	 * @param str 需要分割的源字符串
	 * @param fieldName 字段名
	 * @return 分割后的字符串
	 */
	protected String splitSyllabusInfoField(String str, String fieldName) {
		String specialSeparater = "";
		
		if (str == null) {
			return ""; 
		}
		str = str.replace("\"", ""); //去掉全部的引号
		if (fieldName.equals("time") || fieldName.equals("year") || fieldName.equals("weekday"))
			return str;
		
		// Fields other than time, year and weekday are treated as array text and lose their first
		// and last characters, so a value of two characters or fewer, such as [], becomes empty.
		// For teachers, bracketed parts are then removed, so A[x],B becomes A,B.
		if (str != null && str.length() > 2) {
			str = str.substring(1, str.length() - 1); //去掉首尾的字符
			if (str.equals("") || str == null) {
				str =  "";
			}
			else if (fieldName.equals("teachers")) {
				//如果字段是老师，就去掉老师名字中的中括号及其内容
				specialSeparater = "\\[([^\\]]*)\\]"; //匹配[]内的东西
				Pattern p = Pattern.compile(specialSeparater);
				Matcher m = p.matcher(str);
				str = m.replaceAll("");
			}
		}
		else {
			str =  "";
		}
		
		return str;
	}
}
