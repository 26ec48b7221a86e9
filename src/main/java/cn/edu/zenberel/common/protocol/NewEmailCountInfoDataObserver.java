/*
 * A single no-argument hook; the implementer reads the new mail count itself, since nothing is
 * passed in.
 */
package cn.edu.zenberel.common.protocol;

/**
 * 观察新邮件数信息的界面，数据变化时刷新显示
 */
public interface NewEmailCountInfoDataObserver {
    void updateNewEmailCountInfo();
}
