package com.peldatro.ui.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Caches a line row's views and id. It is kept as the row view's tag so recycled rows skip
 * findViewById.
 */
public class LineCarownerMyLineAdapter$ViewHolder {
    public int lineId;
    final LineCarownerMyLineAdapter adapter;
    public int state;
    public TextView nameView;
    public TextView routeView;
    public TextView scheduleView;
    public Button toggleButton;
    public Button searchButton;

    public LineCarownerMyLineAdapter$ViewHolder(LineCarownerMyLineAdapter adapter) {
        this.adapter = adapter;
        state = 0;
        nameView = null;
        routeView = null;
        scheduleView = null;
        toggleButton = null;
        searchButton = null;
    }
}
