/*
 * Collects a receiver's name, a province, city and district picked from wheel dialogs, a street
 * address, a phone number and a note, then submits them with the cart's goods as an order. Each
 * region list is fetched over the network the first time its button is tapped. Each request
 * callback posts a Message to handler, which stores the list, resets its index and opens the
 * picker. Levels must be chosen in order, and a new higher-level choice clears the lower levels.
 * After a successful order the cart is cleared and the screen moves to login or to a WebFragment
 * showing the returned address.
 */
package com.zalvivik.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvivik.R;
import com.zalvivik.business.DatabaseBusiness;
import com.zalvivik.business.NetBusiness;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.City;
import com.zalvivik.business.data.pojo.District;
import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.business.data.pojo.Order;
import com.zalvivik.business.data.pojo.Province;
import com.zalvivik.business.httplib.RequestResultCallback;
import com.zalvivik.ui.activity.LoginActivity;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.view.wheel.ArrayWheelAdapter;
import com.zalvivik.ui.view.wheel.WheelController;
import com.zalvivik.ui.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression is needed because of the constructor that takes goods; onSaveInstanceState
 * keeps goods in the bundle so an instance rebuilt through the empty constructor can restore them
 * in onCreateView.
 */
@SuppressLint("ValidFragment")
public class CreateOrderFragment extends BaseFragment {
	EditText etName,etAddress,etPhone,etNode;
	RadioGroup rg;
	RadioButton rb1,rb2,rb5,rb6;
	Animation anim;
	ScrollView scrollView;
	Button btnDefine,btnSheng,btnShi,btnQu;

