/*
 * Adds pull-to-refresh to a ListView through a header row whose height follows the finger. Touch
 * handling records the gesture start on down, resizes the header on moves made at the top of the
 * list, and on release either starts a refresh or collapses the header; scrollHandler then
 * animates the height by posting itself messages. setHeaderHeight alone sizes the header and flips
 * the arrow as the pull crosses refreshThreshold, setting readyToRefresh. While refreshInProgress
 * is set the header settles at the threshold; finishRefresh clears the flag and collapses it to
 * zero.
 */
package com.peldatro.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatro.R;

public class RefreshableListView extends ListView {

	private View headerView = null;
	private View refreshContainer = null;
	private ImageView arrowImage = null;
	private TextView statusText = null;
	private float touchStartY = 0;
	private float lastY = 0;
	private int lastChildTop = 0;
	private int startHeaderHeight = 0;
	private boolean touchDownSent = false;
	private boolean readyToRefresh = false;
	private boolean refreshInProgress = false;
	/**
	 * Pull height in pixels that arms a refresh and where the header rests during one; set to 50dp
	 * in initHeader, e.g. 100px at density 2.
	 */
	int refreshThreshold = 0;
	private OnRefreshListener refreshListener = null;

	// Shrinks the header step by step until it reaches the target height of the message type.
	final android.os.Handler scrollHandler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any what other than 0 or 1 leaves the target at 0.
			int minHeight = 0;
			switch (msg.what) {
			case 0: //refresh
				minHeight=refreshThreshold;
				break;
			case 1: //stop
				minHeight=0;
				break;
			}
			// arg1 is the current height; each step moves a tenth of the remaining distance, at
			// least 1px, until arg1 drops below the target: toward 100 from 180 it goes 180, 172,
			// 165, then 1px steps to 100, and 99 ends the loop, so the last height set is the
			// target.
			if (msg.arg1 >= minHeight) {
				setHeaderHeight(msg.arg1);
				int diff = (msg.arg1 - minHeight) / 10;
				if (diff == 0) {
					scrollHandler.sendMessage(scrollHandler.obtainMessage(
							msg.what, msg.arg1 - 1, 0));
				} else {
					scrollHandler.sendMessage(scrollHandler.obtainMessage(
							msg.what, msg.arg1 - diff, 0));
				}
			}
		}
	};

	public RefreshableListView(Context context) {
		super(context);
		initHeader();
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader();
	}

	private void setHeaderHeight(int headerHeight) {
		// At 0 or 1px the container is hidden, so a collapsed header shows nothing.
		if (headerHeight <= 1) {
			refreshContainer.setVisibility(View.GONE);
		} else {
			refreshContainer.setVisibility(View.VISIBLE);
		}
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		// LayoutParams here is the AbsListView kind that ListView inherits; it is null before the
		// header is laid out, so a fresh one is made.
		if (params == null) {
			params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		params.height = headerHeight;
		headerView.setLayoutParams(params);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) refreshContainer
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// Raises the container by half the shortfall from the threshold: threshold 100 and height
		// 40 give a margin of -30, reaching 0 at the threshold.
		layoutParams.topMargin=-refreshThreshold/2+headerHeight/2;
		refreshContainer.setLayoutParams(layoutParams);
		
		// Arrow and readyToRefresh change only when the height crosses the threshold; a height
		// equal to it changes neither, and each crossing rotates the arrow 180 degrees, so
		// crossing back restores it.
		if(!refreshInProgress){
			if (headerHeight > refreshThreshold && !readyToRefresh) {
				Animation animation = AnimationUtils.loadAnimation(getContext(),
						R.anim.flip_down);
				arrowImage.startAnimation(animation);
				statusText.setText("正在刷新推荐线路...");
				rotateArrow();
				readyToRefresh = true;
			} else if (headerHeight < refreshThreshold && readyToRefresh) {
				Animation animation = AnimationUtils.loadAnimation(getContext(),
						R.anim.flip_down);
				arrowImage.startAnimation(animation);
				statusText.setText("正在刷新推荐线路...");
				rotateArrow();
				readyToRefresh = false;
			}
		}
	}

	private void initHeader() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.pre160_route_list_header, null);
		refreshContainer = headerView.findViewById(R.id.refresh_container);
		arrowImage = (ImageView) headerView.findViewById(R.id.arrow_image);
		statusText = (TextView) headerView.findViewById(R.id.status_text);
		// As the first header it sits at list position 0, which performItemClick skips.
		addHeaderView(headerView);
		float scale = getContext().getResources().getDisplayMetrics().density;
		refreshThreshold = (int) (50 * scale);
		setHeaderHeight(0);
	}

	private void rotateArrow() {
		Drawable drawable = arrowImage.getDrawable();
		// Draws the current arrow rotated 180 degrees about its centre into a new bitmap of the
		// drawable's intrinsic size, which then replaces the image.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.save();
		canvas.rotate(180, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		canvas.restore();
		arrowImage.setImageBitmap(bitmap);
	}

	public final void finishRefresh() {
		arrowImage.setVisibility(View.VISIBLE);
		// The collapse starts from the threshold, where the header rests during a refresh.
		scrollHandler.sendMessage(scrollHandler.obtainMessage(1, refreshThreshold, 0));
		refreshInProgress = false;
		invalidateViews();
	}

	public final void setOnRefreshListener(
			OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only moves while the first row is visible can resize the header.
		if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& getFirstVisiblePosition() == 0) {
			float diff = ev.getY() - lastY;
			// The cast binds before the division, so the header grows by half the finger travel
			// above its touch-down height: a 160px drag from collapsed gives 80.
			int headerHeight = (int) (ev.getY() - touchStartY) / 2
					+ startHeaderHeight;
			if (headerHeight < 0) {
				headerHeight = 0;
			}
			ViewConfiguration configuration = ViewConfiguration.get(getContext());
			// Moves within the touch slop leave the header alone, so taps and jitter do not resize
			// it.
			if (Math.abs(touchStartY - ev.getY()) > configuration.getScaledTouchSlop()) {
				if (diff > 0) {
					if (getChildAt(0) != null && getChildAt(0).getTop() == 0) {
						setHeaderHeight(headerHeight);
						// Turning the move into a cancel keeps the list from scrolling or pressing
						// a row while the header is pulled.
						ev.setAction(MotionEvent.ACTION_CANCEL);
						touchDownSent = false;
					}
				} else if (diff < 0) {
					if (getChildAt(0) != null && getChildAt(0).getTop() == 0) {
						setHeaderHeight(headerHeight);
						// Once pushing up has brought the next row to the top, a synthetic down is
						// sent once so the list begins its own scroll; touchDownSent blocks
						// repeats until release or a downward move.
						if (getChildAt(1) != null && getChildAt(1).getTop() <= 1
								&& !touchDownSent) {
							ev.setAction(MotionEvent.ACTION_DOWN);
							touchDownSent = true;
						}
					}
				}
			}
			lastY = ev.getY();
		}
		boolean result = false;
		try{
			// Exceptions from the list's own dispatch are swallowed, and the event is then
			// reported unhandled.
			result = super.dispatchTouchEvent(ev);
		}catch(Exception e){
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running animation so the header stays under the finger, and
			// its current height becomes the base for this drag.
			scrollHandler.removeMessages(0);
			scrollHandler.removeMessages(1);
			touchStartY = ev.getY();
			lastY = touchStartY;
			if (headerView.getLayoutParams() != null) {
				startHeaderHeight = headerView.getLayoutParams().height;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			lastChildTop = getChildAt(0).getTop();
			break;
		case MotionEvent.ACTION_UP:
			if (!refreshInProgress) {
				// Armed: hide the arrow, notify the listener once, and animate from the release
				// height to the threshold.
				if (readyToRefresh) {
					arrowImage.setVisibility(View.INVISIBLE);
					statusText.setText("正在刷新推荐线路...");
					refreshInProgress = true;
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
					scrollHandler.sendMessage(scrollHandler.obtainMessage(0,
							(int) (event.getY() - touchStartY) / 2
									+ startHeaderHeight, 0));
				} else {
					// Not armed: collapse only when the list is at its top.
					if (getChildAt(0).getTop() == 0) {
						scrollHandler.sendMessage(scrollHandler.obtainMessage(1,
								(int) (event.getY() - touchStartY) / 2
										+ startHeaderHeight, 0));
					}
				}
			} else {
				// During a refresh any release returns the header to the threshold height.
				scrollHandler.sendMessage(scrollHandler.obtainMessage(0,
						(int) (event.getY() - touchStartY) / 2
								+ startHeaderHeight, 0));
			}
			touchDownSent = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	// Position 0 is the pull-to-refresh header.
	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (position == 0) {
			return true;
		} else {
			// Other positions are passed on shifted down by one, so the header is not counted.
			return super.performItemClick(view, position - 1, id);
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
