/*
 * Login screen: checks that name and password are not empty and that the network is up, then sends
 * the request through NetBusiness.login. The callback turns the reply into a Response and posts a
 * message to handler, so the views and CacheData.user are only touched in handleMessage. On
 * success the user is also saved to the database, and the "finish" extra decides whether the
 * screen finishes back to its caller or opens MainActivity.
 */
package com.zalvivik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvivik.R;
import com.zalvivik.ability.AppUtil;
import com.zalvivik.business.DatabaseBusiness;
import com.zalvivik.business.NetBusiness;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.Response;
import com.zalvivik.business.data.pojo.User;
import com.zalvivik.business.httplib.RequestResultCallback;

import org.apache.http.Header;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
	EditText etName, etPwd;
	View loading;
	Animation anim;

	/**
	 * Message codes sent from the request callback to handler; msg.obj holds the User on success
	 * and the error text on failure.
	 */
	private static final int LOGIN_SUCCESS = 0;
	private static final int LOGIN_FAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		etName = (EditText) findViewById(R.id.et_name);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		loading = findViewById(R.id.loading);
		anim = AnimationUtils.loadAnimation(this, R.anim.shake);
		((TextView) findViewById(R.id.tv_vercode)).setText("版本 " + AppUtil.getVerCode(this));
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hides the loading view for both outcomes before acting on either.
			loading.setVisibility(View.GONE);
			switch (msg.what) {
			case LOGIN_SUCCESS:
				CacheData.user = (User) msg.obj;
				// A failed save is only logged, so the user stays logged in for this run but the
				// next start may not find them.
				try {
					DatabaseBusiness.saveUser(LoginActivity.this, CacheData.user);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				// MainActivity's message button sets finish=true, so login returns to it instead
				// of stacking a new main screen.
				if (!getIntent().getBooleanExtra("finish", false)) {
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
				}
				finish();
				break;
			case LOGIN_FAIL:
				Toast.makeText(LoginActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** 登录 */
	public void onLogin(View v) {
		String name = etName.getText().toString().trim();
		String pwd = etPwd.getText().toString().trim();
		// Only the first empty field is focused and shaken, and nothing is sent.
		if (name.equals("")) {
			etName.requestFocus();
			findViewById(R.id.layout_userName).startAnimation(anim);
			return;
		} else if (pwd.equals("")) {
			etPwd.requestFocus();
			findViewById(R.id.layout_pwd).startAnimation(anim);
			return;
		}
		if (NetBusiness.checkNetStatus(this) == "close") {
			Toast.makeText(this, "网络错误，请检查您的网络设置!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shown here, hidden again by handleMessage or by the catch below.
		loading.setVisibility(View.VISIBLE);
		try {
			NetBusiness.login(name, pwd, new RequestResultCallback() {
				@Override
				public void onSuccess(Object result, Header[] headers) {
					Response resp = NetBusiness.converToUser(result);
					Message msg = handler.obtainMessage();
					if (resp.isSuccess) {
						msg.what = LOGIN_SUCCESS;
						msg.obj = resp.obj;
					} else {
						msg.what = LOGIN_FAIL;
						msg.obj = resp.errorMessage;
					}
					handler.sendMessage(msg);
				}

				@Override
				public void onFail(Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = LOGIN_FAIL;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}, requestList);
		} catch (Exception e) {
			loading.setVisibility(View.GONE);
			e.printStackTrace();
			Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/** 注册 */
	public void onRegist(View v) {
		startActivity(new Intent(this, RegistActivity.class));
	}
}
