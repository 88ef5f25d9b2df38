/*
 * Shows a user's messages, fetched from the network with a type of 1 while rb1 is checked and 0
 * otherwise, starting with 1. The callback converts the reply and posts it to the handler. The
 * handler stores the list in CacheData.messageList and shows it through the adapter. userId is
 * saved to instance state and read back in onCreateView, so a fragment recreated through the
 * no-argument constructor keeps it.
 */
package com.zalvivik.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zalvivik.R;
import com.zalvivik.business.NetBusiness;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.Response;
import com.zalvivik.business.httplib.RequestResultCallback;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.adapter.MessageAdapter;

import java.util.ArrayList;

import org.apache.http.Header;

public class MssageFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Saved state takes precedence over the value given to the constructor.
		if (savedInstanceState != null)
			userId = savedInstanceState.getString("userId");
		View v = inflater.inflate(R.layout.fragment_message, null);
		rg = (RadioGroup)v.findViewById(R.id.rg);
		rb1 = (RadioButton)v.findViewById(R.id.rb1);
		rb2 = (RadioButton)v.findViewById(R.id.rb2);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any change in the group reloads: type 1 when rb1 is checked, otherwise 0.
				if(rb1.isChecked())
					initData(1);
				else
					initData(0);
			}
		});
		listView = (ListView)v.findViewById(R.id.listView);
		adapter = new MessageAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes the adapter's current list, so the tapped message is marked
				// as selected.
				adapter.setSelect(adapter.getList().get(position));
			}
		});
		initData(1);
		return v;
	}
	
	public MssageFragment() {
	}

	public MssageFragment(String userId) {
		this.userId = userId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userId", userId);
	}
	/**
	 * Stays "" when neither the constructor nor saved state supplies an id, and is sent to
	 * getMessage as is.
	 */
	String userId = "";
	RadioGroup rg;
	RadioButton rb1,rb2;
	ListView listView;
	MessageAdapter adapter;
	public static final int LOAD_FAIL=1,LOAD_SUCCESS=0;
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_FAIL:
					MainActivity.loading.setVisibility(View.GONE);
					// The toast is skipped when there is no message text or the fragment is
					// detached.
					if(msg.obj!=null && getActivity()!=null)
					Toast.makeText(getActivity(), msg.obj+"", Toast.LENGTH_SHORT).show();
				break;
				case LOAD_SUCCESS:
					MainActivity.loading.setVisibility(View.GONE);
					// The shared cache is replaced before the adapter gets the same list.
					CacheData.messageList= (ArrayList<com.zalvivik.business.data.pojo.Message>)msg.obj;
					adapter.setList(CacheData.messageList);
					adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	void initData(int type){
		try {
			MainActivity.loading.setVisibility(View.VISIBLE);
			NetBusiness.getMessage(userId, type, new RequestResultCallback() {

				@Override
				public void onSuccess(Object result, Header[] headers) {
					Response resp = NetBusiness.converToMessageList(result);
					Message msg = handler.obtainMessage();
					if(resp.isSuccess){
						msg.what = LOAD_SUCCESS;
						msg.obj = resp.array;
					}
					else{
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
			},requestList);
		} catch (Exception e) {
			// Exceptions thrown before the request starts only hide the loading view; no toast is
			// shown.
			MainActivity.loading.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
}
