/*
 * Keeps one shared copy of the logged-in user's profile, menus, one-card, library overdue and
 * new-mail data, and notifies registered UI observers when it changes. setUserInstanceInfo copies
 * a freshly built object into the singleton: it sorts the menus by position and splits them into
 * left and right lists, and it merges the three info objects so their observers survive. It then
 * notifies observers and saves the user to UserDatabase. getXm, getPassword and getCacheck fall
 * back to loading from UserDatabase when their value is empty or false. onDestroy clears
 * everything and deletes the stored user. The static context must be set before any database call.
 */
package cn.edu.zenberel.common.data;

import android.content.Context;

import cn.edu.zenberel.common.db.UserDatabase;
import cn.edu.zenberel.common.protocol.DataSubject;
import cn.edu.zenberel.common.protocol.UserInfoDataObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

/**
 * 用户个人信息的数据
 * 
 * @see Context
 * 
 * @see MenuItemData
 * @see OneCardBaseInfo
 * @see BookExceedDateInfo 
 * @see NewEmailCountMessageResult
 */
public class UserInfoData implements Comparator<MenuItemData> , DataSubject<UserInfoDataObserver> {
	
	/**
	 * Created lazily by the first getInstance call; setUserInstanceInfo writes into this object
	 * whichever instance it is called on.
	 */
	private static UserInfoData instance = null;
	/**
	 * This field is static, so one context serves every caller. getInstance(Context) and
	 * setContext overwrite it, and every UserDatabase call uses whichever context was set last.
	 */
	private static Context mContext = null;
	
	/**用户后台管理是否被认证过*/
	private boolean cacheck = false;
	/**用户后台的角色名称（如老师、学生等）*/
	private String jsName = "";
	/**用户ID*/
	private String userid = "";
	/**用户姓名*/
	private String xm = "";
	/**用户名*/
	private String userName = "";
	/**用户密码*/
	private String password = "";
	/**用户的所在部门信息*/
	private String bm = "";
	/**用户头像*/
	private String image = "";
	/**用户角色（内定）*/
	private int role = 0;
	
	/**主菜单的信息列表*/
	private ArrayList<MenuItemData> menus = null;
	
	/**
	 * Filled from menus by initLeftAndRightMenuItemList or replaced through the setters; it stays
	 * null until one of those runs.
	 */
	private ArrayList<MenuItemData> mRightMenuItemList;
	private ArrayList<MenuItemData> mLeftMenuItemList;
	
	/**一卡通基本信息*/
	private OneCardBaseInfo mOneCardBaseInfo = new OneCardBaseInfo();
	/**图书逾期信息*/
	private BookExceedDateInfo mBookExceedDateInfo = new BookExceedDateInfo();
	/**新邮件数目信息*/
	private NewEmailCountMessageResult mNewEmailCountInfo = new NewEmailCountMessageResult(); 
	
	/**用户的页面数据观察者列表*/
	private Vector<UserInfoDataObserver> mUserInfoDataObserverVector = new Vector<UserInfoDataObserver>();
	
	public static UserInfoData getInstance(){
		if (instance == null)
			instance = new UserInfoData();
		return instance;
	}
	
	public static UserInfoData getInstance(Context context){
		if (instance == null)
			instance = new UserInfoData();
		mContext = context;
		return instance;
	}
	
	/**
	 * A linear search that returns the first non-null item whose key matches. It returns null when
	 * the list is null or when nothing matches.
	 */
	private MenuItemData getMenuItemDataByKey(ArrayList<MenuItemData> list, int key){
		if (list == null)
			return null;
		for (MenuItemData menuItemData : list){
			if (menuItemData == null)
				continue;
			if (menuItemData.getKey() == key){
				return menuItemData;
			}
		}
		return null;
	}
	
	/**
	 * 通过key，从左菜单（登陆终端后的菜单）列表中查找相应的项
	 * @param key -- 应与相应的menuItem对应的key对应
	 */
	public MenuItemData findLoginAfterLeftMenuListItemByKey(int key){
		return getMenuItemDataByKey(mLeftMenuItemList, key);
	}
	
	/** 获取用户的本部信息，值为"null"时返回空串*/
	public String getBm() {
		// The comparison ignores case under the default locale, so "null", "NULL" and "Null" all
		// become "", and that empty value is stored back into the field.
		if (bm != null && "null".equals(bm.toLowerCase(Locale.getDefault())))
			bm = "";
		return bm;
	}
	