	/**
	 * Cart items to order; when null or empty, the submit button shows a toast instead of sending
	 * anything.
	 */
	ArrayList<Good> goods;
	public CreateOrderFragment() {
	}
	public CreateOrderFragment(ArrayList<Good> goods) {
		this.goods=goods;
	}
	private Button btn_wheel_no, btn_wheel_yes;
	/**
	 * getDialogView assigns each new dialog's wheel to sheng, so sheng refers to the wheel of the
	 * latest dialog, whichever level it shows.
	 */
	private WheelView sheng, shi, qu;
	/** province */
	static final int PROVINCE = 0;
	/** city */
	static final int CITY = 1;
	/** district */
	static final int AREA = 2;
	/**
	 * A null list means that level is not loaded yet, or was cleared because a higher level
	 * changed.
	 */
	List<Province> shengValues;
	List<City> shiValues;
	List<District> quValues;
	/**
	 * Indices into the three lists; -1 means nothing is chosen. Each index is reset to -1 when its
	 * list is reloaded or when a higher level changes.
	 */
	int shengPoint=-1,shiPoint=-1,quPoint=-1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the cart saved by onSaveInstanceState when the fragment is recreated.
		if (savedInstanceState != null)
			goods = (ArrayList<Good>) savedInstanceState.getSerializable("goods");
		View v = inflater.inflate(R.layout.fragment_create_order, null);
		initView(v);
		return v;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("goods", goods);
	}
	
	void initView(View v){
		rg=(RadioGroup) v.findViewById(R.id.rg);
		rb1 = (RadioButton) v.findViewById(R.id.rb1);
		rb2 = (RadioButton) v.findViewById(R.id.rb2);
		rb5 = (RadioButton) v.findViewById(R.id.rb5);
		rb6 = (RadioButton) v.findViewById(R.id.rb6);
		// One shake animation is reused for whichever field fails validation.
		anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake);
		scrollView=(ScrollView) v.findViewById(R.id.ScrollView);
		btnDefine=(Button)v.findViewById(R.id.btn_define);
		btnSheng=(Button)v.findViewById(R.id.btn_sheng);
		btnShi=(Button)v.findViewById(R.id.btn_shi);
		btnQu=(Button)v.findViewById(R.id.btn_qu);
		etName=(EditText)v.findViewById(R.id.et_name);
		etAddress=(EditText)v.findViewById(R.id.et_address);
		etPhone=(EditText)v.findViewById(R.id.et_phone);
		etNode=(EditText)v.findViewById(R.id.et_node);
		btnDefine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fields are checked in order: name, region, street address, phone. The first
				// failure scrolls to the top, focuses or shakes that field, and sends nothing.
				if(etName.getText().toString().trim().equals("")){
					scrollView.scrollTo(0, 0);
					etName.requestFocus();
					etName.startAnimation(anim);
				}else if(shengValues==null||shiValues==null||quValues==null||shengPoint<0||shiPoint<0||quPoint<0){
					scrollView.scrollTo(0, 0);
					getView().findViewById(R.id.layout_address).startAnimation(anim);
				}else if(etAddress.getText().toString().trim().equals("")){
					scrollView.scrollTo(0, 0);
					etAddress.requestFocus();
					etAddress.startAnimation(anim);
				}else if(etPhone.getText().toString().trim().equals("")){
					scrollView.scrollTo(0, 0);
					etPhone.requestFocus();
					etPhone.startAnimation(anim);
				}else if(goods!=null&&goods.size()>0){
						if(NetBusiness.checkNetStatus(getActivity())!="close"){
							Order order=new Order();
							// Joins the names with no separator. For example, province "A", city
							// "B", district "C" and street "D 1" give "ABCD 1".
							order.address=shengValues.get(shengPoint).names+shiValues.get(shiPoint).names+quValues.get(quPoint).names+etAddress.getText().toString().trim();
							order.provinceId=shengValues.get(shengPoint).id+"";
							order.cityId=shiValues.get(shiPoint).id+"";
							order.districtId=quValues.get(quPoint).id+"";
							order.desc=etNode.getText().toString().trim();
							order.phone=etPhone.getText().toString().trim();
							order.receiver=etName.getText().toString().trim();
							order.userId=CacheData.user.userId;
							// If neither rb1 nor rb2 is checked, invoice keeps the default value
							// of Order.
							if(rb1.isChecked()){
								order.invoice=0;
							}else if(rb2.isChecked()){
								order.invoice=1;
							}
							// goods encoded as "id,count|" per item
							StringBuffer sb=new StringBuffer();
							for(Good good:goods){
								sb.append(good.id+","+good.count+"|");
							}
							order.goodsInfo=sb.toString();
							try {
								// The loading overlay is hidden by the handler on CREATE_SUCCESS
								// or CREATE_FAIL, or by the catch below if createOrder throws
								// before any callback.
								MainActivity.loading.setVisibility(View.VISIBLE);
								NetBusiness.createOrder(order, new RequestResultCallback() {
									
									@Override
									public void onSuccess(Object obj,Header[] heads) {
										// If parsing fails, json stays null and the generic
										// CREATE_FAIL branch below runs.
										JSONObject json=null;
										try {
											json=new JSONObject(obj+"");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
											Message msg=handler.obtainMessage();
										  if(json!=null){
										    	if(json.has("errcode")){
										    		// errcode 0 means success, and errmsg then carries
										    		// the page address that CREATE_SUCCESS opens. The
										    		// cart is cleared here, before the handler runs; a
										    		// failure while clearing is only printed.
										    		if(json.optInt("errcode")==0){
										    			msg.what=CREATE_SUCCESS;
										    			payAddress=json.optString("errmsg");
										    			try {
															DatabaseBusiness.clearCart(getActivity());
														} catch (Exception e) {
															e.printStackTrace();
														}
										    		}else{
										    			msg.what=CREATE_FAIL;
										    			msg.obj=json.optString("errmsg");
										    		}
										    	}else{
										    		msg.what=CREATE_FAIL;
										    		msg.obj="未知错误";
										    	}
										    }else{
								    			msg.what=CREATE_FAIL;
								    			msg.obj="未知错误";
								    		}
										 // Results go through handler, which is bound to the
										 // looper of the thread that created the fragment, so all
										 // view changes happen in handleMessage.
										 handler.sendMessage(msg);
									}
									
									@Override
									public void onFail(Exception e) {
										Message msg=handler.obtainMessage();
										msg.what=CREATE_FAIL;
										msg.obj=e.getMessage();
								    	handler.sendMessage(msg);
									}
								}, requestList);
							} catch (Exception e) {
								MainActivity.loading.setVisibility(View.GONE);
							}
						}else{
							Toast.makeText(getActivity(), "网络错误，请检查您的网络设置!", Toast.LENGTH_SHORT).show();
						}
				}else{
					Toast.makeText(getActivity(), "购物车为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The first tap fetches provinces, and SHENG_SUCCESS opens the picker; later taps reopen
		// it unless a dialog is already showing.
		btnSheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(shengValues==null){
					initSheng();
				}else{
					if ((user_diag == null) || (!user_diag.isShowing())) 
						showSheng();
				}
			}
		});
		btnShi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cities can only be picked once a province is chosen.
				if(shengValues!=null&&shengPoint>=0){
					if(shiValues==null){
						initShi();
					}else{
						if ((user_diag == null) || (!user_diag.isShowing())) 
							showShi();
					}
				}
			}
		});
		btnQu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Districts need a chosen city and a non-empty city list.
				if(shiValues!=null&&shiPoint>=0){
					if(shiValues!=null&&shiValues.size()>0){
						if(quValues==null){
							initQu();
						}else{
							if ((user_diag == null) || (!user_diag.isShowing())) 
								showQu();
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * Names are copied in list order, so a wheel index equals a list index; the confirm button
	 * depends on this.
	 */
	void showSheng(){
		try{
			View wheelCity = null;
			if(shengValues!=null){
				String[] vs=new String[shengValues.size()];
				for(int i=0;i<shengValues.size();i++){
					vs[i]=shengValues.get(i).names;
				}
				wheelCity = getDialogView(PROVINCE, "选择省份", vs);
				// user_diag is kept so the buttons can avoid opening a second dialog and the wheel
				// buttons can dismiss it.
				user_diag = WheelController.pull_Dialog(getActivity(), wheelCity);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void showShi(){
		try{
			View wheelCity = null;
			if(shiValues!=null){
				String[] vs=new String[shiValues.size()];
				for(int i=0;i<shiValues.size();i++){
					vs[i]=shiValues.get(i).names;
				}
				wheelCity = getDialogView(CITY, "选择市", vs);
				user_diag = WheelController.pull_Dialog(getActivity(), wheelCity);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void showQu(){
		try{
			View wheelCity = null;
			if(quValues!=null){
				String[] vs=new String[quValues.size()];
				for(int i=0;i<quValues.size();i++){
					vs[i]=quValues.get(i).names;
				}
				wheelCity = getDialogView(AREA, "选择区", vs);
				user_diag = WheelController.pull_Dialog(getActivity(), wheelCity);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void showMsg(String msg){
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Each request posts either its SUCCESS code or its FAIL code to handler.
	 */
	private static final int CREATE_SUCCESS=0;
	private static final int CREATE_FAIL=1;
	
	private static final int SHENG_SUCCESS=2;
	private static final int SHENG_FAIL=3;
	
	private static final int SHI_SUCCESS=4;
	private static final int SHI_FAIL=5;
	
	private static final int QU_SUCCESS=6;
	private static final int QU_FAIL=7;
	
	/**
	 * 获取市
	 */
	void initShi(){
		try {
			MainActivity.loading.setVisibility(View.VISIBLE);
			NetBusiness.getShiValues(shengValues.get(shengPoint).id, new RequestResultCallback(){

				@Override
				public void onSuccess(Object obj,Header[] heads) {
					JSONObject json;
					try {
						json = new JSONObject(obj+"");
						
						Message msg=handler.obtainMessage();
						// Starts as success. If errcode is 0 but "objs" is missing, msg.obj stays
						// null, so the handler stores a null list, showShi shows nothing, and the
						// next tap fetches again.
						msg.what=SHI_SUCCESS;
						if(json!=null){
							if(json.optInt("errcode")==0){
								JSONArray array=json.optJSONArray("objs");
								if(array!=null){
									ArrayList<City> list=new ArrayList<City>();
									for(int i=0;i<array.length();i++){
										// A non-object entry throws JSONException; the catch below
										// posts SHI_FAIL, and the cities parsed so far are
										// dropped.
										JSONObject obj2=array.getJSONObject(i);
										if(obj2!=null){
											City city=new City();
											// Keys missing from an entry leave the City field at
											// its default value.
											if(obj2.has("id")){
												city.id=obj2.optInt("id");
											}
											if(obj2.has("level")){
												city.level=obj2.optInt("level");
											}
											if(obj2.has("names")){
												city.names=obj2.optString("names");
											}
											if(obj2.has("pid")){
												city.pid=obj2.optInt("pid");
											}
											list.add(city);
										}
									}
									msg.obj=list;
								}
							}else{
								msg.what=SHI_FAIL;
								msg.obj=json.optString("errmsg");
							}
						}else{
							msg.what=SHI_FAIL;
			    			msg.obj="未知错误";
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg=handler.obtainMessage();
						msg.what=SHI_FAIL;
						msg.obj=e.getMessage();
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFail(Exception e) {
					Message msg=handler.obtainMessage();
					msg.what=SHI_FAIL;
					msg.obj=e.getMessage();
					handler.sendMessage(msg);
				}}, requestList);
		} catch (Exception e) {
			// Covers failures thrown before the request is sent, such as the list lookup above;
			// the handler still hides the overlay.
			e.printStackTrace();
			Message msg=handler.obtainMessage();
			msg.what=SHI_FAIL;
			msg.obj=e.getMessage();
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 获取省份
	 */
	void initSheng(){
		try {
			MainActivity.loading.setVisibility(View.VISIBLE);
			NetBusiness.getShengValues(new RequestResultCallback(){

				@Override
				public void onSuccess(Object obj,Header[] heads) {
					JSONObject json;
					try {
						json = new JSONObject(obj+"");
						
						Message msg=handler.obtainMessage();
						msg.what=SHENG_SUCCESS;
						if(json!=null){
							if(json.optInt("errcode")==0){
								JSONArray array=json.optJSONArray("objs");
								if(array!=null){
									ArrayList<Province> list=new ArrayList<Province>();
									for(int i=0;i<array.length();i++){
										JSONObject obj2=array.getJSONObject(i);
										if(obj2!=null){
											Province province=new Province();
											if(obj2.has("id")){
												province.id=obj2.optInt("id");
											}
											if(obj2.has("level")){
												province.level=obj2.optInt("level");
											}
											if(obj2.has("names")){
												province.names=obj2.optString("names");
											}
											if(obj2.has("pid")){
												province.pid=obj2.optInt("pid");
											}
											list.add(province);
										}
									}
									msg.obj=list;
								}
							}else{
								msg.what=SHENG_FAIL;
								msg.obj=json.optString("errmsg");
							}
						}else{
							msg.what=SHENG_FAIL;
			    			msg.obj="未知错误";
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg=handler.obtainMessage();
						msg.what=SHENG_FAIL;
						msg.obj=e.getMessage();
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFail(Exception e) {
					Message msg=handler.obtainMessage();
					msg.what=SHENG_FAIL;
					msg.obj=e.getMessage();
					handler.sendMessage(msg);
				}}, requestList);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg=handler.obtainMessage();
			msg.what=SHENG_FAIL;
			msg.obj=e.getMessage();
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Fetches the districts of the selected city, in the same way as initShi.
	 */
	void initQu(){
		try {
			MainActivity.loading.setVisibility(View.VISIBLE);
			NetBusiness.getQuValues(shiValues.get(shiPoint).id, new RequestResultCallback(){

				@Override
				public void onSuccess(Object obj,Header[] heads) {
					JSONObject json;
					try {
						json = new JSONObject(obj+"");
						
						Message msg=handler.obtainMessage();
						msg.what=QU_SUCCESS;
						if(json!=null){
							if(json.optInt("errcode")==0){
								JSONArray array=json.optJSONArray("objs");
								if(array!=null){
									ArrayList<District> list=new ArrayList<District>();
									for(int i=0;i<array.length();i++){
										JSONObject obj2=array.getJSONObject(i);
										if(obj2!=null){
											District district=new District();
											if(obj2.has("id")){
												district.id=obj2.optInt("id");
											}
											if(obj2.has("level")){
												district.level=obj2.optInt("level");
											}
											if(obj2.has("names")){
												district.names=obj2.optString("names");
											}
											if(obj2.has("pid")){
												district.pid=obj2.optInt("pid");
											}
											list.add(district);
										}
									}
									msg.obj=list;
								}
							}else{
								msg.what=QU_FAIL;
								msg.obj=json.optString("errmsg");
							}
						}else{
							msg.what=QU_FAIL;
			    			msg.obj="未知错误";
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg=handler.obtainMessage();
						msg.what=QU_FAIL;
						msg.obj=e.getMessage();
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFail(Exception e) {
					Message msg=handler.obtainMessage();
					msg.what=QU_FAIL;
					msg.obj=e.getMessage();
					handler.sendMessage(msg);
				}}, requestList);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg=handler.obtainMessage();
			msg.what=QU_FAIL;
			msg.obj=e.getMessage();
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Written in the order callback before CREATE_SUCCESS is posted, and read when that message is
	 * handled.
	 */
	String payAddress="";
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Once the fragment is detached, getActivity is null and the message is dropped, so
			// the overlay is not hidden.
			if(getActivity()!=null){
				switch (msg.what) {
				case CREATE_SUCCESS:
					MainActivity.loading.setVisibility(View.GONE);
					showMsg("订单创建成功");
					// A missing user or an empty id opens LoginActivity with "finish" set to true.
					// Otherwise the result page replaces layout_point and goes on the back stack,
					// so Back returns here.
					if(CacheData.user==null||CacheData.user.userId.equals("")){//没有登录，转到登录页面
						Intent intent=new Intent(getActivity(),LoginActivity.class);
						intent.putExtra("finish", true);
						startActivity(intent);
					}else{//登录，转到我们的会员中心进行付款
						FragmentTransaction trasection = getActivity().getSupportFragmentManager().beginTransaction();
						 trasection.replace(R.id.layout_point,
						 new WebFragment(payAddress, "会员中心",false));
						 trasection.addToBackStack(null);
							// 提交修改
						 trasection.commit();
					}
					break;
				case CREATE_FAIL:
						MainActivity.loading.setVisibility(View.GONE);
					if(msg.obj!=null){
						showMsg(""+msg.obj);
					}
					break;
				case SHENG_SUCCESS:
					MainActivity.loading.setVisibility(View.GONE);
					shengValues=(List<Province>) msg.obj;
					// Resetting to -1 means any later confirmation differs from the index, so city
					// and district are cleared whichever province is then picked.
					shengPoint=-1;
					showSheng();
					break;
				case SHENG_FAIL:
					MainActivity.loading.setVisibility(View.GONE);
					if(msg.obj!=null){
						showMsg(""+msg.obj);
					}
					break;
				case SHI_SUCCESS:
					MainActivity.loading.setVisibility(View.GONE);
					shiPoint=-1;
					shiValues=(List<City>) msg.obj;
					showShi();
					break;
				case SHI_FAIL:
					MainActivity.loading.setVisibility(View.GONE);
					if(msg.obj!=null){
						showMsg(""+msg.obj);
					}
					break;
				case QU_SUCCESS:
					MainActivity.loading.setVisibility(View.GONE);
					quPoint=-1;
					quValues=(List<District>) msg.obj;
					showQu();
					break;
				case QU_FAIL:
					MainActivity.loading.setVisibility(View.GONE);
					if(msg.obj!=null){
						showMsg(""+msg.obj);
					}
					break;
				}
			}
		}
	};
	Dialog user_diag = null;

	/**
	 * Inflates the picker at full screen width and fills the wheel with values. type decides which
	 * level the confirm button writes.
	 */
	public View getDialogView(final int type,final String name, String[] values) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int mScreenWidth = dm.widthPixels;
		View viewMain = LayoutInflater.from(getActivity()).inflate(
				R.layout.wheel_activity, null);
		viewMain.setMinimumWidth(mScreenWidth);
		
		btn_wheel_no = (Button) viewMain.findViewById(R.id.wh_no);
		btn_wheel_yes = (Button) viewMain.findViewById(R.id.wh_yes);

		// 取消按钮
		btn_wheel_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					// Cancel closes the dialog and leaves every selection unchanged.
					user_diag.dismiss();
			}
		});

		// 确定按钮
		btn_wheel_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (type) {
				case PROVINCE:
					// With an empty list nothing is chosen, but the dialog is still dismissed at
					// the end.
					if(shengValues.size()==0)
						break;
					// Picking a different province clears the city and district state so they are
					// fetched again. For example, with shengPoint 3 and the wheel at 5, both lower
					// levels are cleared and shengPoint becomes 5.
					if(shengPoint!=sheng.getCurrentItem()){
						shiPoint=-1;
						quPoint=-1;
						shiValues=null;
						quValues=null;
						btnShi.setText("选择市");
						btnQu.setText("选择区");
					}
					shengPoint=sheng.getCurrentItem();
					btnSheng.setText(shengValues.get(shengPoint).names);
					break;
				case CITY:
					if(shiValues.size()==0)
						break;
					// sheng holds this city dialog's wheel here; a new city choice clears only the
					// district.
					if(shiPoint!=sheng.getCurrentItem()){
						quPoint=-1;
						quValues=null;
						btnQu.setText("选择区");
					}
					shiPoint=sheng.getCurrentItem();
					btnShi.setText(shiValues.get(shiPoint).names);
					break;
				case AREA:
					if(quValues.size()==0)
						break;
					// District is the lowest level, so nothing below it needs clearing.
					quPoint=sheng.getCurrentItem();
					btnQu.setText(quValues.get(quPoint).names);
					break;
				}
				user_diag.dismiss();
			}
		});

		// 标题内容
		TextView nameshow = (TextView) viewMain.findViewById(R.id.showname);
		nameshow.setText(name);

			// Stored in the field so the confirm button can read it. It starts at 0, so confirming
			// without scrolling picks the first entry.
			sheng = (WheelView) viewMain.findViewById(R.id.pro_ac);
			ArrayWheelAdapter<String> ada = new ArrayWheelAdapter<String>(values);
			sheng.setAdapter(ada);
			sheng.setCurrentItem(0);
		
		return viewMain;
	}
}
