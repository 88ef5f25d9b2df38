/*
 * Shows a product list for one category, chosen by an integer type plus an optional search string,
 * and opens a detail screen when a row is tapped. onCreateView restores the saved type and search,
 * then init wires up the views and calls initData. initData starts the network request. Its
 * callbacks post a LOAD_SUCCESS or LOAD_FAIL message to handler, and handler updates the adapter,
 * the list visibility, the shared loading indicator and the empty state.
 */
package com.zalvivik.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvivik.R;
import com.zalvivik.business.NetBusiness;
import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.business.data.pojo.Response;
import com.zalvivik.business.httplib.RequestResultCallback;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.adapter.GoodsAdapter;
import com.zalvivik.ui.view.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class YunkontiaoFragment extends BaseFragment {
	GoodsAdapter adapter;
	XListView listView;
	/**
	 * Selects both the request sent by initData and the header title. It stays 0 when the
	 * no-argument constructor is used.
	 */
	int type = 0;
	/**
	 * Passed unchanged to the goods request and is empty by default.
	 */
	String search = "";

	public YunkontiaoFragment() {
	}
	public YunkontiaoFragment(int type) {
		this.type = type;
	}
	public YunkontiaoFragment(int type,String search) {
		this.type = type;
		this.search =  search;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The system recreates fragments through the no-argument constructor, so type and search
		// would otherwise fall back to 0 and an empty string.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
			search = savedInstanceState.getString("search");
		}
		View v = inflater.inflate(R.layout.fragment_yunkongtiao, null);
		init(v);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
		outState.putString("search", search);
	}

	void init(View v) {
		v.findViewById(R.id.tv_call).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent phoneIntent = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:000-00000000"));
						startActivity(phoneIntent);
					}
				});
		String title = "";
		if (type == 1) {
			title = "挂机系列";
		} else if (type == 2) {
			title = "柜机系列";
		} else if (type == 3) {
			title = "云空调系列";
		}
		// Type 4 hides the title bar. Any other type shows it, with an empty title for values
		// outside 1 to 3.
		if(type ==4){
			v.findViewById(R.id.layout_title).setVisibility(View.GONE);
		}else{
			v.findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.title)).setText(title);
		}
		listView = (XListView) v.findViewById(R.id.listView);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new GoodsAdapter(getActivity());
		listView.setAdapter(adapter);
		// Kept hidden until a load leaves the adapter with at least one good.
		listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int point, long id) {
				FragmentTransaction trasection = getActivity()
						.getSupportFragmentManager().beginTransaction();
				// list positions are offset by one for the list header
				trasection.replace(
						R.id.layout_point,
						new GoodDetailFragment(type , adapter.getList()
								.get(point - 1)));
				trasection.addToBackStack(null);
				trasection.commit();
			}
		});
		initData();
	}
	void initData() {
		try {
			// The shared indicator is shown before the request. Each handler case hides it, and so
			// does the catch block if starting the request throws.
			MainActivity.loading.setVisibility(View.VISIBLE);
			NetBusiness.getGoodsList(type, search, new RequestResultCallback() {
				@Override
				public void onSuccess(Object data, Header[] heads) {
					// Callbacks only build messages and never touch views. All UI work happens in
					// handleMessage on the thread the handler was created on.
					Response resp = NetBusiness.converToGoodsList(data);
					Message msg = handler.obtainMessage();
					if (resp.isSuccess) {
						msg.what = LOAD_SUCCESS;
						msg.obj = resp.array;
					} else {
						msg.what = LOAD_FAIL;
						msg.obj = resp.errorMessage;
					}
					handler.sendMessage(msg);
				}
				@Override
				public void onFail(Exception e) {
					Message msg = handler.obtainMessage();
					msg.what = LOAD_FAIL;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}, requestList);
		} catch (Exception e) {
			e.printStackTrace();
			MainActivity.loading.setVisibility(View.GONE);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				MainActivity.loading.setVisibility(View.GONE);
				// A success message with null data, or with data that is not an ArrayList, leaves
				// the adapter's current list in place.
				if (msg.obj != null) {
					ArrayList<Good> list = null;
					if (msg.obj instanceof ArrayList<?>) {
						list = (ArrayList<Good>) msg.obj;
					}
					if (list != null) {
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
					if (adapter.getList().size() > 0) {
						listView.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.GONE);
					}
				}
				break;
			case LOAD_FAIL:
				MainActivity.loading.setVisibility(View.GONE);
				if (msg.obj != null) {
					if( getActivity() != null){
					Toast.makeText(getActivity(), msg.obj + "", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// Runs after either outcome. If the adapter is still empty, the empty state appears,
			// and its button reruns initData. If a load fails after goods were already shown, they
			// stay on screen.
			if (adapter.getList().size() > 0) {
				hideEmpty();
			}else{
				setEmpty("暂无商品", R.drawable.empty_nodata, false, "刷新一下",
						new View.OnClickListener() {
							public void onClick(View v) {
								initData(); 
							}
						});
			}
		};
	};
	/**
	 * Message codes that link the request callbacks to the handler's switch.
	 */
	private static final int LOAD_SUCCESS = 0,LOAD_FAIL = 1;
}
