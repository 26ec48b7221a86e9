/*
 * Keeps process-wide app state in one lazily created instance. Flags, a counter, two name lists,
 * an intent and the NotificationManager are public fields that callers read and write directly,
 * with no synchronization.
 */
package cn.edu.zenberel.common.data;

import android.app.NotificationManager;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * AppState 应用程序状态
 * 
 * <p>
 * 全局共享的单例状态，
 * 例如NotificationManager等
 * </p>
 * 
 * @see NotificationManager
 */
public final class AppState {
	private static AppState instance = null;

	public NotificationManager notificationManager;

	public boolean enabled = true;

	public boolean busy = false;

	public int count = 0;

	public final int kindOne;
	public final int kindTwo;
	public final int kindThree;

	public List<String> allNames = null;

	public List<String> selectedNames = null;

	private boolean visible = false;

	private String tag = "";

	private boolean cancelled = false;

	public Intent intent = null;

	private boolean paused = false;

	public boolean loaded = false;

	/**
	 * kindOne to kindThree are fixed at 1, 2 and 3, and both name lists start empty rather than
	 * null.
	 */
	public AppState() {
		kindOne = 1;
		kindTwo = 2;
		kindThree = 3;
		allNames = new ArrayList<String>();
		selectedNames = new ArrayList<String>();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AppState getInstance() {
		if (instance == null)
			instance = new AppState();
		return instance;
	}
}
