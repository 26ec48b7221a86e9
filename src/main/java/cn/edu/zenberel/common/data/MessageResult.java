/*
 * Holds a service reply code and message and reports success when the code is the string "0".
 */
package cn.edu.zenberel.common.data;

import java.io.Serializable;

public class MessageResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 调用服务回应码_接口调用成功，返回码_0 （String_100） */
	public String retcode = "";
	/** 调用服务返回信息（String_100） */
	public String msg = "";

	public MessageResult() {

	}

	public MessageResult(String retcode, String msg) {
		super();
		this.retcode = retcode;
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public String getRetcode() {
		return retcode;
	}

	/**
	 * A null, empty or any other code, such as "00", is treated as failure.
	 */
	public boolean isSuccess() {

		if (retcode == null || "".equals(retcode)
				|| !"0".equals(retcode)) {
			return false;
		}

		return true;

	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

}
