/*
 * Shows a titled list of strings in a dialog and reports the tapped position and string to an
 * optional listener before closing.
 */
package com.peldatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 列表选择对话框：显示标题和一列选项，点选一项后通知监听器并关闭
 */
public class ListPickerDialog extends Dialog {

	/**
	 * 选中某一项时的监听器
	 */
	public interface ItemSelectedListener {
		void onItemSelected(int position, String item);
	}

	private ItemSelectedListener itemSelectedListener;

	public ListPickerDialog(Context context, String title, final String[] items) {
		super(context);
		setTitle(title);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at click time, so it may be set after construction; with
				// none set, a tap only closes the dialog.
				if (itemSelectedListener != null) {
					// Position indexes the same array the adapter shows, so items[position] is the
					// tapped text.
					itemSelectedListener.onItemSelected(position, items[position]);
				}
				dismiss();
			}
		});
		setContentView(listView);
	}

	public void setItemSelectedListener(ItemSelectedListener listener) {
		itemSelectedListener = listener;
	}
}
