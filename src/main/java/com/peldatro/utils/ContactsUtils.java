/*
 * Looks up device contacts through the ContentResolver. findContactByPhone maps a phone number to
 * a contact id through the PhoneLookup filter URI, and getContactName maps that id to a display
 * name. Each query reads only the first row and closes its cursor.
 */
package com.peldatro.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * 通讯录查询
 */
public class ContactsUtils {

	/**
	 * 按电话号码查找联系人，返回联系人 id，找不到时为 null
	 */
	public static String findContactByPhone(Context context, String phone) {
		String contactId = null;
		// Uri.encode escapes characters such as + or spaces, so the number forms a single path
		// segment of the filter URI.
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(phone)), new String[] { ContactsContract.PhoneLookup._ID },
				null, null, null);
		// query can return null, in which case the result stays null.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				contactId = cursor.getString(0);
			}
			cursor.close();
		}
		return contactId;
	}

	/**
	 * 联系人的显示名称，找不到时为 null
	 */
	public static String getContactName(Context context, String contactId) {
		String name = null;
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME },
				ContactsContract.Contacts._ID + "=?", new String[] { contactId }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}
}
