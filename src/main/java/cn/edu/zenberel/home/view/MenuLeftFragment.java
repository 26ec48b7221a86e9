/*
 * Left navigation menu that turns a selected row into a menu key and shows the matching screen.
 * Keys 1001 to 1004 and 2001 to 2006 each lazily create a content fragment, which is cached in its
 * own field and reused. The title goes to the TitleCallback and the fragment goes to the
 * FragmentSwitcher. Key 1005 instead launches a separate app named in string resources, and offers
 * a download dialog if that app is missing. setFragmentManager, setFragmentSwitcher and
 * setCallback must all be called before any selection or onMenuVisible runs, because those paths
 * use the three references without null checks. onMenuVisible detaches the cached personal and
 * notice fragments and drops them, so the next selection builds them fresh.
 */
package cn.edu.zenberel.home.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.home.MyHomeFragment;
import cn.edu.zenberel.appfun.hdweibo.view.WeiboListFragment;
import cn.edu.zenberel.appfun.notice.view.NoticeListFragment;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.widget.MessageDialog;
import cn.edu.zenberel.home.callback.HomeMenuListener;
import cn.edu.zenberel.home.controller.LeftMenuFragment;
import cn.edu.zenberel.home.view.adapter.MenuRowSelectListener;

import com.baidu.mobstat.StatService;

public final class MenuLeftFragment extends LeftMenuFragment implements HomeMenuListener, MenuRowSelectListener {

    /**
     * Cached from getListView the first time onActivityCreated runs.
     */
    private ListView listView = null;
    /**
     * Used only by onMenuVisible to build the detach transaction.
     */
    private FragmentManager fragmentManager = null;
    private NewsListFragment newsFragment = null;

    /**
     * One cached list per notice type: 9, 11, 8, 12, 10 and 3 in the order declared. Each is
     * created by ensureNoticeFragment.
     */
    private NoticeListFragment liangBanNoticeFragment = null;
    private NoticeListFragment workReportFragment = null;
    private NoticeListFragment deptNoticeFragment = null;
    private NoticeListFragment studentActivityFragment = null;
    private NoticeListFragment deptNewsFragment = null;
    private NoticeListFragment fileFragment = null;

    /**
     * Same simple name as the imported NoticeListFragment but a different class, so it is written
     * fully qualified.
     */
    private cn.edu.zenberel.appfun.common_notice.page.NoticeListFragment commonNoticeFragment = null;
    private TitleCallback callback = null;
    private FragmentSwitcher fragmentSwitcher = null;

    private WeiboListFragment hdWeiboFragment = null;

