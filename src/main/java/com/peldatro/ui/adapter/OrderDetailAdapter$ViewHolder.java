package com.peldatro.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row view cache for the order detail list, created once per inflated row and kept as its tag.
 */
public class OrderDetailAdapter$ViewHolder {

	final OrderDetailAdapter adapter;
	public TextView stateView;
	public TextView timeView;
	public TextView remarkView;
	public ImageView iconView;
	public LinearLayout remarkLayout;

	public OrderDetailAdapter$ViewHolder(OrderDetailAdapter orderDetailAdapter) {
		this.adapter = orderDetailAdapter;
		this.stateView = null;
		this.timeView = null;
		this.remarkView = null;
		this.iconView = null;
		this.remarkLayout = null;
	}
}
