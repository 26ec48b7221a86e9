/*
 * Static singleton storing the current semester's year, term name and week numbers. parse fills it
 * from the first usable object in the activitys array of a response with retcode 0. The converters
 * map natural weeks to school weeks and back using base_week and last_week, and both return -1
 * until parse has set those two.
 */
package cn.edu.zenberel.appfun.syllabus.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学期周信息单例，保存学年、学期和周次信息，
 * 提供自然周与校历周之间的转换
 * <p>
 * 解析的字段：
 * school_year --- 学年
 * name --- 学期
 * base_week, last_week, begin_week, end_week, week_now --- 周次信息
 */
public class SyllabusWeekInfo {
	private static SyllabusWeekInfo theInstance = null;
	private String school_year = "";
	//学期
	private String name = "";
	//校历周 = 自然周 - base_week
	private int base_week = -1;
	private int last_week = -1;
	private int begin_week= -1; //校历周开学周
	private int end_week = -1;
	private int week_now = -1;
	
	private SyllabusWeekInfo() {
		
	}
	
	public static SyllabusWeekInfo getInstance() {
		if (theInstance == null)
			theInstance = new SyllabusWeekInfo();
		
		return theInstance;
	}
	
	public int getBeginSchoolWeek() {
		return begin_week;
	}
	
	public int getCurSchoolWeek() {
		return week_now;
	}
	
	public int getEndSchoolWeek() {
		return end_week;
	}
	
	public int getNaturalWeekFromSchoolWeek(int schoolWeek) {
		if (base_week < 0 || last_week < 0)
			return -1;
		
		// The inverse of getSchoolWeekFromNaturalWeek: past last_week it wraps into the new year.
		int naturalWeek = base_week + schoolWeek;
		if (naturalWeek > last_week)
			naturalWeek -= last_week;
		
		return naturalWeek;
	}
	
	public int getSchoolWeekFromNaturalWeek(int naturalWeek) {
		if (base_week < 0 || last_week < 0)
			return -1;
		
		// Weeks before base_week are taken to fall in the next year: with base_week 35 and
		// last_week 52, natural week 40 gives 5 and natural week 3 gives 52 + 3 - 35 = 20.
		int schoolWeek = naturalWeek < base_week ? 
				last_week + naturalWeek - base_week : naturalWeek - base_week;
		
		return schoolWeek;
	}
	
	public String getSemester() {
		String semester = "";
		
		// Concatenated as school year, 第, term name, 学期, with empty parts before any successful
		// parse.
		semester = school_year + "第" + name + "学期";
		
		return semester;
	}
	
	public boolean parse(JSONObject jObj) {
		if (jObj == null ) { return  false; }
		
		String retcode = jObj.optString("retcode");
		if (retcode == null || retcode.equals("") || !retcode.equals("0")) { return false; }
		
		JSONArray jActivitys = jObj.optJSONArray("activitys");
		if (jActivitys == null) { return false; }
		
		int i = 0;
		// Only the first non-null object is read. A key that is missing or empty keeps the
		// previous value, and a non-numeric week value makes parseInt throw.
		for (; i < jActivitys.length(); i++) {
			JSONObject jActivity = jActivitys.optJSONObject(i);
			if (jActivity == null) continue;
			
			//学年和学期
			school_year = jActivity.optString("school_year");
			school_year = (school_year == null) ? "" : school_year;
			
			name = jActivity.optString("name");
			name = (name == null) ? "" : name;
			
			//学期周数域
			String base_week = jActivity.optString("base_week");
			if (base_week != null && !base_week.equals("")) {
				this.base_week = Integer.parseInt(base_week);
			}
			
			String last_week = jActivity.optString("last_week");
			if (last_week != null && !last_week.equals("")) {
				this.last_week = Integer.parseInt(last_week);
			}
			
			String begin_week = jActivity.optString("begin_week");
			if (begin_week != null && !begin_week.equals("")) {
				this.begin_week = Integer.parseInt(begin_week);
			}
			
			String end_week = jActivity.optString("end_week");
			if (end_week != null && !end_week.equals("")) {
				this.end_week = Integer.parseInt(end_week);
			}

			String week_now = jActivity.optString("week_now");
			if (week_now != null && !week_now.equals("")) {
				this.week_now = Integer.parseInt(week_now);
			}
			
			break;
		}
		// True only when the loop stopped at break, that is, when some element was an object.
		if (i >= jActivitys.length()) { return false; }
		
		return true;
	}
}
