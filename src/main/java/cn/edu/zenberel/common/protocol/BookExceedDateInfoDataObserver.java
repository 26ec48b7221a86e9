/*
 * A single no-argument hook; the implementer reads the changed loan data itself, since nothing is
 * passed in.
 */
package cn.edu.zenberel.common.protocol;

/**
 * 观察图书借阅信息的界面，数据变化时刷新显示
 */
public interface BookExceedDateInfoDataObserver {
    void updateBookExceedDateInfo();
}
