package com.peldatro.ui.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views and the order id bound to it. It is kept as the row view's tag and reused
 * when the row is recycled.
 */
class LineCarownerApplyAdapter$ViewHolder {
    public int orderId;
    final LineCarownerApplyAdapter adapter;
    public TextView nameView;
    public TextView remarkView;
    public TextView timeView;
    public Button acceptButton;
    public Button rejectButton;
    public ImageView avatar;

    public LineCarownerApplyAdapter$ViewHolder(LineCarownerApplyAdapter adapter) {
        this.adapter = adapter;
        nameView = null;
        remarkView = null;
        timeView = null;
        acceptButton = null;
        rejectButton = null;
        avatar = null;
    }
}
