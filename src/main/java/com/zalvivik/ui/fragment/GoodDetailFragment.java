/*
 * Shows one product's detail screen. The fragment is built with a category type and a Good, which
 * are saved to and restored from the instance-state bundle. onCreateView wires the views in
 * initView and starts a network fetch in initData. The fetch callbacks send LOAD_SUCCESS with a
 * GoodDetail, or LOAD_FAIL with a message, to handler, which hides the shared loading indicator
 * and on success calls initGood to fill the texts and a ScrollLayout gallery. run advances the
 * gallery every duration milliseconds and reposts itself until onDestroyView removes it.
 */
package com.zalvivik.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvivik.R;
import com.zalvivik.business.DatabaseBusiness;
import com.zalvivik.business.NetBusiness;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.Good;
import com.zalvivik.business.data.pojo.GoodDetail;
import com.zalvivik.business.data.pojo.Response;
import com.zalvivik.business.httplib.RequestResultCallback;
import com.zalvivik.ui.activity.LoginActivity;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.activity.ShowImageActivity;
import com.zalvivik.ui.view.ScrollLayout;
import com.zalvivik.ui.view.ScrollLayout.OnScreenChangeListener;

import org.apache.http.Header;

/**
 * The lint suppression covers the two-argument constructor. The data it sets is also written to
 * the bundle, so a fragment recreated through the empty constructor gets type and good back.
 */
