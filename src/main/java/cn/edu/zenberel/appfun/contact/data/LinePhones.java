/*
 * Holds one direct-line number of a contact with its id and remark; Contact keeps an array of
 * these, and Serializable lets deepClone copy them.
 */
package cn.edu.zenberel.appfun.contact.data;

import java.io.Serializable;

/**
 * 直线电话
 * 
 * 
 */
public class LinePhones implements Serializable{

	private static final long serialVersionUID = 8402042379775898552L;
	private String remark;
	private String id;
	private String phoneNum;

	public String getId() {
		return id;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
