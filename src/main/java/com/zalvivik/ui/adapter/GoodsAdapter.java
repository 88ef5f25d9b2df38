/*
 * Shows goods as rows with a full-width image, the member price, and the market price struck
 * through with a yuan sign. List handling matches the cart adapter: setList keeps the given list
 * or an empty one for null, and getList and removeItem work on that same list. Images load through
 * the shared ImageLoader from a fixed host prefix plus each good's def_img path.
 */
package com.zalvivik.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvivik.R;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.Good;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter{
	
	private ArrayList<Good> list;
	private Context context;
	
    DisplayImageOptions options;
    ImageLoader imageLoader;
    public GoodsAdapter(Context context) {
		this.context = context;
		list = new ArrayList<Good>();
		options = CacheData.getOption();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
	}

	public void removeItem(Good good) {
		if(list == null)list = new ArrayList<Good>();
		list.remove(good);
	}

	public ArrayList<Good> getList() {
		if(list == null)list = new ArrayList<Good>();
		return list;
	}

	public void setList(ArrayList<Good> list) {
		this.list = list;
		if(list == null)this.list = new ArrayList<Good>();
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

	/**
	 * Views are looked up once per inflated row and kept in a Holder in the view tag for reuse.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(context, R.layout.adapter_good, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.newPrice = (TextView) convertView.findViewById(R.id.tv_newPrice);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// An exception while binding is printed, and the partly filled row is still returned.
		try {
			holder.newPrice.setText("" + list.get(position).memberPrice);
			// setFlags replaces every paint flag with the strike-through flag, so anti-aliasing is
			// switched back on in the next step.
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.oldPrice.getPaint().setAntiAlias(true);
			holder.oldPrice.setText("￥" + list.get(position).marketPrice);
				
			String url = "http://www.aircon-shop.example" + list.get(position).def_img;
			imageLoader.displayImage(url, holder.image, options);
			
			// The image spans the full screen width, with height at 85% of it, truncated; a
			// 1080-pixel screen gives 1080 by 918.
			holder.image.getLayoutParams().width = CacheData.dm.widthPixels;
			holder.image.getLayoutParams().height = (int) (holder.image.getLayoutParams().width*0.85);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class Holder{
		ImageView image;
		TextView newPrice;
		TextView oldPrice;
	}
}
