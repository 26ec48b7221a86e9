/*
 * Holds one extension number of a contact with its id and remark; Contact keeps an array of these,
 * and Serializable lets Contact.deepClone copy them.
 */
package cn.edu.zenberel.appfun.contact.data;

import java.io.Serializable;

/**
 * 分机类
 * 
 * 
 */
public class Extensions implements Serializable{
	
	private static final long serialVersionUID = 7027734628369592188L;

	private String remark;
	private String id;
	private String extensionNum;
	
	public String getExtensionNum() {
		return extensionNum;
	}
	public String getId() {
		return id;
	}
	public String getRemark() {
		return remark;
	}
	public void setExtensionNum(String extensionNum) {
		this.extensionNum = extensionNum;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	

}
