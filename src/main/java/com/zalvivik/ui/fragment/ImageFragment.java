/*
 * Shows the home-page banner. onCreateView inflates the layout, and initData shows the shared
 * loading indicator and requests the banner image paths. The response reaches handler as
 * LOAD_SUCCESS with a list of path strings, or LOAD_FAIL with a message. On success, init adds one
 * stretched ImageView per path to the ScrollLayout and starts auto-scrolling. run moves the shown
 * screen back and forth every duration milliseconds and reposts itself until onDestroyView removes
 * the callback.
 */
package com.zalvivik.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvivik.R;
import com.zalvivik.business.NetBusiness;
import com.zalvivik.business.data.cache.CacheData;
import com.zalvivik.business.data.pojo.Response;
import com.zalvivik.business.httplib.RequestResultCallback;
import com.zalvivik.ui.activity.MainActivity;
import com.zalvivik.ui.view.ScrollLayout;
import com.zalvivik.ui.view.ScrollLayout.OnScreenChangeListener;

import java.util.ArrayList;

import org.apache.http.Header;

public class ImageFragment extends BaseFragment implements OnScreenChangeListener, Runnable, OnTouchListener
{
	private ScrollLayout mScrollLayout;
	public static final int LOAD_SUCCESS = 0;
    public static final int LOAD_FAIL = 1;
	/**
	 * Index of the banner screen now shown. onScreenChange sets it, and run steps it.
	 */
	private int currentItem;
    /**
     * True while auto-scroll moves toward index 0.
     */
    private boolean isBack;
    /**
     * Milliseconds between auto-scroll steps.
     */
    private int duration= 7000;

    private int [] imageIds = { R.drawable.ban1, R.drawable.ban2, R.drawable.ban3 };
    
    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.layout_image, null);
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(getActivity()));
		initData();
		return v;
	}
    
    
    void initData(){
    	try {
    		// Every outcome hides this indicator again: either handler case, or the catch below
    		// when the request cannot be started.
    		MainActivity.loading.setVisibility(View.VISIBLE);
			NetBusiness.getHomepageImageList(new RequestResultCallback() {
				
				@Override
				public void onSuccess(Object o, Header[] headers) {
					Response resp = NetBusiness.converToImageList(o);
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
			MainActivity.loading.setVisibility(View.GONE);
			e.printStackTrace();
		}
    }
    
    Handler handler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
    			switch (msg.what) {
				case LOAD_SUCCESS:
					MainActivity.loading.setVisibility(View.GONE);
					@SuppressWarnings("unchecked")
					ArrayList<String> list = (ArrayList<String>) msg.obj;
					// Builds the banner only while the view exists, because init looks up the
					// ScrollLayout through getView.
					if (getView() != null)
						init(list);
					break;
				case LOAD_FAIL:
					MainActivity.loading.setVisibility(View.GONE);
					// The toast needs an attached activity; when the message is null, the toast is
					// simply skipped.
					if (msg.obj != null && getActivity() != null)
						Toast.makeText(getActivity(), msg.obj+"",
								Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
    	}
    };
    
    void init(ArrayList<String> list){
		// Assigned here rather than in onCreateView, so the field stays null until a success
		// arrives; onDestroyView checks for that.
		mScrollLayout = (ScrollLayout) getView().findViewById(R.id.ScrollLayout);
		
		for (int i = 0; i < list.size(); i++) {
			ImageView img = new ImageView(getView().getContext());
			img.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			img.setScaleType(ScaleType.FIT_XY);
			// Each path is appended to the server base address to form the image URL.
			ImageLoader.getInstance().displayImage(
					"http://www.shop-server.example" + list.get(i), img,
					CacheData.getOption());
			mScrollLayout.addView(img);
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
		mScrollLayout.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
    }
	@Override
	public void onScreenChange(int currentIndex)
	{
		currentItem = currentIndex;
	}
	// Auto-scrolls the banner back and forth, one screen per period
	@Override
	public void run()
	{
		// The last index comes from the ScrollLayout's child count. With 3 children the index runs
		// 0, 1, 2, 1, 0, and the direction flips at each end.
		if (currentItem == mScrollLayout.getChildCount() - 1) {
            isBack = true;
        } else if (currentItem == 0) {
            isBack = false;
        }
        if (isBack) {
            currentItem--;
        } else {
            currentItem++;
        }
       
        mScrollLayout.snapToScreen(currentItem);
        mScrollLayout.postDelayed(this, duration);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}
	@Override
	public void onDestroyView()
	{
		// Null when no success ever arrived, and in that case no auto-scroll was posted.
		if (mScrollLayout != null)
			mScrollLayout.removeCallbacks(this);
		super.onDestroyView();
	}
}
