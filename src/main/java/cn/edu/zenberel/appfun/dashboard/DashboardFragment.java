/*
 * Base class for a dashboard screen that shows one-card data, book due and overdue counts, a new
 * email count and two notice lists. Each load method first looks in the UserInfoData singleton: if
 * data is cached it is shown at once, otherwise an empty placeholder is stored and a request is
 * sent. The fragment registers itself as an observer on each shared info object, and the listener
 * classes call back into it, mostly into abstract show and set methods that a subclass implements.
 * Running requests are cancelled in onPause and observers are removed in onDestroy.
 * onSaveInstanceState and restoreState carry the cached data across a recreation so it can be
 * shown without requesting it again.
 */
package cn.edu.zenberel.appfun.dashboard;

import android.os.Bundle;

import cn.edu.zenberel.appfun.notice.callback.NoticeListListener;
import cn.edu.zenberel.appfun.notice.data.CommonNoticeList;
import cn.edu.zenberel.appfun.email.data.Pagemanager;
import cn.edu.zenberel.appfun.notice.request.NoticeListRequest;
import cn.edu.zenberel.common.base.BaseFragment;
import cn.edu.zenberel.common.data.BookExceedDateInfo;
import cn.edu.zenberel.common.data.MenuItemData;
import cn.edu.zenberel.common.data.NewEmailCountMessageResult;
import cn.edu.zenberel.common.data.OneCardBaseInfo;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.ResultCallback;
import cn.edu.zenberel.common.protocol.BookExceedCallback;
import cn.edu.zenberel.common.protocol.BookExceedDateInfoDataObserver;
import cn.edu.zenberel.common.protocol.NewEmailCountInfoDataObserver;
import cn.edu.zenberel.common.protocol.OneCardBaseInfoCallback;
import cn.edu.zenberel.common.protocol.OneCardBaseInfoDataObserver;
import cn.edu.zenberel.common.protocol.UserInfoDataObserver;
import cn.edu.zenberel.common.protocol.request.BookExceedRequest;
import cn.edu.zenberel.common.protocol.request.EmailCountRequest;
import cn.edu.zenberel.common.protocol.request.OneCardRequest;
import cn.edu.zenberel.home.callback.RefreshListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public abstract class DashboardFragment extends BaseFragment implements BookExceedDateInfoDataObserver, NewEmailCountInfoDataObserver, OneCardBaseInfoDataObserver, UserInfoDataObserver, RefreshListener {
    /**
     * The four request fields are kept only so onPause can cancel whatever is still running.
     */
    private EmailCountRequest newEmailRequest; // 新邮件数量请求
    private OneCardRequest oneCardRequest = null; // 一卡通信息数据请求
    /**
     * Both notice kinds share this field, so starting one notice request replaces the reference to
     * the other, and onPause cancels only the one started last.
     */
    private NoticeListRequest noticeRequest = null; // 公共信息获取请求
    private BookExceedRequest bookExceedRequest = null; // 图书到/过期请求

    /**
     * Null means the list has never been loaded or restored; ensureLiangBanNotices relies on this
     * to decide whether to request it.
     */
    protected CommonNoticeList liangBanNoticeList = null; // 两办信息列表
    protected CommonNoticeList departmentNoticeList = null; // 教务信息列表
    /**
     * Filled lazily by findMenuItem with a deep copy of the shared menu list, so changes made here
     * never reach the list held by UserInfoData.
     */
    protected ArrayList<MenuItemData> rightMenuList = null; // 右侧菜单导航列表

    /**
     * Each listener holds this fragment and writes results back into its fields or calls its
     * update and show methods.
     */
    OneCardBaseInfoCallback oneCardListener = new OneCardInfoListener(this);
    private BookExceedCallback bookExceedListener = new BookExceedDateListener(this);
    private ResultCallback<NewEmailCountMessageResult> newEmailCountListener = new NewEmailCountListener(this);
    NoticeListListener liangBanNoticeListener = new LiangBanNoticeListener(this);
    NoticeListListener departmentNoticeListener = new DepartmentNoticeListener(this);


    /**
     * Deep-copies the list by writing it through Java serialization and reading it back, which
     * requires MenuItemData to be Serializable. A write failure such as NotSerializableException
     * is an IOException, so the method prints the stack trace and returns null. A null argument
     * serializes as null and therefore also comes back as null.
     */
    public static ArrayList<MenuItemData> copyMenuList(ArrayList<MenuItemData> data) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(data);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream objIn = new ObjectInputStream(byteIn);
            // This is an unchecked cast; it holds because the bytes were written from an ArrayList
            // just above.
            return (ArrayList<MenuItemData>) objIn.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求两办信息数据
     */
    private void requestLiangBanNotices(){
        // Asks for page 1 with the category string "9"; the results reach liangBanNoticeListener.
        noticeRequest = new NoticeListRequest(getActivity(), String.valueOf(9), 1, liangBanNoticeListener);
    }

    /**
     * 请求教务信息数据
     */
    private void requestDepartmentNotices(){
        // Same as the request above, but with the category string "8" and
        // departmentNoticeListener; it also overwrites noticeRequest.
        noticeRequest = new NoticeListRequest(getActivity(), String.valueOf(8), 1, departmentNoticeListener);
    }

    /**
     * Returns the first item whose key matches, skipping null entries, and returns null when
     * nothing matches. The shared list is copied only on the first call that finds it non-null;
     * while it is null, each call tries again.
     */
    public final MenuItemData findMenuItem(int key) {
        if (rightMenuList == null) {
            ArrayList<MenuItemData> menuList = UserInfoData.getInstance(getActivity()).getRightMenuList();
            if (menuList != null) {
                rightMenuList = copyMenuList(menuList);
            }
        }
        if (rightMenuList != null) {
            for (MenuItemData itemData : rightMenuList) {
                if (itemData != null && itemData.getKey() == key) {
                    return itemData;
                }
            }
        }
        return null;
    }

    /*获取到信息后调用，更新出勤状态*/
    public abstract void setAttendance(boolean isAttend);

     /*获取到信息后调用，设置账户余额*/
    public abstract void setBalance(String balance);

    public abstract void showLiangBanNotices();

    public abstract void showDepartmentNotices();

    /**
     * With cached info, the fragment registers and pushes attendance and balance straight to the
     * subclass. Otherwise it stores an empty OneCardBaseInfo before sending the request. A second
     * call while that request is still running therefore finds the placeholder, shows its empty
     * values and sends no new request.
     */
    public final void loadOneCardInfo() {
        OneCardBaseInfo info = UserInfoData.getInstance(getActivity()).getOneCardBaseInfo();
        if (info != null) {
            info.registerDataObserver(this);
            setAttendance(info.isattendance());
            setBalance(info.getBalance());
        } else {
            info = new OneCardBaseInfo();
            info.registerDataObserver(this);
            UserInfoData.getInstance(getActivity()).setOneCardBaseInfo(info);
            // The user name from UserInfoData identifies whose card to fetch; OneCardInfoListener
            // handles the reply.
            oneCardRequest = new OneCardRequest(getActivity(),
                    UserInfoData.getInstance(getActivity()).getUserName(), oneCardListener);
        }
    }

    /**
     * Follows the same cache-or-request pattern as loadOneCardInfo. With cached info it redraws
     * through updateBookExceedDateInfo; otherwise it stores an empty BookExceedDateInfo as a
     * placeholder and requests the data for the current user name.
     */
    public final void loadBookExceedInfo() {
        BookExceedDateInfo info = UserInfoData.getInstance(getActivity()).getBookExceedDateInfo();
        if (info != null) {
            info.registerDataObserver(this);
            updateBookExceedDateInfo();
        } else {
            info = new BookExceedDateInfo();
            info.registerDataObserver(this);
            UserInfoData.getInstance(getActivity()).setBookExceedDateInfo(info);
            bookExceedRequest = new BookExceedRequest(getActivity(),
                    UserInfoData.getInstance(getActivity()).getUserName(), bookExceedListener);
        }
    }

    /**
     * Follows the same cache-or-request pattern for the new email count. The email request takes
     * no user name, only the activity and listener.
     */
    public final void loadNewEmailCount() {
        NewEmailCountMessageResult info = UserInfoData.getInstance(getActivity()).getNewEmailCountInfo();
        if (info != null) {
            info.registerDataObserver(this);
            updateNewEmailCountInfo();
        } else {
            info = new NewEmailCountMessageResult();
            info.registerDataObserver(this);
            UserInfoData.getInstance(getActivity()).setNewEmailCount(info);
            newEmailRequest = new EmailCountRequest(getActivity(), newEmailCountListener);
        }
    }

    /*判断是否需要请求数据*/
   /*两办信息*/
    public final void ensureLiangBanNotices(){
        if (liangBanNoticeList == null){
            requestLiangBanNotices();
        }else {
            showLiangBanNotices();
        }
    }
    /**
     * Always sends a new request and ignores any list already held.
     */
    public final void reloadLiangBanNotices(){
        requestLiangBanNotices();
    }

    /*教务信息*/
    public final void ensureDepartmentNotices(){
        // Same rule as ensureLiangBanNotices, applied to departmentNoticeList.
        if (departmentNoticeList == null){
            requestDepartmentNotices();
        }else {
            showDepartmentNotices();
        }
    }
    public final void reloadDepartmentNotices(){
        requestDepartmentNotices();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each request is cancelled only if it was ever started; the fields are not cleared, so a
        // request that has already finished can be cancelled again on a later pause.
        if (oneCardRequest != null) {
            oneCardRequest.cancelRequest();
        }
        if (noticeRequest != null) {
            noticeRequest.cancelRequest();
        }
        if (bookExceedRequest != null) {
            bookExceedRequest.cancelRequest();
        }
        if (newEmailRequest != null) {
            newEmailRequest.cancelRequest();
        }
    }

    /**
     * The shared data outlives this fragment, so it stops observing them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // All three shared objects must be non-null here. That holds once loadOneCardInfo,
        // loadBookExceedInfo and loadNewEmailCount have each run, since each stores an object when
        // none is cached.
        UserInfoData.getInstance().getOneCardBaseInfo().unregisterDataObserver(this);
        UserInfoData.getInstance().getBookExceedDateInfo().unregisterDataObserver(this);
        UserInfoData.getInstance().getNewEmailCountInfo().unregisterDataObserver(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        OneCardBaseInfo oneCardBaseInfo = UserInfoData.getInstance(getActivity()).getOneCardBaseInfo();
        if (oneCardBaseInfo != null) {
            // putString creates the key even when the balance is null, so restoreState can use the
            // "Balance" key to mark that the one-card group was saved.
            outState.putString("Balance", oneCardBaseInfo.getBalance());
            outState.putString("Cardno", oneCardBaseInfo.getCardno());
            outState.putString("Custname", oneCardBaseInfo.getCustname());
            outState.putString("Custtype", oneCardBaseInfo.getCusttype());
            outState.putString("Deptname", oneCardBaseInfo.getDeptname());
            // The boolean is stored as the string "1" or "0", which restoreState passes back to
            // setIsattendance.
            outState.putString("isattendance", oneCardBaseInfo.isattendance() ? "1" : "0");
            outState.putString("Stuempno", oneCardBaseInfo.getStuempno());
        }
        BookExceedDateInfo bookExceedDateInfo = UserInfoData.getInstance(getActivity()).getBookExceedDateInfo();
        if (bookExceedDateInfo != null) {
            // The three counts are saved together, and restoreState checks only "book_Jys" to
            // decide whether any of them were saved.
            outState.putInt("book_Dqs", bookExceedDateInfo.getDqs());
            outState.putInt("book_Gqs", bookExceedDateInfo.getGqs());
            outState.putInt("book_Jys", bookExceedDateInfo.getJys());
        }
        NewEmailCountMessageResult newEmailCountMessageResult = UserInfoData.getInstance(getActivity()).getNewEmailCountInfo();
        if (newEmailCountMessageResult != null) {
            outState.putInt("NewEmailCount", newEmailCountMessageResult.getNewEmailNum());
        }
        final ArrayList<MenuItemData> rightMenuItemList = UserInfoData.getInstance(getActivity()).getRightMenuList();
        if (rightMenuItemList != null) {
            // The shared menu list is saved as it is, not the local copy in rightMenuList.
            outState.putSerializable("rightMenuItemList", rightMenuItemList);
        }
        // 两办信息
        if (liangBanNoticeList != null) {
            // The list and its page manager are saved as two separate entries, and restoreState
            // rebuilds a CommonNoticeList from them.
            outState.putSerializable("liang_ban_notice_list", liangBanNoticeList.getList());
            outState.putSerializable("liang_ban_notice_page_manager", liangBanNoticeList.getPageManager());
        }
        // 教务信息
        if (departmentNoticeList != null) {
            outState.putSerializable("department_notice_list", departmentNoticeList.getList());
            outState.putSerializable("department_notice_page_manager", departmentNoticeList.getPageManager());
        }
    }

    /**
     * Rebuilds the cached data saved in the bundle and pushes it into UserInfoData before each
     * load call, so the load methods find non-null info and show it instead of sending requests;
     * info that was not saved is left to the load methods, which request it.
     * The subclass calls it once its views are looked up.
     */
    public void restoreState(Bundle savedInstanceState) {
        // With a null bundle, nothing at all is restored or loaded.
        if (savedInstanceState != null) {
            // The key's presence marks that a one-card group was saved, even if its values are
            // null.
            if (savedInstanceState.containsKey("Balance")) {
                OneCardBaseInfo baseInfo = new OneCardBaseInfo();
                baseInfo.setBalance(savedInstanceState.getString("Balance"));
                baseInfo.setCardno(savedInstanceState.getString("Cardno"));
                baseInfo.setCustname(savedInstanceState.getString("Custname"));
                baseInfo.setCusttype(savedInstanceState.getString("Custtype"));
                baseInfo.setDeptname(savedInstanceState.getString("Deptname"));
                baseInfo.setIsattendance(savedInstanceState.getString("isattendance"));
                baseInfo.setStuempno(savedInstanceState.getString("Stuempno"));
                UserInfoData.getInstance(getActivity()).setOneCardBaseInfo(baseInfo);
            }
            // Runs whether or not anything was restored: it shows the restored info, or requests
            // the data when the key was absent.
            loadOneCardInfo();

            if (savedInstanceState.containsKey("book_Jys")) {
                BookExceedDateInfo bookExceedDateInfo = new BookExceedDateInfo();
                // A missing count defaults to 0.
                bookExceedDateInfo.setDqs(savedInstanceState.getInt("book_Dqs", 0));
                bookExceedDateInfo.setGqs(savedInstanceState.getInt("book_Gqs", 0));
                bookExceedDateInfo.setJys(savedInstanceState.getInt("book_Jys", 0));
                UserInfoData.getInstance(getActivity()).setBookExceedDateInfo(bookExceedDateInfo);
            }
            loadBookExceedInfo();

            if (savedInstanceState.containsKey("NewEmailCount")) {
                NewEmailCountMessageResult newEmailCountMessageResult = new NewEmailCountMessageResult();
                newEmailCountMessageResult.setNewEmailNum(savedInstanceState.getInt("NewEmailCount"));
                UserInfoData.getInstance(getActivity()).setNewEmailCount(newEmailCountMessageResult);
            }
            loadNewEmailCount();

            // When the key is absent, getSerializable returns null and that null is passed to
            // setRightMenuList.
            final ArrayList<MenuItemData> rightMenuItemList = (ArrayList<MenuItemData>) savedInstanceState.getSerializable("rightMenuItemList");
            UserInfoData.getInstance(getActivity()).setRightMenuList(rightMenuItemList);

            // 两办信息 (restored only if saved, so a list not yet loaded is requested)
            if (savedInstanceState.getSerializable("liang_ban_notice_list") != null) {
                // Reuses an existing list object if there is one, and only replaces its contents
                // and page manager.
                if (liangBanNoticeList == null) {
                    liangBanNoticeList = new CommonNoticeList();
                }
                // This is a raw, unchecked cast of whatever list was saved under this key.
                liangBanNoticeList.setList((ArrayList) savedInstanceState.getSerializable("liang_ban_notice_list"));
                liangBanNoticeList.setPageManager((Pagemanager) savedInstanceState.getSerializable("liang_ban_notice_page_manager"));
            }
            // This shows the restored list, or requests one if nothing was saved.
            ensureLiangBanNotices();
            // 教务信息
            if (savedInstanceState.getSerializable("department_notice_list") != null) {
                if (departmentNoticeList == null) {
                    departmentNoticeList = new CommonNoticeList();
                }
                // The department list is rebuilt the same way as the liang ban list above it.
                departmentNoticeList.setList((ArrayList) savedInstanceState.getSerializable("department_notice_list"));
                departmentNoticeList.setPageManager((Pagemanager) savedInstanceState.getSerializable("department_notice_page_manager"));
            }
            ensureDepartmentNotices();
        }
    }

    @Override
    public void updateOneCardBaseInfo() {
        OneCardBaseInfo info = UserInfoData.getInstance(getActivity()).getOneCardBaseInfo();
        if (info != null) {
            setAttendance(info.isattendance());
            setBalance(info.getBalance());
        }
    }
}
