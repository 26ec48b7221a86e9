/*
 * Login page with username and password fields, one clear button per field, a back button and a
 * login button. afterTextChanged keeps the clear buttons' visibility in step with the fields.
 * onClick checks that neither field is blank, saves the username to preferences, stores both
 * values in UserInfoData, shows a loading dialog and creates a LoginRequest with them. onCreate
 * fills in the username saved by an earlier attempt and moves focus to the password field when one
 * is found.
 */
package cn.edu.zenberel.home.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.util.DateFormatUtil;
import cn.edu.zenberel.home.request.LoginRequest;
import cn.edu.zenberel.home.controller.LoginPageFun;

import com.baidu.mobstat.StatService;

/**
 * 
 * 登录页面
 */
public class LoginActivity extends LoginPageFun implements TextWatcher,
		View.OnClickListener {

	private ImageButton backButton = null; // 登录页面 返回按钮
	private Button loginButton = null; // 登录页面 登录按钮
	private EditText userNameInput = null; // 登录页面 帐号输入栏
	private EditText passwordInput = null; // 登录页面 密码输入栏
	private ImageButton clearUserNameButton = null; // 删除账号按钮
	private ImageButton clearPasswordButton = null; // 删除密码按钮

	/**
	 * Trims before testing, so a string made only of spaces counts as blank, the same as null or
	 * "".
	 */
	private static boolean isBlank(String str) {

		if (str != null) {
			str = str.trim();
		}

		return str == null || "".equals(str);
	}

	/**
	 * 
	 *   每次编辑输入完字符后  判断   删除账号按钮 或 删除密码按钮是否展示
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// If the username is empty, both buttons are hidden first. The password check below then
		// decides the password button alone: with an empty username and password "abc", the
		// password clear button ends up visible.
		if (userNameInput.getText().toString() == null
				|| "".equals(userNameInput.getText().toString().trim())) {
			clearUserNameButton.setVisibility(View.GONE);
			clearPasswordButton.setVisibility(View.GONE);
		} else {
			clearUserNameButton.setVisibility(View.VISIBLE);
			clearPasswordButton.setVisibility(View.VISIBLE);
		}

		if (passwordInput.getText().toString() == null
				|| "".equals(passwordInput.getText().toString().trim())) {
			clearPasswordButton.setVisibility(View.GONE);
		} else {
			clearPasswordButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 
	 * 实现登录、返回操作
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_back: // 登录页面返回按钮
			finish();
			break;

		case R.id.imbtn_login_user_name_delete: // 删除账号按钮
			// Clearing the field fires afterTextChanged, which hides the matching clear button.
			userNameInput.setText("");
			userNameInput.requestFocus();
			break;

		case R.id.imbtn_login_user_password_delete: // 删除密码按钮
			passwordInput.setText("");
			passwordInput.requestFocus();
			break;

		case R.id.btn_login: // 登录页面的登录按钮
			// The username is trimmed before it is used. The password is kept as typed, so
			// surrounding spaces stay part of it, but a password of only spaces is rejected.
			String userName = userNameInput.getText().toString().trim();
			if (isBlank(userName)) {
				AppHelper.showToast(this,
						getString(R.string.str_et_login_user_name_hint_text));
				break;
			}

			String password = passwordInput.getText().toString();
			if (isBlank(password)) {
				AppHelper.showToast(this,
						getString(R.string.str_et_login_user_password_hint_text));
				break;
			}
			
			// 保存用户名
			DateFormatUtil.setPreference(this,"zfsoft_mobileapp_smu_configs","key_username", userName);

			// Records a login click event with the statistics service before the request starts.
			StatService.onEvent(this, "user_login", "user_login_click", 1);
			AppHelper.showLoadingDialog(this,getString(R.string.msg_login_alert_text));

			// 保存用户信息到用户信息类中
			UserInfoData.getInstance().setUserName(userName);
			UserInfoData.getInstance().setPassword(password);

			new LoginRequest(this, userName, password, this);
			break;
		}
	}

	/**
	 *   
	 *    页面初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);

		// 初始化
		backButton = (ImageButton) findViewById(R.id.btn_common_back); // 登录页面返回按钮
		loginButton = (Button) findViewById(R.id.btn_login); // 登录页面登录按钮
		userNameInput = (EditText) findViewById(R.id.et_login_user_name); // 登录页面帐号输入框
		passwordInput = (EditText) findViewById(R.id.et_login_user_password); // 登录页面密码输入框
		clearUserNameButton = (ImageButton) findViewById(R.id.imbtn_login_user_name_delete); // 删除用户名按钮
		clearPasswordButton = (ImageButton) findViewById(R.id.imbtn_login_user_password_delete); // 删除登录密码按钮
		
		// 监听
		backButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		clearUserNameButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		userNameInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);

		// 初始化用户名输入框
		if (TextUtils.isEmpty(userNameInput.getText().toString())) {
			clearUserNameButton.setVisibility(View.GONE);
		} else {
			clearUserNameButton.setVisibility(View.VISIBLE);
			// Places the cursor after any existing text in the username field.
			userNameInput.setSelection(userNameInput.getText().toString().length());
		}

		// 初始化密码输入框
		if (TextUtils.isEmpty(passwordInput.getText().toString())) {
			clearPasswordButton.setVisibility(View.GONE);
		} else {
			clearPasswordButton.setVisibility(View.VISIBLE);
		}

		// 自动加载本地保存的用户名
		if (userNameInput != null && passwordInput != null) {
			// 获取配置文件内信息
			String strUserName = DateFormatUtil.getPreference(this,
					"zfsoft_mobileapp_smu_configs", "key_username");
			
			// setText fires the text watcher registered above, so the clear buttons update to
			// match the filled-in name.
			userNameInput.setText(strUserName);
			// With a saved name present the user only needs to type the password, so focus moves
			// there.
			if (!strUserName.equals("")) {
				passwordInput.requestFocus();
			} else {
				userNameInput.requestFocus();
			}
		}
	}

	/**
	 *    销毁当前activity内容
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The view references are dropped after the activity is destroyed.
		backButton = null;
		loginButton = null;
		userNameInput = null;
		passwordInput = null;
		clearUserNameButton = null;
		clearPasswordButton = null;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
