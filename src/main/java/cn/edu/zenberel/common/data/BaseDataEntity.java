/*
 * Holds the reply code and message a service call returns, plus an id and creation and
 * modification times, and judges success from the reply code.
 */
package cn.edu.zenberel.common.data;

import cn.edu.zenberel.common.util.StringUtils;

import java.io.Serializable;

public class BaseDataEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 调用服务回应码_接口调用成功，返回码_0 （String_100） */
	public String retcode = "";
	/** 调用服务返回信息（String_100） */
	public String msg = "";
	private String id;
	private String timeCreate;
	private String timeModified;

	public BaseDataEntity() {

	}

	/**
	 * Takes both values as given; id and times stay null until their setters run.
	 */
	public BaseDataEntity(String retcode, String msg) {
		this.retcode = retcode;
		this.msg = msg;
	}

	public String getId() {
		return this.id;
	}

	public String getMsg() {
		return this.msg;
	}

	public String getRetcode() {
		return this.retcode;
	}

	public String getTimeCreate() {
		return this.timeCreate;
	}

	public String getTimeModified() {
		return this.timeModified;
	}

	/**
	 * Succeeds only when retcode is exactly "0": null, "", "00" or " 0" all give false.
	 */
	public boolean isSuccess() {

		if (retcode == null || "".equals(retcode)
				|| !"0".equals(retcode)) {
			return false;
		}

		return true;

	}

	/**
	 * Unlike setRetcode and setMsg, the id and time setters pass values through
	 * StringUtils.trimToEmpty before storing them.
	 */
	public void setId(String value) {
		this.id = StringUtils.trimToEmpty(value);
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public void setTimeCreate(String value) {
		this.timeCreate = StringUtils.trimToEmpty(value);
	}

	public void setTimeModified(String value) {
		this.timeModified = StringUtils.trimToEmpty(value);
	}

}
