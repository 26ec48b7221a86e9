/*
 * Holds two strings fixed at construction; there are no setters, so a pair never changes once it
 * is made.
 */
package cn.edu.zenberel.common.data;

/**
 * StringPair 字符串对
 * 
 * <p>
 * 存储两个字符串
 * </p>
 * 
 * 
 */
public final class StringPair {
	private String first;
	private String second;

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public final String getFirst() {
		return first;
	}

	public final String getSecond() {
		return second;
	}
}
