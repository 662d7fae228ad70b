/*
 * Shows a loading animation in the bottom-right corner of a given RelativeLayout. The constructor
 * inflates the animation view and adds that view to the layout, not the button itself. start looks
 * up the view's AnimationDrawable background and plays it, and stop halts it. stop depends on
 * start having stored the animation first.
 */
package com.peldatro.ui.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldatro.R;

public class CommonRefreshButton extends ImageButton{

	private View view;
	ImageView imageView;
	private Context context;
	AnimationDrawable animation;
	
	public CommonRefreshButton(Context context, RelativeLayout baseView) {
		super(context);
		this.context = context;
		//创建自定义布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.common_refresh_view, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(0, 0, 10, 20);
		view.setLayoutParams(lp);
		baseView.addView(view);
	}
	
	/**
	 * 开始加载动画
	 */
	public final void start() {
		imageView = (ImageView) view.findViewById(R.id.refresh_animation_imageview);
		animation = (AnimationDrawable) imageView.getBackground();
		if(animation != null) {
			animation.start();
		}
	}
	
	/**
	 * 停止动画播放
	 */
	public final void stop() {
		animation.stop();
		// Resetting to frame 0 leaves the stopped view showing the first frame.
		animation.selectDrawable(0); 
	}
}
