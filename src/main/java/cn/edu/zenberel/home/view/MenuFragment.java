/*
 * Drives the side menu. onActivityCreated looks up the header views and list in the hosting
 * activity and makes this fragment their click and item-click listener. onResume fills the header
 * from UserInfoData according to its login check, then calls refreshMenu. onItemClick maps a menu
 * item's key to an activity to launch. onDestroyView drops most view references, and onResume uses
 * them again, so onResume relies on onActivityCreated having run again after a view rebuild.
 */
package cn.edu.zenberel.home.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.books.card.view.BookCardActivity;
import cn.edu.zenberel.appfun.bus.schedule.view.BusScheduleActivity;
import cn.edu.zenberel.appfun.checkingin.view.CheckingActivity;
import cn.edu.zenberel.appfun.contact.view.ContactListPage;
import cn.edu.zenberel.appfun.email.view.EmailListPage;
import cn.edu.zenberel.appfun.finance.query.view.FinanceQueryMainActivity;
import cn.edu.zenberel.appfun.home.MyHomeFragment;
import cn.edu.zenberel.appfun.meeting.view.MeetingActivity;
import cn.edu.zenberel.appfun.one.card.view.OneCardQueryActivity;
import cn.edu.zenberel.appfun.setting.view.SettingActivity;
import cn.edu.zenberel.appfun.syllabus.view.SyllabusListPage;
import cn.edu.zenberel.common.cache.image.ImageCacheManager;
import cn.edu.zenberel.common.data.MenuItemData;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.home.callback.HomeMenuListener;
import cn.edu.zenberel.home.controller.HomeMenuFragment;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mobstat.StatService;

