package com.zenreren.practice.utily;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zenreren.practice.callbacks_and_listeners.CallBackForContacts;
import com.zenreren.practice.modle.ContactInfo;

import java.util.ArrayList;

/**
 * 读取通讯录. Runs off the main thread; the callback gets the contacts and all their numbers
 * joined by commas (for the batch query), also off the main thread.
 */
public class ContactInfoProvider {

	public static void getContact(final Context context, final CallBackForContacts callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
				StringBuilder phones = new StringBuilder();
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							String phone = cursor.getString(1);
							if (TextUtils.isEmpty(phone)) {
								continue;
							}
							phone = doProcessContactPhone(phone);
							ContactInfo info = new ContactInfo();
							info.setName(cursor.getString(0));
							info.setPhone(phone);
							contacts.add(info);
							if (phones.length() > 0) {
								phones.append(",");
							}
							phones.append(phone);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				callBack.getResult(contacts, phones.toString());
			}
		}).start();
	}

	/**
	 * Removes the spaces and dashes a phone book puts into numbers, e.g. "139 1234-5678" becomes
	 * "13912345678".
	 */
	protected static String doProcessContactPhone(String contact_phone) {
		return contact_phone.replaceAll(" ", "").replaceAll("-", "");
	}
}
