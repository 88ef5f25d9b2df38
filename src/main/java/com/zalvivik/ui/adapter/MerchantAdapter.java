/*
 * List adapter that renders User records as merchant rows showing company, contact, phone and full
 * address. setList swaps the backing list without notifying, so callers call notifyDataSetChanged
 * afterwards.
 */
package com.zalvivik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivik.R;
import com.zalvivik.business.data.pojo.User;

import java.util.ArrayList;

/**
 * 分销商列表
 */
public class MerchantAdapter extends BaseAdapter {
	private ArrayList<User> list;
	private Context context;

	public MerchantAdapter(Context context) {
		this.context = context;
		list = new ArrayList<User>();
	}

	public void setList(ArrayList<User> list) {
		this.list = list;
		// A null list becomes an empty one so getCount and getItem never meet a null.
		if (list == null) this.list = new ArrayList<User>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled: child views are looked up once and stored as a Holder tag, so a
		// rebind only sets text.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.adapter_merchan, null);
			holder.company = (TextView) convertView.findViewById(R.id.title);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		User user = list.get(position);
		holder.company.setText(user.companyName);
		holder.name.setText("联系人：" + user.realName);
		holder.phone.setText("电话：" + user.phone);
		// The address joins province, city, district and street with no separators; a null part
		// shows as the text null.
		holder.address.setText("地址：" + user.provinceName + user.cityName + user.districtName + user.address);
		return convertView;
	}

	class Holder {
		TextView company;
		TextView name;
		TextView phone;
		TextView address;
	}
}
