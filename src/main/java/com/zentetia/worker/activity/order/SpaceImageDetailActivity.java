/*
 * Opens a tapped work photo full screen and, when the caller passes the thumbnail's size, animates
 * it growing out of the thumbnail's place; tapping the image closes the screen with no transition.
 */
package com.zentetia.worker.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zentetia.worker.R;
import com.zentetia.worker.utils.ViewUtil;

/**
 * 施工照片大图：WorkImgAdapter / WorkImgAdapter2 传入 image（图片地址）以及缩略图在屏幕上的
 * locationX、locationY、width、height，从缩略图处放大到全屏；点击关闭。
 */
public class SpaceImageDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_space_image_detail);

		Intent intent = getIntent();
		ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
		ViewUtil.imageLoaderShow(this, intent.getStringExtra("image"), iv_image);
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});

		int width = intent.getIntExtra("width", 0);
		int height = intent.getIntExtra("height", 0);
		// Without both sizes there is nothing to grow from, so the image simply appears at full
		// size.
		if (width > 0 && height > 0) {
			// 先按缩略图大小缩放，再移到缩略图的位置，然后展开到全屏
			AnimationSet animationSet = new AnimationSet(true);
			// This ScaleAnimation pivots on the view's top-left corner, so with the translation
			// that corner starts at (locationX, locationY); for example a thumbnail 270 pixels
			// wide on a 1080-pixel screen starts at scale 0.25 and reaches 1 after 300 ms.
			animationSet.addAnimation(new ScaleAnimation((float) width / ViewUtil.getScreenWidth(), 1f,
					(float) height / ViewUtil.getScreenHeight(), 1f));
			animationSet.addAnimation(new TranslateAnimation(intent.getIntExtra("locationX", 0), 0,
					intent.getIntExtra("locationY", 0), 0));
			animationSet.setDuration(300);
			iv_image.startAnimation(animationSet);
		}
	}
}
