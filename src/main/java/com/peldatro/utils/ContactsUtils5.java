/*
 * Reads phone-dialable contacts from the ContactsContract provider and loads contact photos.
 * ContactsWrapper.getInstance creates it by reflection when the SDK is ECLAIR or newer.
 * queryContacts takes one of two paths: with no filter it queries the Data table with its own
 * projection and selection, and with a filter it queries the phone filter URI using
 * contactColumns. loadPhoto decodes the contact's photo stream and falls back to a drawable
 * resource. The nested adapter tags each row view with its contact id and forwards section lookups
 * to its AlphabetIndexer.
 */
package com.peldatro.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;

import java.io.IOException;
import java.io.InputStream;

public class ContactsUtils5 extends ContactsWrapper {

	/**
	 * The *_INDEX constants are positions in this array (CONTACT_ID_INDEX 1 is contact_id,
	 * NAME_INDEX 5 is display_name), so reordering it shifts them. The unfiltered query uses a
	 * different projection order, so these indexes fit only cursors from the filtered path.
	 */
	private static final String[] contactColumns = { "_id", "contact_id",
			"data2", "data1", "data3", "display_name" }; // type=data2
													// number=data1
													// label=data3

	public static final int TYPE_INDEX = 2;
	public static final int NUMBER_INDEX = 3;
	public static final int LABEL_INDEX = 4;
	public static final int NAME_INDEX = 5;
	public static final int CONTACT_ID_INDEX = 1;

	private static class ContactCursorAdapter extends SimpleCursorAdapter
			implements SectionIndexer {

		protected ContactCursorAdapter() {
			super(null, 0, null, null, null);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
		}

		/**
		 * Each SectionIndexer method passes straight through to the indexer field.
		 */
		@Override
		public int getPositionForSection(int section) {
			return indexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return indexer.getSectionForPosition(position);
		}

		@Override
		public Object[] getSections() {
			return indexer.getSections();
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final View view = super.newView(context, cursor, parent);
			// Reads contact_id by name rather than by position, which works for both projections
			// queryContacts uses; the tag is a boxed Integer.
			int contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
			view.setTag(contactId);
			return view;
		}

		private AlphabetIndexer indexer;

	}

	@Override
	public final Cursor queryContacts(Context context,
			final CharSequence filterStr) {
		Cursor cursor = null;
		String queryString = "";
		String str = null;
		// A null or empty filter lists every named contact that has a phone number, a SIP address
		// on SDK 9+, or an IM entry whose custom protocol is sip.
		if (filterStr == null || filterStr.length() == 0) {// 显示所有记录
			Uri contact_uri = Uri
					.withAppendedPath(ContactsContract.Data.CONTENT_URI, "");// 设置URI
			String selection = ContactsContract.Data.DISPLAY_NAME
					+ " IS NOT NULL "
					+ " AND "
					+ "(("
					+ "mimetype='vnd.android.cursor.item/phone_v2' AND data1 IS NOT NULL "
					+ ") "
					+ (!Compatibility.isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD) ? ""
							: " OR mimetype='vnd.android.cursor.item/sip_address'")
					+ " OR "
					+ "(mimetype='vnd.android.cursor.item/im' "
					+ " AND data5=-1 AND data6='sip'"
					+ "))";
			// Below SDK 14 the appended text adds GROUP BY contact_id, with its leading and
			// trailing parentheses balancing the surrounding selection, so each contact yields one
			// row. On 14 and later, every matching data row is returned.
			if (!Compatibility.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {// <14小于安卓4.0
				selection += ") GROUP BY ( contact_id";
			}
			String sortOder = ContactsContract.Data.DISPLAY_NAME + " COLLATE "
					+ "LOCALIZED ASC" + queryString; // 显示结果会根据display_name进行排序
			cursor = context.getContentResolver().query(contact_uri,
					new String[] { ContactsContract.Data._ID,
							ContactsContract.Data.CONTACT_ID,
							ContactsContract.Data.DISPLAY_NAME,
							ContactsContract.Data.DATA1,
							ContactsContract.Data.DATA2 }, selection, null,
					sortOder);
		} else {
			Uri CONTENT_FILTER_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
			String normalizedFilter = "";
			if (filterStr != null) {
				// Normalizes the selection argument
				str = filterStr.toString();
				// optimization: already normalized ?
				if (isPhoneNumber(str)) {
					// Keypad letters become digits, so "ABC-1" becomes "222-1". isPhoneNumber
					// admits only digits, ASCII letters, and the symbols space - ( ) . + # *.
					normalizedFilter = PhoneNumberUtils
							.convertKeypadLettersToDigits(str);
					// An unchanged result means the text held no letters, so no separate
					// normalized form is kept.
					if (normalizedFilter.equals(str)) {
						normalizedFilter = "";
					} else {
						normalizedFilter = normalizedFilter.trim();
					}
				}
			}
			// The raw text, not the normalized form, is URI-encoded as a path segment, so "ann b"
			// is sent as "ann%20b" and the provider does the matching.
			Uri contact_uri = (str == null) || (str.length() <= 0) ? ContactsContract.Data.CONTENT_URI
					: Uri.withAppendedPath(CONTENT_FILTER_URI, Uri.encode(str));

			// Within one display name, rows are further ordered by phone type.
			String sortOder = ContactsContract.Data.DISPLAY_NAME + " COLLATE "
					+ "LOCALIZED ASC" + queryString + " ," // 显示结果会根据display_name进行排序
					+ ContactsContract.Data.DISPLAY_NAME + ","
					+ ContactsContract.CommonDataKinds.Phone.TYPE;

			cursor = context.getContentResolver().query(contact_uri,
					contactColumns, null, null, sortOder);

			if (normalizedFilter.length() > 0) {
			}
		}

		return cursor;
	}

	@Override
	public final Bitmap loadPhoto(final Context context, final Uri contactUri, Integer defaultResId) {
		final InputStream input;
		Bitmap photo = null;
		if (contactUri != null){
			// The stream is closed right after decoding, and an IOException on close is ignored
			// because the bitmap is already built.
			input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
			photo = BitmapFactory.decodeStream(input);
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached when the URI is null or no photo was decoded. defaultResId must be non-null and
		// name a bitmap drawable, or the unboxing or the cast throws.
		if (photo == null) {
			BitmapDrawable photoDrawable = (BitmapDrawable) context.getResources()
					.getDrawable(defaultResId);
			if (photoDrawable != null) {
				photo = photoDrawable.getBitmap();
			}
		}
		return photo;
	}
}
