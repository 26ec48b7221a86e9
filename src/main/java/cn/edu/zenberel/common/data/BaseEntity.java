/*
 * Base class for serializable entities that carry an id and creation and modification times as
 * strings. Each setter passes its value through StringUtils.trimToEmpty before storing it, and the
 * fields stay null until they are set.
 */
package cn.edu.zenberel.common.data;

import cn.edu.zenberel.common.util.StringUtils;

import java.io.Serializable;

/**
 * 实体基类
 * 
 * 
 * 
 */
public class BaseEntity implements Serializable {

	/**
	 * A fixed version ID keeps serialized forms readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public BaseEntity() {

	}

	/**
	 * 标识
	 */
	private String id;
	/**
	 * 创建时间
	 */
	private String timeCreate;
	/**
	 * 修改时间
	 */
	private String timeModified;

	// 访问

	public String getId() {
		return this.id;
	}

	public String getTimeCreate() {
		return this.timeCreate;
	}

	public String getTimeModified() {
		return this.timeModified;
	}

	// 设置

	public void setId(String id) {
		this.id = StringUtils.trimToEmpty(id);
	}

	public void setTimeCreate(String timeCreate) {
		this.timeCreate = StringUtils.trimToEmpty(timeCreate);
	}

	public void setTimeModified(String timeModified) {
		this.timeModified = StringUtils.trimToEmpty(timeModified);
	}

}
