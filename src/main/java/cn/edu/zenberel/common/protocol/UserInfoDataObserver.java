/*
 * A single no-argument hook; the implementer reads the changed user data itself, since nothing is
 * passed in.
 */
package cn.edu.zenberel.common.protocol;

/**
 * 观察用户个人信息的界面，数据变化时刷新显示
 */
public interface UserInfoDataObserver {
    void updateUserInfoData();
}