	public BookExceedDateInfo getBookExceedDateInfo() {
		return mBookExceedDateInfo;
	}
	/** 获取用户是否通过后台认证*/
	public boolean getCacheck() {
		// A false value triggers a load from UserDatabase, and the field is then returned as it
		// stands afterward. A user whose cacheck really is false causes a load on every call.
		if (cacheck == false)
			getUserInfo(); 
		return cacheck;
	}
	
	/**
	 * 获取Context
	 */
	public Context getContext() {
		return mContext;
	}
	/**获取用户在校园网中的头像*/
	public String getImage() {
		return image;
	}
	/**获取用户的角色名*/
	public String getJsName() {
		return jsName;
	}
	
	/**获取用户登陆终端后的Menu list*/
	public ArrayList<MenuItemData> getLeftMenuList() {
		return mLeftMenuItemList;
	}
	
	
	/** 
	 * 在menus菜单列表中，通过key，找出相应的项。
	 * @see UserInfoData.getMenuItemDataByKey(ArrayList<MenuItemData> list,int key)
	 */
	public MenuItemData getMenuItemDataByKey(int key){
		return getMenuItemDataByKey(menus, key);
	}
	/** 获取用户登陆终端的所有的Menu list */
	public ArrayList<MenuItemData> getMenus() {
		return menus;
	}
	
	public NewEmailCountMessageResult getNewEmailCountInfo() {
		return mNewEmailCountInfo;
	}
	
	public OneCardBaseInfo getOneCardBaseInfo() {
		return mOneCardBaseInfo;
	}
	
	public String getPassword() {
		// A null or empty password triggers the same database load before the field is returned.
		if (password == null || "".equals(password))
			getUserInfo();
		return password;
	}
	
	/**
	 * 获取用户登陆终端后的右菜单列表
	 */
	public ArrayList<MenuItemData> getRightMenuList() {
		return mRightMenuItemList;
	}

