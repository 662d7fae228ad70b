/*
 * A cursor-backed list of phone contacts with check boxes, used to pick numbers to invite. The
 * cursor must provide display name, phone number and contact id columns. Selection state lives in
 * a list of digit-only phone numbers that the caller supplies and shares. collectPhones,
 * toggleSelection and clearSelection change that list, and bindView sets each check box from it.
 * toggleSelection also ticks the visible row's box directly, and both cursor walks put the cursor
 * back to where they found it.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.ContactsWrapper;

import java.util.List;

public class InviteContacterAdapter extends ResourceCursorAdapter {

	public static class ViewHolder {

		private final InviteContacterAdapter adapter;
		
		public ImageView photoView;
		public TextView nameView;
		public TextView phoneView;
		public CheckBox checkBox;
		
		/**
		 * Contact id of the row bound most recently, set in bindView.
		 */
		public String contactId;
		
		private ViewHolder(InviteContacterAdapter adap) {
			adapter = adap;
			
			photoView = null;
			nameView = null;
			phoneView = null;
			checkBox = null;
			
			contactId = null;
		}
	}

	Context context;
	ListView listView;
	Cursor cursor;
	/**
	 * Starts as true. Changing it affects only rows bound afterwards.
	 */
	boolean showPhotos;
	/**
	 * Owned by the caller and changed in place. It holds phone numbers reduced to digits, and each
	 * number appears at most once.
	 */
	List selectedPhones;
	
	public InviteContacterAdapter(Context _context, ListView _listView,
								Cursor _cursor, List _selectedPhones) {
		// The layout given here is what super.newView inflates below.
		super(_context, R.layout.invite_contact_item, _cursor);
		context = _context;
		listView = _listView;
		showPhotos = true;
		selectedPhones = _selectedPhones;
	}
	
	// selects every phone number of the cursor, keeping the cursor position
	public final void collectPhones() {
		cursor = getCursor();
		
		int cursor_pos = cursor.getPosition();
		// moveToFirst then moveToPrevious puts the cursor just before row 0, so the loop's first
		// moveToNext visits row 0.
		cursor.moveToFirst();
		cursor.moveToPrevious();
		while (getCursor().moveToNext()) {

			String phone = cursor.getString(cursor
					.getColumnIndex(Phone.NUMBER));
			phone = CommonUtils.keepDigits(phone);
			// Numbers already in the list are skipped, so a number shared by two contacts is added
			// once.
			if (!selectedPhones.contains(phone)) {
				selectedPhones.add(phone);
			}
		}
		
		// Restores the saved position so the adapter's own cursor position is left unchanged.
		getCursor().moveToPosition(cursor_pos);
	}
	
	public final void toggleSelection(int listPos) {

		cursor = getCursor();
		
		int cursor_pos = cursor.getPosition();
		// listPos is taken as a cursor row. The number is read there and the old position is
		// restored before the selection changes.
		cursor.moveToPosition(listPos);
		
		String phone = cursor.getString(cursor
					.getColumnIndex(Phone.NUMBER));
		phone = CommonUtils.keepDigits(phone);
		
		cursor.moveToPosition(cursor_pos);
		
		boolean checked = false;
		// A number already selected is removed, otherwise it is added. checked ends up as the new
		// state.
		if (selectedPhones.contains(phone)) {
			selectedPhones.remove(phone);
		} else {
			selectedPhones.add(phone);
			checked = true;
		}

		// update the check box only when the row is currently visible
		int view_pos = listPos - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
		// Example: with listPos 12, a first visible position of 10 and 1 header, view_pos = 12 -
		// (10 - 1) = 3, which is the fourth child if that many are on screen.
		if (view_pos >= 0 && view_pos < listView.getChildCount()) {
			View view = listView.getChildAt(view_pos);
    		ViewHolder holder = (ViewHolder) view.getTag();

    		holder.checkBox.setChecked(checked);
		}
	}
	
	public final void setShowPhotos(boolean showPhotos) {
		this.showPhotos = showPhotos;
	}
	
	/**
	 * Empties the shared list. The check boxes already on screen keep their state until they are
	 * bound again.
	 */
	public final void clearSelection() {
		selectedPhones.clear();
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ViewHolder holder = (ViewHolder)view.getTag();
		
		final String userName = cursor.getString(cursor
				.getColumnIndex(Contacts.DISPLAY_NAME));
		String phoneNo = cursor.getString(cursor
				.getColumnIndex(Phone.NUMBER));
		String contactId = cursor.getString(cursor
				.getColumnIndex(Phone.CONTACT_ID));
		
		// Reduced to digits so it matches the stored entries, which are reduced the same way.
		String phone = CommonUtils.keepDigits(phoneNo);
		
		holder.nameView.setText(userName);
		holder.nameView.setText(userName);
		holder.phoneView.setText(phone);
		
		holder.contactId = contactId;

		// The photo is loaded during the bind and given rounded corners of radius 3. Without
		// photos or a contact id, the default head is used.
		if (showPhotos && contactId != null && contactId.length() > 0) {
    		Bitmap photo = ContactsWrapper.getInstance().loadContactPhoto(context, contactId);
    		photo = CommonUtils.roundCorners(photo, 3);
    		
        	holder.photoView.setImageBitmap(photo);
		} else {
			holder.photoView.setImageResource(R.drawable.default_contacter_head);
		}
		
		// Recycled views are always reset from the list, so a box never keeps a previous row's
		// state.
		if (selectedPhones.contains(phone)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Creates the holder once per inflated view and stores it as the tag that bindView reads.
		View view = super.newView(context, cursor, parent);
		
		ViewHolder holder = new ViewHolder(this);
		
		holder.photoView = (ImageView) view.findViewById(R.id.photo);
		holder.nameView = (TextView) view.findViewById(R.id.display_name);
		holder.phoneView = (TextView) view.findViewById(R.id.phone);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		
		view.setTag(holder);
		
		return view;
	}
}
