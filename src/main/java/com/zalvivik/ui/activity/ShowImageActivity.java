/*
 * Image viewer: loads the image at the url extra with the shared display options and closes when
 * tapped.
 */
package com.zalvivik.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvivik.R;
import com.zalvivik.business.data.cache.CacheData;

/**
 * 查看图片，extra: url
 */
public class ShowImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		ImageView image = (ImageView) findViewById(R.id.imageView);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The global ImageLoader is initialized with default settings here, before displayImage
		// uses it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image, CacheData.getOption());
	}
}
