/*
 * Binds a list of Good objects to cart rows that show an image, a name, a price and an editable
 * quantity. Taps on each row's plus, minus and delete buttons are reported through
 * onCartAdapterListener. Plus and minus change the Good's count in place and redraw before calling
 * the listener, so the listener receives the updated object. Delete changes nothing here and
 * leaves removal to the listener. The list field is non-null after construction.
 */
package com.zalvivik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvivik.R;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.Good;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter{
	
	private ArrayList<Good> list;
	private Context context;
	
	public void setListener(onCartAdapterListener callback) {
		this.callback = callback;
	}
	/**
	 * Optional; every call to it is null-checked, so an adapter without a listener still updates
	 * counts locally.
	 */
	onCartAdapterListener callback;
	public interface onCartAdapterListener {
		public void onAdd(Good good);
		public void onDelete(Good good);
		public void onMin(Good good);
		
	}
	
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Takes display options from CacheData and initialises the shared ImageLoader instance with
     * default settings.
     */
    public CartAdapter(Context context) {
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

	/**
	 * Keeps the caller's list object itself, and swaps a null argument for an empty list.
	 */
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(context, R.layout.adapter_cart, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.tv_marketPrice);
			holder.shipPrice = (TextView) convertView.findViewById(R.id.tv_shipPrice);
			
			
			holder.add = (ImageView) convertView.findViewById(R.id.addonecart);
			holder.min = (ImageView) convertView.findViewById(R.id.subonecart);
			holder.count = (EditText) convertView.findViewById(R.id.list_item_cart_num);
			holder.content = (LinearLayout) convertView.findViewById(R.id.content);
			
			holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Listeners are reattached on every call so that a recycled row's buttons act on the
		// position it now shows, not the one it was inflated for.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback != null)callback.onDelete(list.get(position));
				
			}
		});
		
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.get(position).count += 1;
				notifyDataSetChanged();
				if(callback != null)callback.onAdd(list.get(position));
			}
		});
		holder.min.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Count stops at 1: with count 1 a tap does nothing and no callback fires.
				if(list.get(position).count > 1){
					list.get(position).count -= 1;
					notifyDataSetChanged();
					if(callback != null)callback.onMin(list.get(position));
				}
			}
		});
		// Any exception while filling the row is printed, and the row is returned with whatever
		// was set before it.
		try {
			holder.name.setText(list.get(position).name);
			holder.marketPrice.setText("" + list.get(position).memberPrice);
				
			String url = "http://www.aircon-shop.example"+list.get(position).def_img;
			imageLoader.displayImage(url, holder.image, options);
			
			// The image is a square 40% of the screen width, truncated. On a 1080-pixel screen
			// that is 432 by 432, and the content column takes the same height.
			holder.image.getLayoutParams().width = (int) (CacheData.dm.widthPixels*0.4);
			holder.image.getLayoutParams().height = holder.image.getLayoutParams().width;
			
			holder.content.getLayoutParams().height = holder.image.getLayoutParams().height;
			holder.count.setText(list.get(position).count + "");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class Holder{
		ImageView image;
		LinearLayout content;
		TextView name;
		TextView marketPrice;
		TextView shipPrice;
		ImageView add, min;
		EditText count;
		ImageView delete;

	}
}
