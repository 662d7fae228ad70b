package com.peldatro.ui.widgets;

/**
 * Callback for item click.
 */
public interface PopupMenu$OnMenuItemClickListener {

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
