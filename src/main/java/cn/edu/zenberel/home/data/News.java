package cn.edu.zenberel.home.data;

import java.io.Serializable;

/**
 * 新闻条目
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;
}
