/*
 * Runs the sign-up screen, which collects account details for one of two user types chosen by
 * radio buttons and submits them through NetBusiness.regist. For the type that needs an address,
 * the province, city and district lists load one after another: each level's request uses the id
 * of the entry chosen at the level above. Network callbacks parse JSON into lists or error texts
 * and post them as Messages to handler, which is the only place those lists are stored and the
 * wheel dialogs are opened. The fields shengPoint, shiPoint and quPoint hold the chosen index at
 * each level and are shared between the dialog's confirm button, the three address buttons and
 * OnRegist.
 */
package com.zalvivik.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvivik.R;
import com.zalvivik.business.NetBusiness;
import com.zalvivik.business.data.pojo.City;
import com.zalvivik.business.data.pojo.District;
import com.zalvivik.business.data.pojo.Province;
import com.zalvivik.business.data.pojo.User;
import com.zalvivik.business.httplib.RequestResultCallback;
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
 * 注册界面
 * 
 *
 */
public class RegistActivity extends BaseActivity{
	EditText  etPhone,etCard,etFirm,etBank,etName,etRealName,etPwd,etPwdConf,etAddressDetail;
	Button btnSheng,btnShi,btnQu,btnRegist;
	CheckBox cbPact;
	TextView tvPact;
	RelativeLayout loading;
	RadioGroup rg;
	RadioButton rbFenxiao,rbZhixiao;
	
	/** 注册成功 */
	private static final int REGIST_SUCCESS = 0;
	/** 注册失败 */
	private static final int REGIST_FAIL = 1;
	/** 省份成功 */
	private static final int SHENG_SUCCESS = 2;
	/** 省份失败 */
	private static final int SHENG_FAIL = 3;
	/** 市级成功 */
	private static final int SHI_SUCCESS = 4;
	/** 市级失败 */
	private static final int SHI_FAIL = 5;
	/** 区级成功 */
	private static final int QU_SUCCESS = 6;
	/** 区级失败 */
	private static final int QU_FAIL = 7;
	
	/** 省 */
	static final int PROVINCE = 0;
	/** 市 */
	static final int CITY = 1;
	/** 区 */
	static final int AREA = 2;
	
	Animation anim;
	/**
	 * Index of the chosen entry in shengValues, shiValues and quValues; -1 means nothing has been
	 * chosen or the level was cleared. handleMessage sets each to 0 when its list arrives, so the
	 * first entry counts as chosen until the dialog confirms another.
	 */
	int shengPoint=-1,shiPoint=-1,quPoint=-1;
	
