/*
 * Displays a credit value as up to five segment images. setCredit hides every segment and picks
 * one of four tiers from the value's size. Within that tier it reveals one more segment for each
 * threshold passed, and showSegment draws each one with the tier's image.
 */
package com.peldatro.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldatro.R;

/**
 * 信用值量度条
 *
 */

public class CreditBar extends LinearLayout {

	private Context context;
	private double level;
	private ImageView segment1;
	private ImageView segment2;
	private ImageView segment3;
	private ImageView segment4;
	private ImageView segment5;
	private ImageView[] segments;//所有的 灯
	
	public CreditBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public CreditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	

	/**
	 * 填充布局，初始化控件
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.credit_bar, this);
		
		segment1 = (ImageView) this.findViewById(R.id.credit_bar_segment1);
		segment2 = (ImageView) this.findViewById(R.id.credit_bar_segment2);
		segment3 = (ImageView) this.findViewById(R.id.credit_bar_segment3);
		segment4 = (ImageView) this.findViewById(R.id.credit_bar_segment4);
		segment5 = (ImageView) this.findViewById(R.id.credit_bar_segment5);
		segments = new ImageView[]{segment1, segment2, segment3, segment4, segment5};
	}
	
	/**
	 * 把第i个球设置为第n级的
	 * @param i
	 * @param n 1/2/3/4
	 */
	private void showSegment(int i, int n) {
		// Any n outside 1 to 4 makes the segment visible but keeps its current image.
		segments[i].setVisibility(VISIBLE);
		switch(n) {
		case 1:
			segments[i].setImageResource(R.drawable.segment1);
			break;
		case 2:
			segments[i].setImageResource(R.drawable.segment2);
			break;
		case 3:
			segments[i].setImageResource(R.drawable.segment3);
			break;
		case 4:
			segments[i].setImageResource(R.drawable.credit_item_4);
			break;
		}
	}
	/**
	 * 设置信用值
	 * @param credit
	 */
	public final void setCredit(double credit) {
		level = credit;
		segment1.setVisibility(GONE);
		segment2.setVisibility(GONE);
		segment3.setVisibility(GONE);
		segment4.setVisibility(GONE);
		segment5.setVisibility(GONE);
		// The tiers are up to 251, up to 10000, up to 500000, then anything above. For example,
		// 3000 falls in the second tier and passes 250, 500, 1000 and 2000, so it shows four
		// segments with the level-2 image. A value of 0 or below shows none.
		if(level <= 251) {
			if(level > 0)
				showSegment(0, 1);
			if(level > 10)
				showSegment(1, 1);
			if(level > 40)
				showSegment(2, 1);
			if(level > 90)
				showSegment(3, 1);
			if(level > 150)
				showSegment(4, 1);
		} else if (level <= 10000) {
			// A value just above 251 shows one segment here, because it passes only the 250
			// threshold. 251 itself shows all five tier-one segments.
			if(level > 250)
				showSegment(0, 2);
			if(level > 500)
				showSegment(1, 2);
			if(level > 1000)
				showSegment(2, 2);
			if(level > 2000)
				showSegment(3, 2);
			if(level > 5000)
				showSegment(4, 2);
		} else if (level <= 500000) {
			if(level > 10000)
				showSegment(0, 3);
			if(level > 20000)
				showSegment(1, 3);
			if(level > 50000)
				showSegment(2, 3);
			if(level > 100000)
				showSegment(3, 3);
			if(level > 200000)
				showSegment(4, 3);
		} else {
			// This test is always true in this branch, so at least one segment shows above 500000.
			if(level > 500000)
				showSegment(0, 4);
			if(level > 1000000)
				showSegment(1, 4);
			if(level > 2000000)
				showSegment(2, 4);
			if(level > 5000000)
				showSegment(3, 4);
			if(level > 10000000)
				showSegment(4, 4);
			
		}
	}
	
}
