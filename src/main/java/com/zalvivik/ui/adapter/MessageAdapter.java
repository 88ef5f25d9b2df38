/*
 * Adapter for a message list in which at most one message, the one passed to setSelect, shows its
 * content, while the others show only title and time. setSelect redraws at once, but setList does
 * not notify.
 */
package com.zalvivik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvivik.R;
import com.zalvivik.business.data.pojo.Message;

import java.util.ArrayList;

/**
 * 消息列表，选中的消息展开显示内容
 */
public class MessageAdapter extends BaseAdapter {
	private ArrayList<Message> list;
	private Context context;
	/**
	 * Compared by reference in getView, so it has to be the same Message object held in the list,
	 * not an equal copy; null expands nothing.
	 */
	private Message select;

	public MessageAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Message>();
	}

	public ArrayList<Message> getList() {
		return list;
	}

	public void setList(ArrayList<Message> list) {
		this.list = list;
		if (list == null) this.list = new ArrayList<Message>();
	}

	public void setSelect(Message select) {
		this.select = select;
		notifyDataSetChanged();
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
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.adapter_message, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.detail = (TextView) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Message message = list.get(position);
		holder.title.setText(message.title);
		holder.time.setText(message.time);
		holder.detail.setText(message.content);
		// Visibility is set on every bind, which also collapses recycled rows that were expanded
		// for another message.
		holder.detail.setVisibility(message == select ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Holder {
		TextView title;
		TextView time;
		TextView detail;
	}
}