	/**
	 * Each list is null until its request succeeds, and is reset to null when a higher level
	 * changes, which forces a new fetch on the next button tap.
	 */
	List<Province>  shengValues;
	List<City> shiValues;
	List<District> quValues;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		TextView pact = (TextView)findViewById(R.id.tv_pact);
		pact.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		initView();
	}

	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so every
	 * view change and list assignment below runs there, whatever thread the request callbacks ran
	 * on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case REGIST_SUCCESS:
				loading.setVisibility(View.VISIBLE);
				showMsg("注册成功");
				startActivity(new Intent(RegistActivity.this,MainActivity.class));
				finish();
				break;
			case REGIST_FAIL:
				loading.setVisibility(View.GONE);
				showMsg(""+msg.obj);
				break;
			case SHENG_SUCCESS:
				loading.setVisibility(View.GONE);
				// If the server answered errcode 0 but had no "objs" array, msg.obj stayed null,
				// so the list becomes null again and showSheng returns without opening a dialog.
				shengValues=(List<Province>)msg.obj;
				shengPoint=0;
				showSheng();
				break;
			case SHENG_FAIL:
				loading.setVisibility(View.GONE);
				showMsg(""+msg.obj);
				break;
			case SHI_SUCCESS:
				loading.setVisibility(View.GONE);
				shiPoint=0;
				shiValues=(List<City>)msg.obj;
				showShi();
				break;
			case SHI_FAIL:
				loading.setVisibility(View.GONE);
				showMsg(""+msg.obj);
				break;
			case QU_SUCCESS:
				loading.setVisibility(View.GONE);
				quPoint=0;
				quValues=(List<District>)msg.obj;
				showQu();
				break;
			case QU_FAIL:
				loading.setVisibility(View.GONE);
				showMsg(""+msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Binds the views and wires the listeners that drive the address cascade and the agreement
	 * text; the shake animation loaded here is reused by every validation failure in OnRegist.
	 */
	void initView(){
		tvPact = (TextView)findViewById(R.id.tv_pact);
		anim = AnimationUtils.loadAnimation(this, R.anim.shake);
		btnSheng = (Button)findViewById(R.id.btn_sheng);
		btnShi = (Button)findViewById(R.id.btn_shi);
		btnQu = (Button)findViewById(R.id.btn_qu);
		btnRegist = (Button)findViewById(R.id.btn_regist);
		etAddressDetail = (EditText)findViewById(R.id.et_addressDetail);
		etBank = (EditText)findViewById(R.id.et_bank);
		loading=(RelativeLayout)findViewById(R.id.loading);
		rg = (RadioGroup)findViewById(R.id.rg);
		rbFenxiao = (RadioButton)findViewById(R.id.rb_fenxiao);
		rbZhixiao = (RadioButton)findViewById(R.id.rb_zhixiao);
		etPhone = (EditText)findViewById(R.id.et_phone);
		etCard = (EditText)findViewById(R.id.et_card);
		etFirm = (EditText)findViewById(R.id.et_firm);
		etName = (EditText)findViewById(R.id.et_name);
		etPwd = (EditText)findViewById(R.id.et_pwd);
		etPwdConf  = (EditText)findViewById(R.id.et_pwdConf);
		etRealName = (EditText)findViewById(R.id.et_realName);
		cbPact = (CheckBox)findViewById(R.id.cb_pact);
		
		// The register button follows the agreement checkbox, so registration can only be tapped
		// while it is ticked.
		cbPact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				btnRegist.setEnabled(isChecked);
			}
		});
		// Switches the visible sections between the two user types: one type shows card and bank
		// and hides company and address, the other does the reverse. Each branch also sets its own
		// agreement text.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rbZhixiao.isChecked()){
					findViewById(R.id.layout_firm).setVisibility(View.GONE);
					findViewById(R.id.layout_card).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_bank).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_address).setVisibility(View.GONE);
					tvPact.setText("本软件平台为示例公司自主开发，提供注册信息是为了向您提供更优质的服务（如更方便快捷的获得示例公司为您提供的礼赠或报酬），我们将确保您注册信息的隐私性，请您放心使用。");
				}else if(rbFenxiao.isChecked()){
					findViewById(R.id.layout_firm).setVisibility(View.VISIBLE);
					findViewById(R.id.layout_card).setVisibility(View.GONE);
					findViewById(R.id.layout_bank).setVisibility(View.GONE);
					findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
					tvPact.setText("本软件平台为示例公司自主开发，提供注册信息是为了向您提供更好的会员服务（如更多的获得销售订单），我们将确保您注册信息的隐私性，请您放心使用。");
				}
			}
		});
		
		// The first tap fetches the provinces; later taps reuse the cached list and only reopen
		// the dialog.
		btnSheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(shengValues==null){
					initSheng();
				}else{
					showSheng();
				}
			}
		});
		// Ignored until a non-empty province list exists, because initShi reads
		// shengValues.get(shengPoint).
		btnShi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(shengValues!=null&&shengValues.size()>0){
					if(shiValues==null){
						initShi();
					}else{
						showShi();
					}
				}
			}
		});
		// Ignored until a non-empty city list exists, because initQu reads
		// shiValues.get(shiPoint).
		btnQu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(shiValues!=null&&shiValues.size()>0&&
						shiValues!=null&&shiValues.size()>0){
					if(quValues==null){
						initQu();
					}else{
						showQu();
					}
				}
			}
		});
	}
	//初始化省
	void initSheng(){
		// Shows the loading overlay and requests the province list. Every outcome (a parsed list,
		// a server errmsg, a parse exception, a network failure or an exception while sending)
		// ends in exactly one SHENG_* message, so handleMessage always hides the overlay again.
		try {
			loading .setVisibility(View.VISIBLE);
			NetBusiness.getShengValues(new RequestResultCallback() {
				
				@Override
				public void onSuccess(Object response, Header[] headers) {
					try {
						// Each record reads "id", "level", "names" and "pid" only when the key is
						// present; a missing key leaves that Province field at its default.
						JSONObject json=new JSONObject(""+response);
						Message msg=handler.obtainMessage();
						msg.what=SHENG_SUCCESS;
						if(json!=null){
							// A missing "errcode" reads as 0 through optInt, so such a response is
							// treated as success.
							if(json.optInt("errcode")==0){
								JSONArray jsons=json.optJSONArray("objs");
								if(jsons!=null){
									ArrayList<Province> pros=new ArrayList<Province>();
									for (int i = 0; i < jsons.length(); i++) {
										JSONObject jo=jsons.getJSONObject(i);
										if(jo!=null){
											Province p=new Province();
											if(jo.has("id")){
												p.id = jo.optInt("id");
											}
											if(jo.has("level")){
												p.level = jo.optInt("level");
											}
											if(jo.has("names")){
												p.names = jo.optString("names");
											}
											if(jo.has("pid")){
												p.pid = jo.optInt("pid");
											}
											pros.add(p);
										}
									}
									msg.obj=pros;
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
						Message msg = handler.obtainMessage();
						msg.what=SHENG_FAIL;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void onFail(Exception error) {
					Message msg = handler.obtainMessage();
					msg.what=SHENG_FAIL;
					msg.obj = error.getMessage();
					handler.sendMessage(msg);
				}
			}, requestList);
		} catch (Exception e) {
			// Thrown while the request is being built or sent, before any callback runs; it is
			// reported the same way as a failed response.
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what=SHENG_FAIL;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
	}
	//初始化市
	void initShi(){
		try {
			loading.setVisibility(View.VISIBLE);
			// Asks for the cities of the province at shengPoint; the parsing and error reporting
			// match initSheng, but use the SHI_* codes.
			NetBusiness.getShiValues(shengValues.get(shengPoint).id,
					new RequestResultCallback() {
				
				@Override
				public void onSuccess(Object response, Header[] headers) {
					try {
						JSONObject json=new JSONObject(""+response);
						Message msg=handler.obtainMessage();
						msg.what=SHI_SUCCESS;
						if(json!=null){
							if(json.optInt("errcode")==0){
								JSONArray jsons=json.optJSONArray("objs");
								if(jsons!=null){
									ArrayList<City> cities=new ArrayList<City>();
									for (int i = 0; i < jsons.length(); i++) {
										JSONObject jo=jsons.getJSONObject(i);
										if(jo!=null){
											City city=new City();
											if(jo.has("id")){
												city.id = jo.optInt("id");
											}
											if(jo.has("level")){
												city.level = jo.optInt("level");
											}
											if(jo.has("names")){
												city.names = jo.optString("names");
											}
											if(jo.has("pid")){
												city.pid = jo.optInt("pid");
											}
											cities.add(city);
										}
									}
									msg.obj=cities;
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
						Message msg = handler.obtainMessage();
						msg.what=SHI_FAIL;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void onFail(Exception error) {
					Message msg = handler.obtainMessage();
					msg.what=SHI_FAIL;
					msg.obj = error.getMessage();
					handler.sendMessage(msg);
				}
			}, requestList);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what=SHI_FAIL;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
	}
	//初始化区
	void initQu(){
		try {
			loading.setVisibility(View.VISIBLE);
			// Asks for the districts of the city at shiPoint, parsed the same way as the other two
			// levels and reported with the QU_* codes.
			NetBusiness.getQuValues(shiValues.get(shiPoint).id,
					new RequestResultCallback() {
				
				@Override
				public void onSuccess(Object response, Header[] headers) {
					try {
						JSONObject json=new JSONObject(""+response);
						Message msg=handler.obtainMessage();
						msg.what=QU_SUCCESS;
						if(json!=null){
							if(json.optInt("errcode")==0){
								JSONArray jsons=json.optJSONArray("objs");
								if(jsons!=null){
									ArrayList<District> districts=new ArrayList<District>();
									for (int i = 0; i < jsons.length(); i++) {
										JSONObject jo=jsons.getJSONObject(i);
										if(jo!=null){
											District district=new District();
											if(jo.has("id")){
												district.id = jo.optInt("id");
											}
											if(jo.has("level")){
												district.level = jo.optInt("level");
											}
											if(jo.has("names")){
												district.names = jo.optString("names");
											}
											if(jo.has("pid")){
												district.pid = jo.optInt("pid");
											}
											districts.add(district);
										}
									}
									msg.obj=districts;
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
						Message msg = handler.obtainMessage();
						msg.what=QU_FAIL;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void onFail(Exception error) {
					Message msg = handler.obtainMessage();
					msg.what=QU_FAIL;
					msg.obj = error.getMessage();
					handler.sendMessage(msg);
				}
			}, requestList);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what=QU_FAIL;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
	}
	
	/** 
	 * 展示省级巷
	 * */
	void showSheng(){
		try {
			if(shengValues==null){
				return;
			}
			// Copies the names into an array for the wheel adapter; the index of a name in this
			// array is the index used in shengValues, and the confirm button relies on that.
			String[] provin = new String[shengValues.size()];
			for (int i = 0; i < shengValues.size(); i++) {
				provin[i] = shengValues.get(i).names;
			}
			View wheelCity = getDialogView(PROVINCE, "选择省份",provin);
			// user_diag is assigned only after getDialogView returns. The dialog's buttons read it
			// when clicked, so they dismiss the dialog created here.
			user_diag = WheelController.pull_Dialog(this, wheelCity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/** 
	 * 展示市级巷
	 * */
	void showShi(){
		try {
			if(shiValues==null){
				return;
			}
			String[] provin = new String[shiValues.size()];
			for (int i = 0; i < shiValues.size(); i++) {
				provin[i] = shiValues.get(i).names;
			}
			View wheelCity = getDialogView(CITY, "选择市", provin);
			user_diag = WheelController.pull_Dialog(this, wheelCity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 
	 * 展示区级巷
	 * */
	void showQu(){
		try {
			if(quValues==null){
				return;
			}
			String[] provin = new String[quValues.size()];
			for (int i = 0; i < quValues.size(); i++) {
				provin[i] = quValues.get(i).names;
			}
			View wheelCity = getDialogView(AREA, "选择区", provin);
			user_diag = WheelController.pull_Dialog(this, wheelCity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * These fields are rebuilt by every getDialogView call, so sheng always holds the wheel of the
	 * latest dialog, whatever its level.
	 */
	private WheelView sheng,shi,qu;
	private Button btn_wheel_no, btn_wheel_yes;
	Dialog user_diag=null;
	/**
	 * 滚轮选择对话框
	 * @param name 选择标题
	 * @param values 选择数据
	 * @return
	 */
	public View getDialogView(final int type,String name,String[] values){
		// Inflates a new wheel layout on each call, as wide as the screen, with the wheel starting
		// at item 0. The type argument is captured by the confirm listener and decides which level
		// the chosen index is written to.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int mScreenWidth = dm.widthPixels;
		View viewMain = LayoutInflater.from(this).inflate(R.layout.wheel_activity, null);
		viewMain.setMinimumWidth(mScreenWidth);
		btn_wheel_no = (Button) viewMain.findViewById(R.id.wh_no);
		btn_wheel_yes = (Button) viewMain.findViewById(R.id.wh_yes);
		btn_wheel_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Cancel only closes the dialog, so every chosen index and every button label
				 // stays unchanged.
				 user_diag.dismiss();
			}
		});
		btn_wheel_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For all three types the chosen index is read from sheng, the wheel of the dialog
				// that is currently open.
				switch (type) {
				case PROVINCE:
					// Picking a different province clears both lower levels. For example, if
					// shengPoint is 0 and the wheel stands on 3, the city and district lists and
					// indexes are cleared and their labels reset; shengPoint then becomes 3, and
					// the next city tap fetches the cities of province 3.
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
					// Picking a different city clears only the district level; confirming the same
					// index keeps the loaded districts.
					if(shiPoint!=sheng.getCurrentItem()){
						quPoint=-1;
						quValues=null;
						btnQu.setText("选择区");
					}
					shiPoint=sheng.getCurrentItem();
					btnShi.setText(shiValues.get(shiPoint).names);
					break;
				case AREA:
					quPoint=sheng.getCurrentItem();
					btnQu.setText(quValues.get(quPoint).names);
					break;
				default:
					break;
				}
				user_diag.dismiss();
			}
		});
		TextView nameshow=(TextView)viewMain.findViewById(R.id.showname);
		nameshow.setText(name);
		// The wheel always starts at item 0, so confirming without scrolling picks the first
		// entry.
		sheng = (WheelView) viewMain.findViewById(R.id.pro_ac);
		ArrayWheelAdapter<String> ada=new ArrayWheelAdapter<String>(values);
		sheng.setAdapter(ada);
		sheng.setCurrentItem(0);
		return viewMain;
	}
	void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/** 注册提交 */
	public void OnRegist(View v){
		// The checks run top to bottom and stop at the first empty trimmed field: it is scrolled
		// to the top, focused and shaken. Only after every check passes for the selected type, and
		// the network check passes, is a User built and sent.
		if(etName.getText().toString().trim().equals("")){
			findViewById(R.id.ScrollView).scrollTo(0, 0);
			etName.requestFocus();
			findViewById(R.id.layout_name).startAnimation(anim);
			return;
		}else if(etPwd.getText().toString().trim().equals("")){
			findViewById(R.id.ScrollView).scrollTo(0, 0);
			etPwd.requestFocus();
			findViewById(R.id.layout_pwd).startAnimation(anim);
			return;
		}else if(etPwdConf.getText().toString().trim().equals("")){
			findViewById(R.id.ScrollView).scrollTo(0, 0);
			etPwdConf.requestFocus();
			findViewById(R.id.layout_pwdConf).startAnimation(anim);
			return;
		}else if(etRealName.getText().toString().trim().equals("")){
			findViewById(R.id.ScrollView).scrollTo(0, 0);
			etRealName.requestFocus();
			findViewById(R.id.layout_realName).startAnimation(anim);
			return;
		}else if(etPhone.getText().toString().trim().equals("")){
			findViewById(R.id.ScrollView).scrollTo(0, 0);
			etPhone.requestFocus();
			findViewById(R.id.layout_phone).startAnimation(anim);
			return;
		}else if(etAddressDetail.getText().toString().trim().equals("")){
			findViewById(R.id.ScrollView).scrollTo(0, 0);
			etAddressDetail.requestFocus();
			findViewById(R.id.layout_addressDetail).startAnimation(anim);
			return;
		}else if(rbZhixiao.isChecked()){
			if(etCard.getText().toString().trim().equals("")){
				findViewById(R.id.ScrollView).scrollTo(0, 0);
				etCard.requestFocus();
				findViewById(R.id.layout_card).startAnimation(anim);
				return;
			}else if(etBank.getText().toString().trim().equals("")){
				findViewById(R.id.ScrollView).scrollTo(0, 0);
				etBank.requestFocus();
				findViewById(R.id.layout_bank).startAnimation(anim);
				return;
			}
		}else if(rbFenxiao.isChecked()){
			// For this type the company name is required, and all three address levels must be
			// loaded with an index of 0 or more. The list that is filled in last by OnRegist
			// depends on that.
			if(etFirm.getText().toString().trim().equals("")){
				findViewById(R.id.ScrollView).scrollTo(0, 0);
				etFirm.requestFocus();
				findViewById(R.id.layout_firm).startAnimation(anim);
				return;
			}else if(shengValues==null||shiValues==null||quValues==null||
					shengPoint<0||shiPoint<0||quPoint<0){
				findViewById(R.id.ScrollView).scrollTo(0, 0);
				findViewById(R.id.layout_address).startAnimation(anim);
				return;
			}
		}
		// Stops before any User is built when NetBusiness reports the network status as "close".
		if(NetBusiness.checkNetStatus(this)=="close"){
			Toast.makeText(this,"网络错误，请检查您的网络设置!",Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// Only the selected type's fields are filled in. The address ids are turned into strings
		// by joining them with an empty string, for example id 12 becomes "12".
		User user=new User();
		if(rbFenxiao.isChecked()){
			user.cityId=""+shiValues.get(shiPoint).id;
			user.cityName=shiValues.get(shiPoint).names;
			user.companyName=etFirm.getText().toString().trim();
			user.districtId=""+quValues.get(quPoint).id;
			user.districtName=quValues.get(quPoint).names;
			user.provinceId=""+shengValues.get(shengPoint).id;
			user.provinceName=shengValues.get(shengPoint).names;
		}else{
			user.bankCard=etCard.getText().toString().trim();
			user.bank=etBank.getText().toString().trim();
		}
		user.address=etAddressDetail.getText().toString().trim();
		user.passWord=etPwd.getText().toString().trim();
		user.phone=etPhone.getText().toString().trim();
		user.realName=etRealName.getText().toString().trim();
		// The type code sent to the server is 1 for the type with company and address fields and 2
		// otherwise.
		if(rbFenxiao.isChecked())
			user.types=1;
		else
			user.types=2;
		user.userName=etName.getText().toString().trim();
		
		//注册
		loading.setVisibility(View.VISIBLE);
		try {
			// Shows the overlay before sending; every outcome below posts a REGIST_* message for
			// handleMessage to handle.
			NetBusiness.regist(user, new RequestResultCallback() {
				@Override
				public void onSuccess(Object response, Header[] headers) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject("" + response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The message starts as a failure with a generic text. It becomes a success
					// only when the body parses and errcode reads as 0, so a body that cannot be
					// parsed is reported as that generic failure.
					Message msg = handler.obtainMessage();
					msg.what = REGIST_FAIL;
					msg.obj = "未知错误";
					if (jsonObject != null) {
						if (jsonObject.optInt("errcode")==0) {// 成功
							msg.what = REGIST_SUCCESS;
						} else {// 失败
							if (jsonObject.has("errmsg")) {
								msg.obj = jsonObject.optString("errmsg");
							} else {
								msg.obj = "未知错误";
							}
						}
					}
					handler.sendMessage(msg);
				}

				@Override
				public void onFail(Exception error) {
					Log.d("tag", "" + error);
					Message msg = handler.obtainMessage();
					msg.what = REGIST_FAIL;
					msg.obj = error.getMessage();
					handler.sendMessage(msg);
				}
			}, requestList);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = REGIST_FAIL;
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 登录界面
	 * */
	public void onLogin(View v){
		startActivity(new Intent(this,LoginActivity.class));
	}
	
	/**
	 * 注册协议
	 * */
	public void onPact(View v){
		Intent intent = new Intent(RegistActivity.this, WebActivity.class);
		intent.putExtra("title", "用户注册协议");
		// The agreement page depends on the selected type; if neither radio button is checked, the
		// intent carries no url extra.
		if (rbFenxiao.isChecked()) {
			intent.putExtra("url","http://portal.example/material_showDescs.action?id=3697");
		} else if (rbZhixiao.isChecked()) {
			intent.putExtra("url", "http://portal.example/material_showDescs.action?id=3698");
		}
		startActivity(intent);
		
	}
}
