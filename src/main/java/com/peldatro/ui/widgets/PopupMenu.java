/*
 * Builds a bottom-anchored popup list of text items whose title shows the last item picked.
 * setItems must run before show, and before setTitle has any effect: it inflates the layout, keeps
 * the title view, fills a SimpleAdapter from the strings and creates the PopupWindow that show and
 * dismiss use. A tap on a row reads that row's text, hands it with this menu to the
 * OnMenuItemClickListener, and then copies it into the title. Calling setItems again builds a new
 * view and window, replacing the earlier ones.
 */
package com.peldatro.ui.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.peldatro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Popup menu.
 */
public class PopupMenu {
	/**
	 * Keys of each row map in the adapter; only ITEM_TEXT is bound to a view.
	 */
	public static final String ITEM_ICON = "icon";
	public static final String ITEM_TEXT = "text";

	private Context context;
	private PopupWindow popupWindow;
	private int gravity;
	/**
	 * Assigned in setItems; null until then, which setTitle checks.
	 */
	TextView titleView;
	
	/**
	 * Read on each row tap; when null a tap neither reports the item nor updates the title.
	 */
	OnMenuItemClickListener itemClickListener;

	public PopupMenu(Context context, int gravity) {
		this.context = context;
		this.gravity = gravity;
	}

	/**
	 * Dismiss the pop window.
	 */
	public final void dismiss() {
		// Null until setItems has run, so dismiss is then a no-op.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Show the popup window.
	 * 
	 * @param parent
	 *            the parent
	 */
	public final void show(View parent) {
		// Requires setItems first, since popupWindow is only created there; the window is always
		// placed at the bottom with zero offsets.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}
	
	public final void setTitle(String title){
		if(titleView!=null){
			titleView.setText(title);
		}
	}

	/**
	 * Set the content items.
	 * 
	 * @param items
	 *            cannot be null
	 */
	public final void setItems(String[] items,
			OnMenuItemClickListener itemClickListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_menu_layout, null);
		titleView=(TextView)view.findViewById(R.id.menu_title);
		ListView listView = (ListView) view.findViewById(R.id.menu_items);

		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		// Each string becomes one row map; an empty array gives an empty list.
		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			// The icon entry is null and not among the adapter's from-keys below, so no image is
			// bound.
			m.put(ITEM_ICON, null);
			m.put(ITEM_TEXT, items[i]);
			data.add(m);
		}
		SimpleAdapter adapter = new SimpleAdapter(context, data,
				R.layout.popup_menu_item, new String[] { ITEM_TEXT },
				new int[] { R.id.menu_item_text });
		this.itemClickListener = itemClickListener;
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (PopupMenu.this.itemClickListener != null) {
					// The text is read back from the tapped row's view rather than the items
					// array, so the reported item is what the row displays.
					TextView itemTextView=(TextView)view.findViewById(R.id.menu_item_text);
					String item=itemTextView.getText().toString();
					PopupMenu.this.itemClickListener.onMenuItemClick(PopupMenu.this, item);
					// Runs after the callback, so a title the callback sets is overwritten with
					// the item.
					PopupMenu.this.titleView.setText(item);
				}
			}
		});

		// Width fills the parent and height wraps the list; the final true makes the window
		// focusable.
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Callback for item click.
	 */
	public interface OnMenuItemClickListener {

		/**
		 * Item has been clicked.
		 * 
		 * @param source
		 *            the menu the item belongs to
		 * @param item
		 *            the item
		 */
		void onMenuItemClick(PopupMenu source, String item);
	}
}
