package cn.edu.zenberel.appfun.syllabus.data;

import org.json.JSONObject;

/**
 * JSON数据解析抽象类，继承类实现parse方法，从JSONObject中解析出需要的数据
 */
public abstract class JSonParser {
	/**
	 * 示例代码：
	 * 
	 * <pre class="prettyprint"> 
	 * &#064;Override
	 * public void parse(JSONObject jObj) {
	 *     //get result from json here.
	 * }</pre>
	 * @param jObj 需要解析的JSON结果
	 */
	public abstract void parse(JSONObject jObj);
}