public final class MenuFragment extends HomeMenuFragment
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private ListView listView = null;
  private Button settingButton = null;
  private NetworkImageView userHeadView = null;
  private TextView userNameView = null;
  private TextView departmentView = null;
  private ImageButton refreshButton = null;
  private FragmentActivity activity = null;
  private RelativeLayout userInfoLayout = null;
  private HomeMenuListener menuListener = null;
  private MyHomeFragment homeFragment = null;

  /**
   * The home page reloads its data when the user info is fetched again; the activity passes it on
   * every switch to it, so each page is registered once.
   */
  public final void setHomeFragment(MyHomeFragment homeFragment)
  {
    // Only the reference is compared, so a different instance of the same page is registered as
    // well, and the earlier one is not removed here.
    if (this.homeFragment != homeFragment)
    {
      this.homeFragment = homeFragment;
      addRefreshListener(homeFragment);
    }
  }

  /**
   * The left menu rebuilds itself when the user info is fetched again.
   */
  public final void setLeftMenuFragment(MenuLeftFragment leftMenuFragment)
  {
    // There is no duplicate check here, unlike setHomeFragment, so each call passes the fragment
    // to addRefreshListener again.
    addRefreshListener(leftMenuFragment);
  }

  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // relogin runs on every activity creation, before any of the views below are looked up.
    relogin();
    this.activity = getActivity();
    // The list is reused while it is still held; onDestroyView clears it, so after a view rebuild
    // getListView is asked again.
    if (this.listView == null)
      this.listView = getListView();
    // These views are looked up in the activity, not in this fragment's inflated view. If an id is
    // absent, findViewById returns null and the listener calls below throw.
    this.settingButton = ((Button)this.activity.findViewById(R.id.btn_right_menu_setting));
    this.userHeadView = ((NetworkImageView)this.activity.findViewById(R.id.iv_right_menu_user_head_ico));
    this.userNameView = ((TextView)this.activity.findViewById(R.id.tv_right_menu_user_name_text));
    this.departmentView = ((TextView)this.activity.findViewById(R.id.tv_right_menu_user_department_text));
    this.refreshButton = ((ImageButton)this.activity.findViewById(R.id.ivbtn_right_menu_top_refresh));
    this.userInfoLayout = ((RelativeLayout)this.activity.findViewById(R.id.rl_right_menu_user_info));
    this.settingButton.setOnClickListener(this);
    this.refreshButton.setOnClickListener(this);
    this.userInfoLayout.setOnClickListener(this);
    // This fragment is the single handler for all three views and for the list rows; onClick tells
    // the views apart by id.
    this.listView.setOnItemClickListener(this);
  }

  public final void onClick(View view)
  {
    switch (view.getId())
    {
    // Tapping the header opens the login screen only when the user-info check is false. With a
    // login, the tap does nothing.
    case R.id.rl_right_menu_user_info:
      if (!UserInfoData.getInstance(getActivity()).getCacheck())
      {
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        startActivity(loginIntent);
      }
      break;
    case R.id.ivbtn_right_menu_top_refresh:
      refreshAll();
      break;
    case R.id.btn_right_menu_setting:
      Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
      startActivity(settingIntent);
      break;
    default:
      break;
    }
  }

  /**
   * With a null root, the view is not attached here and its root layout attributes get no parent;
   * the fragment manager adds it to the container.
   */
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.menu_right_layout, null);
  }

  /**
   * Clears the view references so the destroyed views are not held. activity and userInfoLayout
   * are kept and are reassigned in onActivityCreated.
   */
  public final void onDestroyView()
  {
    super.onDestroyView();
    this.listView = null;
    this.settingButton = null;
    this.userHeadView = null;
    this.userNameView = null;
    this.departmentView = null;
    this.refreshButton = null;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The row is found by position in the inherited menuItems list, but the screen it opens is
    // chosen by the item's key, not by its position.
    MenuItemData menuItem = this.menuItems.get(position);
    if (menuItem != null)
    {
      Class targetClass = null;
      // Keys 101 to 109 each log one StatService event and pick an activity. Any other key leaves
      // targetClass null, so the tap does nothing.
      switch (menuItem.getKey())
      {
      case 101:
        StatService.onEvent(getActivity(), "menu_kq", "menu_kq_onclik", 1);
        targetClass = CheckingActivity.class;
        break;
      case 102:
        StatService.onEvent(getActivity(), "menu_ykt", "menu_ykt_onclik", 1);
        targetClass = OneCardQueryActivity.class;
        break;
      case 103:
        StatService.onEvent(getActivity(), "menu_tsk", "menu_tsk_onclik", 1);
        targetClass = BookCardActivity.class;
        break;
      case 104:
        StatService.onEvent(getActivity(), "menu_bgyj", "menu_bgyj_onclik", 1);
        targetClass = EmailListPage.class;
        break;
      case 105:
        StatService.onEvent(getActivity(), "menu_bcyd", "menu_bcyd_onclik", 1);
        targetClass = BusScheduleActivity.class;
        break;
      case 106:
        StatService.onEvent(getActivity(), "menu_yzhy", "menu_yzhy_onclik", 1);
        targetClass = MeetingActivity.class;
        break;
      case 107:
        StatService.onEvent(getActivity(), "menu_grcw", "menu_grcw_onclik", 1);
        targetClass = FinanceQueryMainActivity.class;
        break;
      case 108:
        StatService.onEvent(getActivity(), "menu_bgdh", "menu_bgdh_onclik", 1);
        targetClass = ContactListPage.class;
        break;
      case 109:
        StatService.onEvent(getActivity(), "menu_wdkb", "menu_wdkb_onclik", 1);
        targetClass = SyllabusListPage.class;
        break;
      default:
        break;
      }
      // A known key opens nothing when its item is disabled; the msg_function_model_no_dev string
      // is shown as a toast instead.
      if (targetClass != null)
      {
        boolean enabled = menuItem.isEnable();
        String name = menuItem.getName();
        if (enabled)
        {
          Intent intent = new Intent(getActivity(), targetClass);
          // The item's display name is passed to the launched screen as the "title" extra.
          intent.putExtra("title", name);
          startActivity(intent);
        }
        else
        {
          AppHelper.showToast(getActivity(), getString(R.string.msg_function_model_no_dev));
        }
      }
    }
  }

  public final void onResume()
  {
    super.onResume();
    // User info is re-read on every resume, so changes made on the login or settings screens show
    // when the user returns.
    if (UserInfoData.getInstance(getActivity()).getCacheck())
    {
      // Refresh is only offered to a logged-in user.
      this.refreshButton.setVisibility(View.VISIBLE);
      String image = UserInfoData.getInstance(getActivity()).getImage();
      if ((image != null) && (!"".equals(image.trim())) && (image.contains("http://")))
      {
        // A bitmap already in the cache is shown at once; otherwise NetworkImageView fetches it
        // through the shared ImageLoader.
        Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(image);
        if (bitmap != null)
          this.userHeadView.setImageBitmap(bitmap);
        else
          this.userHeadView.setImageUrl(image, ImageCacheManager.getInstance().getImageLoader());
      }
      else
      {
        this.userHeadView.setImageResource(R.drawable.menu_user_header_ico_default);
      }
      String userName = UserInfoData.getInstance(getActivity()).getXm();
      // A null or blank name shows the default name string.
      if ((userName != null) && (!"".equals(userName.trim())))
        this.userNameView.setText(userName);
      else
        this.userNameView.setText(R.string.str_tv_menu_user_name_default);
      String department = UserInfoData.getInstance(getActivity()).getBm();
      // For the department, only null falls back to the default; an empty string is shown as empty
      // text, unlike the name check above.
      if (department != null)
        this.departmentView.setText(department);
      else
        this.departmentView.setText(R.string.str_tv_menu_user_partment_default);
    }
    else
    {
      // INVISIBLE, so the button keeps its space in the layout.
      this.refreshButton.setVisibility(View.INVISIBLE);
      // Without a login, the header is reset to its defaults, so a previous user's picture, name
      // and department are replaced.
      this.userHeadView.setImageResource(R.drawable.menu_user_header_ico_default);
      this.userNameView.setText(R.string.str_tv_menu_user_name_default);
      this.departmentView.setText(R.string.str_tv_menu_user_partment_default);
    }
    // refreshMenu runs on every resume, in both branches.
    refreshMenu();
  }
}
