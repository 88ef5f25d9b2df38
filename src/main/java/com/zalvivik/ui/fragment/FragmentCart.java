/*
 * Shows the stored cart and keeps the store in step with the adapter. The adapter's add and minus
 * callbacks write a +1 or -1 change through DatabaseBusiness.addGoodToCart. Delete asks for
 * confirmation before removing the good from both the store and the list. The pay button hands the
 * adapter's own list to CreateOrderFragment when it holds items and otherwise shows an empty-cart
 * toast; the back button pops the back stack.
 */
package com.zalvivik.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvivik.R;
import com.zalvivik.ability.DialogUtil;
import com.zalvivik.business.DatabaseBusiness;
import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.ui.adapter.CartAdapter;
import com.zalvivik.ui.view.NoScrollListView;

import java.util.ArrayList;

public class FragmentCart extends BaseFragment{
	CartAdapter adapter;
	
	NoScrollListView listview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_cart, null);
		initView(v);
		
		return v;
	}
	
	void initView(View v){
		v.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adapter.getList() != null && adapter.getList().size() > 0){
					// Replaces the content of layout_point and adds the step to the back stack, so
					// going back returns to this cart.
					FragmentTransaction trasection = getActivity().getSupportFragmentManager().beginTransaction();
					trasection.replace(R.id.layout_point, new CreateOrderFragment(adapter.getList()));
					trasection.addToBackStack(null);
					trasection.commit();
				}else{
					Toast.makeText(getActivity(), "购物车为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		v.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		listview = (NoScrollListView) v.findViewById(R.id.listView);
		adapter = new CartAdapter(getActivity());
		adapter.setListener(new CartAdapter.onCartAdapterListener() {
			
			@Override
			public void onMin(Good good) {
				try {
					// Fires only after the adapter lowered a count that was above 1, so the stored
					// quantity gets the matching -1.
					DatabaseBusiness.addGoodToCart(getActivity(), good, -1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			@Override
			public void onDelete(final Good good) {
				try {
					DialogUtil.showTwoButtonDialog(getActivity(), "提示", "要将商品从购物车移除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								DatabaseBusiness.removeGoodFromCart(getActivity(), good);
							} catch (Exception e) {
								e.printStackTrace();
							}	
							// Runs after the store call whatever its outcome, since that call's
							// exception is caught and printed.
							adapter.removeItem(good);
							adapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			
			@Override
			public void onAdd(Good good) {
				try {
					DatabaseBusiness.addGoodToCart(getActivity(), good, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		listview.setAdapter(adapter);	
		// Stays null if loading throws; the adapter then keeps its empty list and the cart shows
		// no rows.
		ArrayList<Good> list = null;
		
		try {
			list = DatabaseBusiness.getCartData(getActivity());
		} catch (Exception e1) {
			e1.printStackTrace();
		}	
		if(list != null){
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}
	
}