	public int getRole() {
		return role;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserid() {
		return userid;
	}

	public String getXm() {
		if (xm == null || "".equals(xm))
			getUserInfo();
		return xm;
	}
	
	private void getUserInfo(){
		UserDatabase.getInstance(mContext).loadUserInfo();
	}
	
	private void initLeftAndRightMenuItemList(){
		// Does nothing until menus has been set. Existing left and right lists are cleared and
		// reused rather than replaced, so references handed out earlier see the new contents.
		if (menus == null)
			return;
		if (mRightMenuItemList == null)
			mRightMenuItemList = new ArrayList<MenuItemData>();
		else
			mRightMenuItemList.clear();
		if (mLeftMenuItemList == null)
			mLeftMenuItemList = new ArrayList<MenuItemData>();
		else
			mLeftMenuItemList.clear();
		
		// Hidden and null items are skipped. An item marked right goes only to the right list,
		// even if it is also marked left, because the right check comes first. Order follows
		// menus, which setMenus has already sorted.
		for (MenuItemData menuItemData : menus){
			if (menuItemData == null || !menuItemData.isShow())
				continue;
			if (menuItemData.isRightMenuItem())
				mRightMenuItemList.add(menuItemData);
			else if (menuItemData.isLeftMenuItem())
				mLeftMenuItemList.add(menuItemData);
		}
	}
	
	@Override
	public int compare(MenuItemData lhs, MenuItemData rhs) {
		// Sorts in ascending order of position: pos 1 against pos 3 gives -2, so pos 1 comes
		// first.
		return lhs.getPos() - rhs.getPos();
	}

    public void deleteUserInfoFromDB() {
    	UserDatabase.getInstance(mContext);
    	UserDatabase.clearUserData();
    }

	/**
	 * 通知所有的观察者，更新用户个人信息的UI显示
	 */
	@Override
	public void notifyDataObservers() {
		if (mUserInfoDataObserverVector == null)
			return;
		// Each registered observer is called in registration order, and null entries are skipped.
		for (UserInfoDataObserver userInfoDataObserver:mUserInfoDataObserverVector){
			if (userInfoDataObserver != null)
				userInfoDataObserver.updateUserInfoData();
		}
	}

	/**
	 * 清空用户数据，通知各信息的观察者，并删除数据库中的用户信息
	 */
	public void onDestroy() {
		// Resets every profile field to empty or false. As a result, getXm, getPassword and
		// getCacheck go back to the database on their next call, after clearUserData has run at
		// the end of this method.
		jsName = "";
		xm = "";
		password = "";
		bm = "";
		cacheck = false;
		image = "";
		userid = "";
		userName = "";
		if (menus != null){
			menus.clear();
			menus = null;
		}
		if (mRightMenuItemList != null){
			mRightMenuItemList.clear();
			mRightMenuItemList = null;
		}
		if (mLeftMenuItemList != null){
			mLeftMenuItemList.clear();
			mLeftMenuItemList = null;
		}
		// Each info object notifies its current observers before it is replaced by a freshly
		// constructed one. Nothing here moves those observers onto the new object.
		if (mBookExceedDateInfo != null)
			mBookExceedDateInfo.notifyDataObservers();
		mBookExceedDateInfo = new BookExceedDateInfo();
		if (mOneCardBaseInfo != null)
			mOneCardBaseInfo.notifyDataObservers();
		mOneCardBaseInfo = new OneCardBaseInfo();
		if (mNewEmailCountInfo != null)
			mNewEmailCountInfo.notifyDataObservers();
		mNewEmailCountInfo = new NewEmailCountMessageResult();
		deleteUserInfoFromDB();
	}

	@Override
	public void registerDataObserver(UserInfoDataObserver userInfoDataObserver) {
		if (mUserInfoDataObserverVector == null)
			mUserInfoDataObserverVector = new Vector<UserInfoDataObserver>();
		// indexOf compares with equals, so an observer already in the vector is not added a second
		// time.
		if (mUserInfoDataObserverVector.indexOf(userInfoDataObserver) < 0)
			mUserInfoDataObserverVector.addElement(userInfoDataObserver);
	}

	public void setBm(String bm) {
		this.bm = bm;
	}

	public void setBookExceedDateInfo(BookExceedDateInfo bookExceedDateInfo) {
		if (bookExceedDateInfo == null)
			return;
		// The first non-null value is adopted as it is. Later values are copied field by field
		// into the existing object, so observers already attached to it stay attached, and the
		// incoming object's observers are added as well.
		if (mBookExceedDateInfo == null)
			mBookExceedDateInfo = bookExceedDateInfo;
		else{
			mBookExceedDateInfo.setDqs(bookExceedDateInfo.getDqs());
			mBookExceedDateInfo.setGqs(bookExceedDateInfo.getGqs());
			mBookExceedDateInfo.setJys(bookExceedDateInfo.getJys());
			mBookExceedDateInfo.registerDataObserver(bookExceedDateInfo.getDataObserverVector());
		}
		// Observers are notified after every accepted update, whichever branch ran.
		if (mBookExceedDateInfo != null)
			mBookExceedDateInfo.notifyDataObservers();
	}

	public void setCacheck(boolean cacheck) {
		this.cacheck = cacheck;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setJsName(String jsName) {
		this.jsName = jsName;
	}

	/**
	 * A null argument is ignored, so the left list cannot be cleared through this setter.
	 */
	public void setLeftMenuList(ArrayList<MenuItemData> leftMenuList) {
		if (leftMenuList != null)
			this.mLeftMenuItemList = leftMenuList;
	}

	public void setMenus(ArrayList<MenuItemData> menus) {
		// Sorts the caller's list in place by position (see compare) and rebuilds the left and
		// right lists from it. A null argument is ignored, and the old menus are kept.
		if (menus != null){
			this.menus = menus;
			Collections.sort(this.menus, this);
			initLeftAndRightMenuItemList();
		}
	}

	public void setNewEmailCount(NewEmailCountMessageResult newEmailCountMessageResult) {
		if (newEmailCountMessageResult == null)
			return;
		if (mNewEmailCountInfo == null)
			mNewEmailCountInfo = newEmailCountMessageResult;
		else {
			mNewEmailCountInfo.setMsg(newEmailCountMessageResult.getMsg());
			mNewEmailCountInfo.setNewEmailNum(newEmailCountMessageResult.getNewEmailNum());
			mNewEmailCountInfo.setRetcode(newEmailCountMessageResult.getRetcode());
			mNewEmailCountInfo.registerDataObserver(newEmailCountMessageResult.getNewEmailCountInfoDataObserverVector());
		}
		if (mNewEmailCountInfo != null)
			mNewEmailCountInfo.notifyDataObservers();
	}

	//将新值的各项复制到已有对象中，并通知其观察者。
	public void setOneCardBaseInfo(OneCardBaseInfo oneCardBaseInfo) {
		if (oneCardBaseInfo == null)
			return;
		if (mOneCardBaseInfo == null)
			mOneCardBaseInfo = oneCardBaseInfo;
		else{
			mOneCardBaseInfo.setBalance(oneCardBaseInfo.getBalance());
			mOneCardBaseInfo.setCardno(oneCardBaseInfo.getCardno());
			mOneCardBaseInfo.setCustname(oneCardBaseInfo.getCustname());
			mOneCardBaseInfo.setCusttype(oneCardBaseInfo.getCusttype());
			mOneCardBaseInfo.setDeptname(oneCardBaseInfo.getDeptname());
			// The attendance flag is read as a boolean but written back as the string "1" or "0".
			mOneCardBaseInfo.setIsattendance(oneCardBaseInfo.isattendance() ? "1" : "0");
			mOneCardBaseInfo.setStuempno(oneCardBaseInfo.getStuempno());
			mOneCardBaseInfo.registerDataObserver(oneCardBaseInfo.getOneCardBaseInfoDataObserverVector());
		}
		if (mOneCardBaseInfo != null)
			mOneCardBaseInfo.notifyDataObservers();
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	public void setRightMenuList(ArrayList<MenuItemData> proMenuList) {
		// A null argument is ignored, so the right list cannot be cleared through this setter.
		if (proMenuList != null)
			this.mRightMenuItemList = proMenuList;
	}

	public void setRole(int role) {
		this.role = role;
	}
	
	/**
	 * 将传入的数据复制到单例instance中，通知观察者，并把用户信息保存到数据库。
	 */
	public void setUserInstanceInfo(UserInfoData userInfoData){
		// Values are copied onto the singleton, not onto this object. menus and xm are read
		// straight from the source fields, which skips getXm's database fallback. getCacheck and
		// getBm on the source may load from the database or rewrite its bm field.
		instance.setBm(userInfoData.getBm());
		instance.setCacheck(userInfoData.getCacheck());
		instance.setImage(userInfoData.getImage());
		instance.setJsName(userInfoData.getJsName());
		instance.setMenus(userInfoData.menus); //内部初始化右/左菜单列表
		instance.setXm(userInfoData.xm);
		instance.setUserid(userInfoData.getUserid());
		instance.setRole(userInfoData.getRole());
		instance.setBookExceedDateInfo(userInfoData.getBookExceedDateInfo());
		instance.setOneCardBaseInfo(userInfoData.getOneCardBaseInfo());
		instance.setNewEmailCount(userInfoData.getNewEmailCountInfo());
		// The saved row takes userName, password, jsName, cacheck, userid, xm, bm, role and image
		// from this object's own fields. userName and password are not copied above, so they must
		// already be set here.
		int cacheck = this.cacheck ? 1 : 0;
		notifyDataObservers();
		UserDatabase.getInstance(mContext).saveUser(userName, password, jsName, cacheck, userid, xm, bm, role, image);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("UserInfoData [cacheck=").append(cacheck)
				.append(", jsName=").append(jsName).append(", userid=").append(userid)
				.append(", xm=").append(xm).append(", userName=").append(userName)
				.append(", password=").append(password).append(", bm=").append(bm)
				.append(", image=").append(image).append(", role=").append(role)
				.append(", menus=").append(menus).append(", mRightMenuItemList=").append(mRightMenuItemList)
				.append(", mRightMenuItemList size =").append(mRightMenuItemList == null ? 0 : mRightMenuItemList.size())
				.append(", mLeftMenuItemList=").append(mLeftMenuItemList)
				.append(", mLeftMenuItemList size =").append(mLeftMenuItemList != null ? mLeftMenuItemList.size() : 0)
				.append(", mOneCardBaseInfo=").append(mOneCardBaseInfo)
				.append(", mBookExceedDateInfo=").append(mBookExceedDateInfo)
				.append(", mNewEmailCountInfo=").append(mNewEmailCountInfo)
				.append(", mUserInfoDataObserverVector=").append(mUserInfoDataObserverVector)
				.append("]").toString();
	}

	@Override
	public void unregisterDataObserver(UserInfoDataObserver userInfoDataObserver) {
		if (mUserInfoDataObserverVector != null)
			mUserInfoDataObserverVector.removeElement(userInfoDataObserver);
	}


	
	
}
