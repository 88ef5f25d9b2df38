/*
 * Home screen: on create it loads the saved user from the database into CacheData.user, stores the
 * display metrics and wires its header views. Each click builds a fragment, and show swaps it into
 * layout_point with a back stack entry. The message view first requires a logged-in user and
 * otherwise opens LoginActivity. The loading view is kept in a static field so tests can read it.
 */
package com.zalvivik.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvivik.R;
import com.zalvivik.business.DatabaseBusiness;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.ui.fragment.FragmentCart;
import com.zalvivik.ui.fragment.ImageFragment;
import com.zalvivik.ui.fragment.MerchantFragment;
import com.zalvivik.ui.fragment.MssageFragment;
import com.zalvivik.ui.fragment.YunkontiaoFragment;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/** 加载中 */
	public static View loading;
	EditText etSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Each new instance, including a recreated one, rebinds the static field to its own view.
		loading = findViewById(R.id.loading);
		CacheData.dm = getResources().getDisplayMetrics();
		try {
			// Restores a login from an earlier run; getUser yields null when no user was saved.
			CacheData.user = DatabaseBusiness.getUser(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		etSearch = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.iv1).setOnClickListener(this);
		findViewById(R.id.iv2).setOnClickListener(this);
		findViewById(R.id.iv3).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_select).setOnClickListener(this);
		findViewById(R.id.tv_count_msg).setOnClickListener(this);
		findViewById(R.id.layout_cart).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		// Runs only on a first start, because after recreation the fragment manager restores the
		// shown fragment itself. The home fragment gets no back stack entry, so pressing back from
		// it leaves the activity.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.layout_point, new ImageFragment()).commit();
	}

	void show(Fragment fragment) {
		FragmentTransaction trasection = getSupportFragmentManager().beginTransaction();
		trasection.replace(R.id.layout_point, fragment);
		trasection.addToBackStack(null);
		trasection.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv1:
			show(new YunkontiaoFragment(1));
			break;
		case R.id.iv2:
			show(new YunkontiaoFragment(2));
			break;
		case R.id.iv3:
			show(new YunkontiaoFragment(3));
			break;
		case R.id.btn_search:
			// The 4 variant also gets the trimmed search text.
			show(new YunkontiaoFragment(4, etSearch.getText().toString().trim()));
			break;
		case R.id.btn_select:
			show(new MerchantFragment());
			break;
		case R.id.tv_count_msg:
			if (CacheData.user == null || CacheData.user.userId == null || CacheData.user.userId.equals("")) {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				// finish=true makes LoginActivity finish back here instead of starting another
				// MainActivity.
				intent.putExtra("finish", true);
				startActivity(intent);
			} else {
				show(new MssageFragment(CacheData.user.userId));
			}
			break;
		case R.id.layout_cart:
			show(new FragmentCart());
			break;
		case R.id.tv_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		}
	}
}