    private MyHomeFragment personalFragment = null;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept on the first call only; later calls leave the existing reference in place.
        if (this.listView == null) {
            this.listView = getListView();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_left_layout, null);
    }

    /**
     * 确保是同一个通知ID下的Fragment
     *
     * @param position 点击位置
     * @param noticeType Notice类型
     */
    private void ensureNoticeFragment(int position, int noticeType) {
        // Builds the fragment for a notice type only once, giving it the type as a string and the
        // row's name as its label. For example, type 9 at row 5 creates liangBanNoticeFragment
        // with setType("9", name of row 5). Later calls for the same type keep the first label,
        // even from a different row. A type not listed here creates nothing.
        switch (noticeType) {
            case 9:
                if (this.liangBanNoticeFragment == null) {
                    this.liangBanNoticeFragment = new NoticeListFragment();
                    this.liangBanNoticeFragment
                            .setType(String.valueOf(noticeType), getNameAt(position));
                }
                break;
            case 11:
                if (this.workReportFragment == null) {
                    this.workReportFragment = new NoticeListFragment();
                    this.workReportFragment
                            .setType(String.valueOf(11), getNameAt(position));
                }
                break;
            case 8:
                if (this.deptNoticeFragment == null) {
                    this.deptNoticeFragment = new NoticeListFragment();
                    this.deptNoticeFragment
                            .setType(String.valueOf(8), getNameAt(position));
                }
                break;
            case 12:
                if (this.studentActivityFragment == null) {
                    this.studentActivityFragment = new NoticeListFragment();
                    this.studentActivityFragment
                            .setType(String.valueOf(12), getNameAt(position));
                }
                break;
            case 10:
                if (this.deptNewsFragment == null) {
                    this.deptNewsFragment = new NoticeListFragment();
                    this.deptNewsFragment
                            .setType(String.valueOf(10), getNameAt(position));
                }
                break;
            case 3:
                if (this.fileFragment == null) {
                    this.fileFragment = new NoticeListFragment();
                    this.fileFragment.setType(String.valueOf(3), getNameAt(position));
                }
                break;
        }
    }

    /**
     * The title is set before the fragment is shown. Both callback and fragmentSwitcher must
     * already be set.
     */
    private void switchFragment(Fragment fr, String titleText) {
        callback.setTitle(titleText);
        this.fragmentSwitcher.show(fr);
    }

    /*
     * 根据选择切换视图
     */
    private void selectMenu(int position) {
        // The row's key is recorded as selected before dispatch, so a key with no case is still
        // remembered even though nothing is switched.
        int key = selectAndGetKey(position);
        setSelectedKey(key);
        switch (key) {
            // 主页
            case 1001:
                // Each case logs its own stat event, then reuses or creates its fragment before
                // switching to it.
                StatService.onEvent(getActivity(), "menu_grsy", "menu_grsy_onclik", 1);
                if (this.personalFragment == null) {
                    this.personalFragment = new cn.edu.zenberel.appfun.home.MyHomeFragment();
                }
                switchFragment(personalFragment, getNameAt(position));
                break;
            // 校务快道
            case 1002:
                StatService.onEvent(getActivity(), "menu_xwkd", "menu_xwkd_onclik", 1);
                if (this.newsFragment == null) {
                    this.newsFragment = new NewsListFragment();
                }
                // This entry takes its title from a fixed string resource rather than from the row
                // name.
                switchFragment(newsFragment, getString(R.string.str_tv_home_title));
                break;
            case 1003:
                StatService.onEvent(getActivity(), "menu_tzgg", "menu_tzgg_onclik", 1);
                // Must run before switchFragment so the fragment passed in is not null.
                ensureCommonNoticeFragment();
                switchFragment(commonNoticeFragment, getNameAt(position));
                break;
            // 活动微博
            case 1004:
                StatService.onEvent(getActivity(), "menu_hdwb", "menu_hdwb_onclik", 1);
                ensureWeiboFragment();
                switchFragment(hdWeiboFragment, getNameAt(position));
                break;
            // Opens another app's entrance activity, using an explicit package and class from
            // resources with the MAIN action. No fragment is switched, but the key stays recorded
            // as selected.
            case 1005:
                StatService.onEvent(getActivity(), "menu_gzxy", "menu_gzxy_onclik", 1);
                Intent gzxyIntent = new Intent();
                try {
                    gzxyIntent.setClassName(getString(R.string.str_gzxy_app_package_name),
                            getString(R.string.str_gzxy_app_entrance_activity_name));
                    gzxyIntent.setAction("android.intent.action.MAIN");
                    startActivity(gzxyIntent);
                } catch (ActivityNotFoundException e) {
                    // 如果未安装则提示安装
                    // 准备下载链接
                    final String urlString = menuItems.get(position).getUrl_str();
                    // The dialog owns its listener, and the listener holds the dialog so that
                    // either button can dismiss it.
                    final MessageDialog msgDialog = new MessageDialog(getActivity());
                    msgDialog.setTitle(R.string.str_tv_exit_title);
                    msgDialog.setConfirmText(R.string.str_download_text);
                    msgDialog.setListener(new GzxyDownloadListener(this, urlString, msgDialog));
                    msgDialog.setMessage(getString(R.string.msg_download_gzxy));
                    msgDialog.show();
                }
                break;
            // 两办通知公告
            case 2001:
                StatService.onEvent(getActivity(), "menu_lbtzgg", "menu_lbtzgg_onclik", 1);
                // Menu keys map to notice types as follows: 2001 to 9, 2002 to 11, 2003 to 8, 2004
                // to 12, 2005 to 10 and 2006 to 3.
                ensureNoticeFragment(position, 9);
                switchFragment(liangBanNoticeFragment, getNameAt(position));
                break;
            case 2002:
                StatService.onEvent(getActivity(), "menu_xlzygzbg", "menu_xlzygzbg_onclik", 1);
                ensureNoticeFragment(position, 11);
                switchFragment(workReportFragment, getNameAt(position));
                break;
            // 部门通知公告
            case 2003:
                StatService.onEvent(getActivity(), "menu_bmtzgg", "menu_bmtzgg_onclik", 1);
                ensureNoticeFragment(position, 8);
                switchFragment(deptNoticeFragment, getNameAt(position));
                break;
            // 学生大学活动
            case 2004:
                StatService.onEvent(getActivity(), "menu_xsdxhd", "menu_xsdxhd_onclik", 1);
                ensureNoticeFragment(position, 12);
                switchFragment(studentActivityFragment, getNameAt(position));
                break;
            // 部门动态
            case 2005:
                StatService.onEvent(getActivity(), "menu_bmdt", "menu_bmdt_onclik", 1);
                ensureNoticeFragment(position, 10);
                switchFragment(deptNewsFragment, getNameAt(position));
                break;
            case 2006:
                StatService.onEvent(getActivity(), "menu_qxwjxzq", "menu_qxwjxzq_onclik", 1);
                ensureNoticeFragment(position, 3);
                switchFragment(fileFragment, getNameAt(position));
                break;
        }
    }

    @Override
    public final void onUserInfoRefreshed() {
        /**
         * 初始化listview的视图
         */
        super.refreshMenu();
        // After the rows are rebuilt, the previously saved entry is selected again.
        this.onKeyInitialized();
    }

    /**
     * Both this callback and onRowSelected lead into selectMenu with the same row position.
     */
    @Override
    public final void onMenuPositionSelected(int position) {
        selectMenu(position);
    }

    public final void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public final void setFragmentSwitcher(FragmentSwitcher fragmentSwitcher) {
        this.fragmentSwitcher = fragmentSwitcher;
    }

    public final void setCallback(TitleCallback callback) {
        this.callback = callback;
    }

    /**
     * Shared by key 1004 and onMenuRefreshed, so whichever runs first creates the single instance.
     */
    private void ensureWeiboFragment() {
        if (this.hdWeiboFragment == null) {
            this.hdWeiboFragment = new WeiboListFragment();
        }
    }

    private void ensureCommonNoticeFragment() {
        if (this.commonNoticeFragment == null) {
            this.commonNoticeFragment = new cn.edu.zenberel.appfun.common_notice.page.NoticeListFragment();
        }
    }

    /**
     * Registers this class as the adapter's row listener so that taps arrive in onRowSelected.
     * Nothing happens while there is no adapter.
     */
    @Override
    public final void onMenuUpdated() {
        if (this.menuAdapter != null) {
            this.menuAdapter.setListener(this);
        }
    }

    @Override
    public final void onMenuRefreshed() {
        ensureCommonNoticeFragment();
        ensureWeiboFragment();
        // The weibo list is created ahead of time so it can load its cache before the user opens
        // it.
        hdWeiboFragment.loadCache(getActivity());
    }

    @Override
    public final void onKeyInitialized() {
        int savedKey = AppUtils.getSavedMenuKey(getActivity());
        // A saved key of 0 means no saved key, and the first row is chosen. Otherwise the saved
        // key is marked as selected and its row is looked up, then selected.
        if (savedKey == 0) {
            selectMenu(0);
        } else {
            setSelectedKey(AppUtils.getSavedMenuKey(getActivity()));
            selectMenu(findSelectedPosition());
        }
    }

    @Override
    public final void onRowSelected(int position) {
        selectMenu(position);
    }

    /**
     * Builds one transaction that detaches each cached personal or notice fragment that is not
     * already detached, and clears its field. Already-detached fragments keep their field. The
     * news, common notice and weibo fragments are not touched.
     */
    @Override
    public final void onMenuVisible() {
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        if ((this.personalFragment != null) && !this.personalFragment.isDetached()) {
            ft.detach(this.personalFragment);
            this.personalFragment = null;
        }
        if ((this.liangBanNoticeFragment != null) && !this.liangBanNoticeFragment.isDetached()) {
            ft.detach(this.liangBanNoticeFragment);
            this.liangBanNoticeFragment = null;
        }
        if ((this.workReportFragment != null) && !this.workReportFragment.isDetached()) {
            ft.detach(this.workReportFragment);
            this.workReportFragment = null;
        }
        if ((this.deptNoticeFragment != null) && !this.deptNoticeFragment.isDetached()) {
            ft.detach(this.deptNoticeFragment);
            this.deptNoticeFragment = null;
        }
        if ((this.studentActivityFragment != null) && !this.studentActivityFragment.isDetached()) {
            ft.detach(this.studentActivityFragment);
            this.studentActivityFragment = null;
        }
        if ((this.deptNewsFragment != null) && !this.deptNewsFragment.isDetached()) {
            ft.detach(this.deptNewsFragment);
            this.deptNewsFragment = null;
        }
        if ((this.fileFragment != null) && !this.fileFragment.isDetached()) {
            ft.detach(this.fileFragment);
            this.fileFragment = null;
        }
        // commitAllowingStateLoss lets this run after the activity has saved its state without
        // throwing, at the cost of losing the change if state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads the menu on every resume. When loading finishes, the menu data callbacks select
        // the saved entry again.
        super.loadMenu();
    }
}
