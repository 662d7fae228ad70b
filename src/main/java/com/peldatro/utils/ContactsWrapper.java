package com.peldatro.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.peldatro.R;

public abstract class ContactsWrapper {
	private static ContactsWrapper instance;

	public interface OnPhoneNumberSelected {
	}

	protected ContactsWrapper() {

	}

	/**
	 * Lazily picks "ContactsUtils5" on SDK 5+ and "ContactsUtils3" otherwise. The class needs a
	 * no-arg constructor. Any reflection failure becomes IllegalStateException.
	 */
	public static ContactsWrapper getInstance() {
		if (instance == null) {
			String className = "com.peldatro.utils.ContactsUtils";
			if (Compatibility.isSdkAtLeast(Build.VERSION_CODES.ECLAIR)) {
				className += "5";
			} else {
				className += "3";
			}
			try {
				instance = Class.forName(className)
						.asSubclass(ContactsWrapper.class).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	/**
	 * Returns true if the number could be a phone number
	 */
	protected static boolean isPhoneNumber(CharSequence number) {
		// Accepts digits, space, - ( ) . + # * and ASCII letters. An empty string returns true;
		// null throws.
		int len = number.length();
		for (int i = 0; i < len; i++) {
			char c = number.charAt(i);
			if ((c >= '0') && (c <= '9') || (c == ' ') || (c == '-')
					|| (c == '(') || (c == ')') || (c == '.') || (c == '+')
					|| (c == '#') || (c == '*') || (c >= 'A') && (c <= 'Z')
					|| (c >= 'a') && (c <= 'z')) {
			} else {
				return false;
			}
		}
		return true;
	}

	abstract public Cursor queryContacts(Context context,
			CharSequence constraint);

	/**
	 * Loads a Bitmap containing the contact's picture, falling back to the
	 * given default drawable.
	 * 
	 * @param context
	 *            the application's environment
	 * @param contactUri
	 *            the contact's URI, may be null
	 * @param defaultResId
	 *            drawable used when the contact has no picture
	 * @return a bitmap containing the contact's picture or the default one
	 */

	abstract public Bitmap loadPhoto(Context context,final Uri contactUri, Integer defaultResId);
	
	public final Bitmap loadContactPhoto(Context context, String contactId) {
		Bitmap photo = null;
		// A null or empty id goes straight to the default picture. The id must parse as a long, or
		// new Long throws NumberFormatException.
		if (contactId != null && contactId.length() > 0) {
			photo = loadPhoto(context,
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(
							contactId)), R.drawable.ic_contact_picture);
		} else {
			BitmapDrawable photoDrawable = (BitmapDrawable) context
					.getResources().getDrawable(R.drawable.ic_contact_picture);
			if (photoDrawable != null) {
				photo = photoDrawable.getBitmap();
			}
		}
		return photo;
	}

}
