/*
 * Remote contract behind MessageApi's "message" endpoint: reading a user's messages and contacts,
 * sending a message, user info and phone lookups, and adding, finding and deleting contacts, each
 * returning RequestResult.
 */
package com.peldatro.hessian;

import com.peldatro.api.model.Contact;
import com.peldatro.api.model.RequestResult;

import java.util.List;

public abstract interface IMessageAPI {

	public RequestResult getMessage(String userId, long data);

	public RequestResult getUerinfo(String userId);

	public RequestResult send(String sender, String message, String recver);

	public RequestResult getContact(String userId, long data);

	public RequestResult addContact(Contact contact);

	public RequestResult getPhone(String userId);

	public RequestResult findContactByPhone(String phone,
			@SuppressWarnings("rawtypes") List phoneList);

	public RequestResult delContact(Contact contact);
}
