/*
 * Lets the user pick a province, then a city, then a district from wheel dialogs, and then
 * searches merchants by the chosen ids and a company name, showing the results in the list. Each
 * level's list is fetched from the network via NetBusiness the first time its button is tapped.
 * The network callbacks parse the reply and post a Message to the handler, which hides the shared
 * loading view, stores the list and opens its dialog, or shows a toast on failure. Selection
 * indices of -1 mean nothing is chosen. Picking a different province clears the city and district,
 * and picking a different city clears the district.
 */
package com.zalvivik.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvivik.R;
import com.zalvivik.business.NetBusiness;
import com.zalvivik.business.data.pojo.City;
import com.zalvivik.business.data.pojo.District;
import com.zalvivik.business.data.pojo.Province;
import com.zalvivik.business.data.pojo.Response;
import com.zalvivik.business.data.pojo.User;
import com.zalvivik.business.httplib.RequestResultCallback;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.adapter.MerchantAdapter;
import com.zalvivik.ui.view.wheel.ArrayWheelAdapter;
import com.zalvivik.ui.view.wheel.WheelController;
import com.zalvivik.ui.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v =inflater.inflate(R.layout.fragment_merchant, null);
		initView(v);
		return v;
	}
	
	EditText etSearch;
	ListView listView;
	MerchantAdapter adapter;
	
	Button btnSheng,btnShi,btnQu;
	
	/**
	 * Indices into shengValues, shiValues and quValues; -1 means no choice at that level. search
	 * and the city and district button listeners only use an index that is >= 0.
	 */
	int shengPoint=-1,shiPoint = -1,quPoint = -1;

	void showMsg(String msg){
		if(getActivity()!=null)
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	 
	 /**
	  * Dialog kinds passed to getDialogView; the yes button uses them to decide which list and
	  * index to update.
	  */
	 static final int PROVINCE=0,CITY=1,AREA=2;
	 /**
	  * Message codes for the handler. Each fetch posts one success or fail pair, and every code
	  * here is distinct so the switch can tell them apart.
	  */
	 private static final int LOAD_FAIL=1,LOAD_SUCCESS=0;
	 private static final int SHENG_SUCCESS=2,SHENG_FAIL=3;
	 private static final int SHI_SUCCESS=4,SHI_FAIL=5;
	 private static final int QU_SUCCESS=6,QU_FAIL=7;
	 List<Province> shengValues; 
	 List<City> shiValues; 
	 List<District> quValues; 
	 private Button btn_wheel_yes,btn_wheel_no;//弹窗按钮
	 /**
	  * The dialog built last; both wheel buttons dismiss whatever this holds when clicked.
	  */
	 Dialog user_diag=null;//当前窗口对象
	 /**
	  * Wheel of the most recently built dialog. It is overwritten each time getDialogView runs,
	  * and the yes listener reads its current item.
	  */
	 private WheelView sheng;//滑动界面
	 
	 /**
	  * Builds the names in list order, so wheel index i matches shengValues index i; the yes
	  * button relies on this to use getCurrentItem as a list index. A null list shows nothing, and
	  * any exception is only printed.
	  */
	 void showSheng(){
		 try {
				if(shengValues!=null){
					String[] values=new String[shengValues.size()];
					for(int i=0;i<shengValues.size();i++){
						values[i] = shengValues.get(i).names;
					}
					View wheelCity=getDialogView(PROVINCE,"选择省份",values);//生成地市弹窗
					user_diag=WheelController.pull_Dialog(getActivity(),wheelCity);// 显示地市弹窗
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	 }
	 
	
	 /**
	  * Same as showSheng but for shiValues, so wheel positions match city list indices.
	  */
	 void showShi(){
		 try {
				if(shiValues!=null){
					String[] values=new String[shiValues.size()];
					for(int i=0;i<shiValues.size();i++){
						values[i] = shiValues.get(i).names;
					}
					View wheelCity=getDialogView(CITY,"选择市",values);//生成地市弹窗
					user_diag=WheelController.pull_Dialog(getActivity(),wheelCity);// 显示地市弹窗
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	 }
	
	 /**
	  * Same as showSheng but for quValues, so wheel positions match district list indices.
	  */
	 void showQu(){
		 try {
				if(quValues!=null){
					String[] values=new String[quValues.size()];
					for(int i=0;i<quValues.size();i++){
						values[i] = quValues.get(i).names;
					}
					View wheelCity=getDialogView(AREA,"选择区",values);//生成地市弹窗
					user_diag=WheelController.pull_Dialog(getActivity(),wheelCity);// 显示地市弹窗
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	 }
	 
	 /**
	  * Fetches the cities of the province at shengPoint and reports back through SHI_SUCCESS or
	  * SHI_FAIL. The caller must ensure shengPoint is a valid index.
	  */
	 void initShi(){
		try {
			MainActivity.loading.setVisibility(View.VISIBLE);
			NetBusiness.getShiValues(shengValues.get(shengPoint).id, new RequestResultCallback() {

				@Override
				public void onSuccess(Object result, Header[] headers) {
					Message msg;
					try {
						// result + "" turns any result into text; a null result becomes "null",
						// which JSONObject rejects, so that case ends in the catch below as
						// SHI_FAIL.
						JSONObject json = new JSONObject(result + "");
						msg = handler.obtainMessage();
						msg.what=SHI_SUCCESS;
						if(json!=null){
							// A nonzero errcode turns the message into a failure carrying errmsg
							// as its toast text.
							if(json.optInt("errcode")!=0){
								msg.what=SHI_FAIL;
								msg.obj = json.optString("errmsg");
							}
							else{
								JSONArray array = json.optJSONArray("objs");
								// If "objs" is missing, the message stays SHI_SUCCESS with a null
								// obj. The handler then stores null, showShi shows nothing, and
								// the next tap fetches again.
								if(array!=null){
									ArrayList<City> list = new ArrayList<City>();
									for(int i=0;i<array.length();i++){
										JSONObject obj = array.getJSONObject(i);
										if(obj!=null){
											City city = new City();
											// A key that is absent leaves that field of the new
											// City unassigned instead of failing the whole list.
											if(obj.has("id"))
												city.id = obj.optInt("id");
											if(obj.has("level"))
												city.level = obj.optInt("level");
											if(obj.has("names"))
												city.names = obj.optString("names");
											if(obj.has("pid"))
												city.pid = obj.optInt("pid");
											list.add(city);
										}
									}
									msg.obj = list;
								}
							}
						}
						else{
							msg.what=SHI_FAIL;
							msg.obj = "未知错误";
						}
						// The list is handed to the handler so fields and views are changed only
						// in handleMessage.
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						msg = handler.obtainMessage();
						msg.what=SHI_FAIL;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFail(Exception e) {
					Message msg = handler.obtainMessage();
					msg.what=SHI_FAIL;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			},requestList);
		} catch (Exception e) {
			// Exceptions thrown before the request starts, such as an out-of-range shengPoint,
			// take the same SHI_FAIL path as a failed request.
			e.printStackTrace();
			Message msg=handler.obtainMessage();
			msg.what=SHI_FAIL;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
		
	}
	
	 /**
	  * Fetches the top-level province list, which needs no parent id. It parses errcode, errmsg
	  * and objs the same way as initShi, reporting SHENG_SUCCESS or SHENG_FAIL.
	  */
	 void initSheng(){
		try {
			MainActivity.loading.setVisibility(View.VISIBLE);
			NetBusiness.getShengValues(new RequestResultCallback() {

				@Override
				public void onSuccess(Object result, Header[] headers) {
					Message msg;
					try {
						JSONObject json = new JSONObject(result + "");
						msg = handler.obtainMessage();
						msg.what=SHENG_SUCCESS;
						if(json!=null){
							if(json.optInt("errcode")!=0){
								msg.what=SHENG_FAIL;
								msg.obj = json.optString("errmsg");
							}
							else{
								JSONArray array = json.optJSONArray("objs");
								if(array!=null){
									ArrayList<Province> list = new ArrayList<Province>();
									for(int i=0;i<array.length();i++){
										JSONObject obj = array.getJSONObject(i);
										if(obj!=null){
											Province province = new Province();
											if(obj.has("id"))
												province.id = obj.optInt("id");
											if(obj.has("level"))
												province.level = obj.optInt("level");
											if(obj.has("names"))
												province.names = obj.optString("names");
											if(obj.has("pid"))
												province.pid = obj.optInt("pid");
											list.add(province);
										}
									}
									msg.obj = list;
								}
							}
						}
						else{
							msg.what=SHENG_FAIL;
							msg.obj = "未知错误";
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						msg = handler.obtainMessage();
						msg.what=SHENG_FAIL;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFail(Exception e) {
					Message msg = handler.obtainMessage();
					msg.what=SHENG_FAIL;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			},requestList);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg=handler.obtainMessage();
			msg.what=SHENG_FAIL;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
		
	}
	 /**
	  * Fetches the districts of the city at shiPoint, which must be a valid index. It parses the
	  * reply like initShi and reports QU_SUCCESS or QU_FAIL.
	  */
	 void initQu(){
		try {
			MainActivity.loading.setVisibility(View.VISIBLE);
			NetBusiness.getQuValues(shiValues.get(shiPoint).id, new RequestResultCallback() {

				@Override
				public void onSuccess(Object result, Header[] headers) {
					Message msg;
					try {
						JSONObject json = new JSONObject(result + "");
						msg = handler.obtainMessage();
						msg.what=QU_SUCCESS;
						if(json!=null){
							if(json.optInt("errcode")!=0){
								msg.what=QU_FAIL;
								msg.obj = json.optString("errmsg");
							}
							else{
								JSONArray array = json.optJSONArray("objs");
								if(array!=null){
									ArrayList<District> list = new ArrayList<District>();
									for(int i=0;i<array.length();i++){
										JSONObject obj = array.getJSONObject(i);
										if(obj!=null){
											District district = new District();
											if(obj.has("id"))
												district.id = obj.optInt("id");
											if(obj.has("level"))
												district.level = obj.optInt("level");
											if(obj.has("names"))
												district.names = obj.optString("names");
											if(obj.has("pid"))
												district.pid = obj.optInt("pid");
											list.add(district);
										}
									}
									msg.obj = list;
								}
							}
						}
						else{
							msg.what=QU_FAIL;
							msg.obj = "未知错误";
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						msg = handler.obtainMessage();
						msg.what=QU_FAIL;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFail(Exception e) {
					Message msg = handler.obtainMessage();
					msg.what=QU_FAIL;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			},requestList);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg=handler.obtainMessage();
			msg.what=QU_FAIL;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Receives every result posted by the fetch and search callbacks. Each branch first hides
	 * MainActivity.loading, so the spinner shown before a request is cleared on both success and
	 * failure.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_FAIL:
					MainActivity.loading.setVisibility(View.GONE);
					showMsg(msg.obj+"");
				break;
				case LOAD_SUCCESS:
					MainActivity.loading.setVisibility(View.GONE);
					// A null or missing list leaves the adapter showing its previous merchants.
					ArrayList<User> list = null;
					try {
						list=(ArrayList<User>)msg.obj;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(list!=null){
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				break;
				case SHI_SUCCESS:
					MainActivity.loading.setVisibility(View.GONE);
					// The index is reset before the new list replaces the old one, so a stale
					// position never points into a different list.
					shiPoint = -1;
					shiValues = (List<City>)msg.obj;
					showShi();
				break;
				case SHI_FAIL:
					MainActivity.loading.setVisibility(View.GONE);
					showMsg(msg.obj+"");
				break;
				case QU_SUCCESS:
					MainActivity.loading.setVisibility(View.GONE);
					quPoint = -1;
					quValues = (List<District>)msg.obj;
					showQu();
				break;
				case QU_FAIL:
					MainActivity.loading.setVisibility(View.GONE);
					showMsg(msg.obj+"");
				break;
				case SHENG_SUCCESS:
					MainActivity.loading.setVisibility(View.GONE);
					// Clears the province choice because a new province list has arrived.
					shengValues = (List<Province>)msg.obj;
					shengPoint = -1;
					showSheng();
				break;
				case SHENG_FAIL:
					MainActivity.loading.setVisibility(View.GONE);
					showMsg(msg.obj+"");
				break;
			}
		}
	};
	
	/**
	 * Builds the wheel dialog content for one level. type is captured by the yes listener, and
	 * values must be in the same order as the matching list.
	 */
	public View getDialogView(final int type,String name, String[] values)
	 {
			DisplayMetrics dm = getResources().getDisplayMetrics();//获取尺寸
			 int mScreenWidth = dm.widthPixels;
		     View viewMain = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_activity, null);
		     // A minimum width equal to the screen width makes the dialog content span the screen.
		     viewMain.setMinimumWidth(mScreenWidth);
		     
		     btn_wheel_no=(Button)viewMain.findViewById(R.id.wh_no);
		     btn_wheel_yes=(Button)viewMain.findViewById(R.id.wh_yes);
		     btn_wheel_no.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View view) {
						user_diag.dismiss();
					}
				});
		     
		     btn_wheel_yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example for CITY: with shiPoint 2 and the wheel left at 0, the district
						// choice and list are cleared and btnQu is reset, so the next district tap
						// fetches fresh data for city 0.
						switch (type) {
						case CITY:
							// An empty list has no item to select, so the dialog just closes.
							if(shiValues.size()==0)
								break;
							if(shiPoint != sheng.getCurrentItem()){
								quPoint = -1;
								quValues = null;
								btnQu.setText("选择区");
							}
							shiPoint = sheng.getCurrentItem();
							btnShi.setText(shiValues.get(shiPoint).names);
							break;
						case AREA:
							if(quValues.size()==0)
								break;
							quPoint = sheng.getCurrentItem();
							btnQu.setText(quValues.get(quPoint).names);
							break;
						case PROVINCE:
							if(shengValues.size()==0)
								break;
							// Choosing a different province drops both lower levels and their
							// lists, forcing them to be fetched again for the new province.
							if(shengPoint != sheng.getCurrentItem()){
								shiPoint = -1;
								quPoint = -1;
								shiValues = null;
								quValues = null;
								btnShi.setText("选择市");
								btnQu.setText("选择区");
							}
							shengPoint = sheng.getCurrentItem();
							btnSheng.setText(shengValues.get(shengPoint).names);
							break;
						default:
							break;
						}
						// Runs after every case, including the empty-list breaks.
						user_diag.dismiss();
					}
				});
		     
				TextView nameshow = (TextView) viewMain.findViewById(R.id.showname);
				nameshow.setText(name);
				
				sheng = (WheelView) viewMain.findViewById(R.id.pro_ac);
				ArrayWheelAdapter<String> ada = new ArrayWheelAdapter<String>(values);
		        sheng.setAdapter(ada);
		        // Each dialog opens at the first entry, regardless of the previous choice.
		        sheng.setCurrentItem(0);
				return viewMain;
	 }
	
	/**
	 * Sends the chosen ids as strings, using "" for any level not chosen. Example: with a province
	 * chosen and shiPoint still -1, provinceId holds its id while cityId and districtId stay "".
	 */
	void search(){
		try {
			String provinceId = "";
			String cityId = "";
			String districtId = "";
			
			if(shengValues!=null && shengPoint>=0)
				provinceId = shengValues.get(shengPoint).id+"";
			if(shiValues!=null && shiPoint>=0)
				cityId = shiValues.get(shiPoint).id+"";
			if(quValues!=null && quPoint>=0)
				districtId = quValues.get(quPoint).id+"";
			// Leading and trailing spaces are trimmed, so a name made only of spaces is sent as
			// "".
			String companyName = etSearch.getText().toString().trim();
			
			MainActivity.loading.setVisibility(View.VISIBLE);
			NetBusiness.getMerchants(provinceId, cityId, districtId, companyName, new RequestResultCallback() {

				@Override
				public void onSuccess(Object result, Header[] headers) {
					// The reply is converted by NetBusiness; resp.isSuccess decides whether
					// resp.array or resp.errorMessage goes to the handler.
					Response resp = NetBusiness.converToUserList(result);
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
			e.printStackTrace();
			// Exceptions thrown before the request starts report a fixed message, not the
			// exception text.
			Message msg = handler.obtainMessage();
			msg.what = LOAD_FAIL;
			msg.obj = "未知错误";
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Wires the result list to its adapter and connects the three level buttons and the two search
	 * triggers.
	 */
	void initView(View v){
		etSearch=(EditText)v.findViewById(R.id.et_search);
		listView = (ListView)v.findViewById(R.id.listView);
		adapter = new MerchantAdapter(getActivity());
		listView.setAdapter(adapter);
		
		btnSheng=(Button)v.findViewById(R.id.btn_sheng);
		btnShi=(Button)v.findViewById(R.id.btn_shi);
		btnQu=(Button)v.findViewById(R.id.btn_qu);
		
		btnSheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches provinces on first use; after that, the cached list is reopened without
				// a request.
				if(shengValues==null)
					initSheng();
				else
					showSheng();
			}
		});
		
		btnShi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city button does nothing until a province is chosen. It fetches cities once
				// per province choice, because changing the province sets shiValues to null.
				if(shengValues!=null && shengPoint>=0)
				if(shiValues==null)
					initShi();
				else
					showShi();
			}
		});
		
		btnQu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The district button requires a chosen city in a non-empty city list. It fetches
				// districts once per city choice.
				if(shiValues!=null && shiPoint>=0)
				if(shiValues!=null && shiValues.size()>0)
				if(quValues==null)
					initQu();
				else
					showQu();
			}
		});
		
		v.findViewById(R.id.btn_search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search();
				
			}
		});
		// Tapping the search layout runs the same search as the button.
		v.findViewById(R.id.layout_search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

}
