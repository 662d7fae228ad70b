/*
 * Client for the "message" endpoint. The constructor builds an IMessageAPI proxy at
 * LocalPrefs.hessianUrl plus "message", and each method forwards its arguments unchanged, so
 * HessianHttpProxy's cookie, retry and re-login handling applies to every call.
 */
package com.peldatro.hessian;

import com.peldatro.api.model.Contact;
import com.peldatro.api.model.RequestResult;
import com.peldatro.utils.LocalPrefs;

import java.util.List;

public class MessageApi {

	MyHessianFactory factory;
	/**
	 * Each MessageApi has its own factory and proxy but shares the static cookie and retry count.
	 */
	IMessageAPI api;

	/**
	 * A malformed URL is only printed and leaves api null, so each later call throws
	 * NullPointerException.
	 */
	public MessageApi() {

		String url = LocalPrefs.hessianUrl + "message";
		factory = new MyHessianFactory();
		try {
			api = (IMessageAPI) factory.create(IMessageAPI.class, url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public RequestResult getMessage(String userId, long data) {
		return api.getMessage(userId, data);
	}
	
	public RequestResult getUerinfo(String userId) {
		return api.getUerinfo(userId);
	}
	
	@SuppressWarnings("unchecked")
	public RequestResult send(String sender, String message,String recver) {
		return api.send(sender,message,recver);
	}
	
	
	@SuppressWarnings("unchecked")
	public RequestResult getContact(String userId,long data) {
		return api.getContact(userId,data);
	}
	
	
	public RequestResult addContact(Contact contact) {
		return api.addContact(contact);
	}
	
	@SuppressWarnings("unchecked")
	public RequestResult getPhone(String userId) {
		return api.getPhone(userId);
	}
	
	@SuppressWarnings("rawtypes")
	public RequestResult findContactByPhone(String userId,List phone) {
		return api.findContactByPhone(userId,phone);
	}
	
	public RequestResult delContact(Contact contact) {
		return api.delContact(contact);
	}
}