@SuppressLint("ValidFragment")
public class GoodDetailFragment extends BaseFragment implements Runnable,
		OnTouchListener, OnScreenChangeListener {
	private ScrollLayout mScrollLayout;
	static final int LOAD_SUCCESS = 0;
	static final int LOAD_FAIL = 1;
	/**
	 * Index of the gallery screen now shown. Screen-change callbacks set it, and run steps it.
	 */
	private int currentItem;
	/**
	 * True while auto-scroll moves toward index 0. It flips at either end of the image list.
	 */
	private boolean isBack;
	GoodDetail goodDetail;
	TextView textView3, textView4, textView5;
	TextView textView2, goodName;
	/**
	 * Category selector: 1, 2 or 3 picks the title shown in initView, and any other value leaves
	 * the title empty.
	 */
	int type = 0;
	/**
	 * Quantity shown in list_item_cart_num. The minus button keeps it at 1 or more.
	 */
	int count = 1;
	EditText list_item_cart_num;

	ImageView image3;

	public GoodDetailFragment() {
	}

	public GoodDetailFragment(int type, Good good) {
		this.good = good;
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// On recreation the bundle overrides the fields, because the empty constructor leaves good
		// null and type 0, and initData reads good.id.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
			good = (Good) savedInstanceState.getSerializable("good");
		}
		View v = inflater.inflate(R.layout.fragment_good_detail, null);
		initView(v);
		initData();
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
		outState.putSerializable("good", good);
	}

	@Override
	public void onDestroyView() {
		// Cancels the pending auto-scroll post, so run no longer fires for a view that is being
		// torn down.
		mScrollLayout.removeCallbacks(this);
		super.onDestroyView();
	}

	/**
	 * Same increment as the plus button's listener, with the View-argument signature that XML
	 * onClick handlers use.
	 */
	public void onAddOneCart(View v) {
		count++;
		list_item_cart_num.setText("" + count);
	}

	void initView(View v) {
		v.findViewById(R.id.tv_call).setOnClickListener(
				new View.OnClickListener() {
					// 拨打电话
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which requires the call-phone permission.
						Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-12345678"));
						startActivity(phoneIntent);
					}
				});
		// Sets up the shared image loader before initGood calls displayImage.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(getActivity()));
		String title = "";
		if (type == 1)
			title = "挂机系列";
		else if (type == 2)
			title = "柜机系列";
		else if (type == 3)
			title = "云空调系列";
		((TextView) v.findViewById(R.id.title)).setText(title);
		textView3 = (TextView) v.findViewById(R.id.textView3);
		textView4 = (TextView) v.findViewById(R.id.textView4);
		textView5 = (TextView) v.findViewById(R.id.textView5);
		// textView3 later shows the market price, so it is drawn struck through next to the member
		// price in textView2.
		textView3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		textView3.getPaint().setAntiAlias(true);// 抗锯齿
		textView2 = (TextView) v.findViewById(R.id.textView2);
		list_item_cart_num = (EditText) v.findViewById(R.id.list_item_cart_num);
		image3 = (ImageView) v.findViewById(R.id.image3);
		mScrollLayout = (ScrollLayout) v.findViewById(R.id.ScrollLayout);
		// The gallery is sized to the full screen width and 85% of that in height; a
		// 1080-pixel-wide screen gives 1080 by 918.
		mScrollLayout.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels;
		mScrollLayout.getLayoutParams().height = (int) (mScrollLayout
				.getLayoutParams().width * 0.85);
		goodName = (TextView) v.findViewById(R.id.textView1);
		image3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until the detail has loaded, because pkImg comes from it.
				if (goodDetail == null)
					return;
				Intent intnt = new Intent(getActivity(), ShowImageActivity.class);
				intnt.putExtra("url", "http://www.shop-server.example" + goodDetail.pkImg);
				startActivity(intnt);
			}
		});
		v.findViewById(R.id.subonecart).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The step is a decrement followed by a clamp: from 1 it goes to 0 and
						// back to 1, so the quantity stays at 1 or more.
						count--;
						if (count < 1)
							count = 1;
						list_item_cart_num.setText("" + count);
					}
				});
		v.findViewById(R.id.addonecart).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						count++;
						list_item_cart_num.setText("" + count);
					}
				});

		v.findViewById(R.id.layout_xiangxi).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentTransaction trasection = getActivity().getSupportFragmentManager().beginTransaction();
						// Opens this good's description page in a WebFragment and puts it on the
						// back stack, so Back returns to this screen.
						trasection.replace(R.id.layout_point, new WebFragment("http://www.shop-server.example/appInterface/showGoodsDetailImg.htm?goodsId="
								+ good.id, "详细介绍"));
						trasection.addToBackStack(null);
						trasection.commit();
					}
				});

		v.findViewById(R.id.layout_guige).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FragmentTransaction trasection = getActivity().getSupportFragmentManager().beginTransaction();
						// Same pattern as the description button, but for the specifications page.
						trasection.replace(R.id.layout_point, new WebFragment("http://www.shop-server.example/appInterface/showGoodsSpecifications.htm?goodsId="
								+ good.id, "规格参数"));
						trasection.addToBackStack(null);
						trasection.commit();
					}
				});

		v.findViewById(R.id.btn_cart).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {

							// A user counts as logged in only with a non-null, non-empty userId.
							// Otherwise the login screen opens with the finish extra set to true.
							if (CacheData.user == null
									|| CacheData.user.userId == null
									|| CacheData.user.userId.equals("")) {
								Toast.makeText(getActivity(), "请先登录",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								intent.putExtra("finish", true);
								startActivity(intent);
							} else {
								// Only users whose types is 2 may add to the cart; anyone else
								// just gets a toast.
								if (CacheData.user.types == 2) {
									// The quantity text is parsed first. Text that is not an
									// integer throws, the catch below handles it, and nothing is
									// added and no success toast shows.
									DatabaseBusiness.addGoodToCart(
												getActivity(),
												good,
												Integer.parseInt(list_item_cart_num
														.getText().toString()
														.trim()));
									Toast.makeText(getActivity(), "成功加入购物车",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getActivity(),
											"您不是尊贵VIP，不能加购物车",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		v.findViewById(R.id.btn_order).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (CacheData.user == null
								|| CacheData.user.userId == null || CacheData.user.userId.equals("")) {
							Toast.makeText(getActivity(), "请先登录",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							intent.putExtra("finish", true);
							startActivity(intent);
						} else {
							if (CacheData.user.types == 2) {
								try {
									// Adds the good only when isExit returns null for its id, so a
									// good already in the cart is not added again. Any failure
									// shows a toast and returns before the cart opens.
									if (DatabaseBusiness.isExit(getActivity(),
											good.id) == null)
										DatabaseBusiness.addGoodToCart(
												getActivity(),
												good,
												Integer.parseInt(list_item_cart_num
														.getText().toString()
														.trim()));

								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(getActivity(), "加入购物车失败",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Whether the good was just added or was already there, the cart
								// screen replaces this one.
								FragmentTransaction trasection = getActivity().getSupportFragmentManager().beginTransaction();
								trasection.replace(R.id.layout_point, new FragmentCart());
								trasection.addToBackStack(null);
								trasection.commit();
							} else {
								Toast.makeText(getActivity(), "您不是尊贵VIP，不能直接下单",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	void initGood() {
		// Does nothing once the fragment is detached, because each new ImageView needs the
		// activity as its context.
		if(getActivity()!=null){
		if (goodDetail != null) {
			// Builds one full-size, stretched ImageView per image entry and adds it to the gallery
			// as one screen.
			for (int i = 0; i < goodDetail.imageList.size(); i++) {
				ImageView img = new ImageView(getActivity());
				img.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				img.setScaleType(ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(
						"http://www.shop-server.example" + goodDetail.imageList.get(i).imgUrl, img,
						CacheData.getOption());
				mScrollLayout.addView(img);

				// Copied into a final local so that each click listener opens its own image's URL.
				final String url = "http://www.shop-server.example" + goodDetail.imageList
						.get(i).imgUrl;
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ShowImageActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}
				});
			}
			mScrollLayout.setOnTouchListener(this);
			// Starts the auto-scroll loop; each run call posts the next one.
			mScrollLayout.postDelayed(this, duration);
			mScrollLayout.setOnScreenChangeListener(new OnScreenChangeListener() {

				@Override
				public void onScreenChange(int currentIndex) {
					currentItem = currentIndex;
				}
			});
			mScrollLayout.setOnScreenChangeListener(this);
			mScrollLayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			ImageLoader.getInstance().displayImage(
					"http://www.shop-server.example" + goodDetail.pkImg, image3, CacheData.getOption());
			goodName.setText(goodDetail.name);
			// The member price goes in textView2, and the struck-through market price goes in
			// textView3.
			textView2.setText("￥ " + goodDetail.memberPrice);
			textView3.setText("￥ " + goodDetail.marketPrice);
			textView4.setText(goodDetail.model);
			textView5.setText(goodDetail.specificDec);
		}
		}
	}

	void initData() {
		try {
			// Fetches the detail for good.id. The callbacks only build Message objects and send
			// them to handler, which does all the view work.
			NetBusiness.getGooddetail(good.id, new RequestResultCallback() {

				@Override
				public void onSuccess(Object o, Header[] headers) {
					Response resp = NetBusiness.converToGoodDetail(o);
					Message msg = handler.obtainMessage();
					if (resp.isSuccess) {
						msg.what = LOAD_SUCCESS;
						msg.obj = resp.obj;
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
			// If the request cannot be started, the loading indicator is hidden so it does not
			// stay on screen.
			MainActivity.loading.setVisibility(View.GONE);
		}
	}

	Good good;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. It ignores messages once getActivity is null.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(getActivity()!=null){
			switch (msg.what) {
			case LOAD_SUCCESS:
				MainActivity.loading.setVisibility(View.GONE);
				goodDetail = (GoodDetail) msg.obj;
				initGood();
				break;
			case LOAD_FAIL:
				MainActivity.loading.setVisibility(View.GONE);
				if (msg.obj != null)
					Toast.makeText(getActivity(), msg.obj + "",
							Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	};
	/**
	 * Milliseconds between auto-scroll steps.
	 */
	private int duration = 7000;

	// Auto-scrolls the images back and forth, one screen per period
	@Override
	public void run() {
		// Ping-pong stepping: with 3 images the index runs 0, 1, 2, 1, 0, 1 and so on, reversing
		// on reaching the last index or 0.
		if (currentItem == goodDetail.imageList.size() - 1) {
			isBack = true;
		} else if (currentItem == 0) {
			isBack = false;
		}
		if (isBack) {
			currentItem--;
		} else {
			currentItem++;
		}
		// A manual swipe reported through onScreenChange moves currentItem, and the next step
		// continues from that screen.
		mScrollLayout.snapToScreen(currentItem);
		mScrollLayout.postDelayed(this, duration);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch is not consumed and the gallery still receives it.
		return false;
	}

	@Override
	public void onScreenChange(int currentIndex) {
		currentItem = currentIndex;
	}
}
