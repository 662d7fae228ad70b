/*
 * Describes one chat message and maps it to database columns named by the F_ constants. Messages
 * are grouped into conversations by a session key, the username of whichever party is not the
 * current app user, computed from App.getCurrentUser when getContentValues is called.
 */
package com.peldatro.model;

import android.content.ContentValues;

import com.peldatro.App;

public class UserMessage {
	public static final String F_ID = "_id";
	public static final String F_USERNAME = "username";
	public static final String F_TO_USERNAME = "toUsername";
	public static final String F_CONTENT = "content";
	public static final String F_TIME = "time";
	public static final String F_IS_READ = "isRead";
	public static final String F_SESSION_KEY = "sessionKey";
	public static final String F_JSON_DATA = "jsonData";

	String username;
	String toUsername;
	String content;
	long time;
	private int isRead;
	private String jsonData;
	private UserInfo userInfo;
	/**
	 * Neither sendState nor userInfo is written by getContentValues, so both exist only in memory.
	 */
	private int sendState = 0;// 发送状态
	public static String getSessionKey(String sendUser, String toUser) {
		// Case-insensitive match against the current user; for example, when the current user is
		// "alice", her message to "bob" and bob's reply to her both get the key "bob".
		if (App.getCurrentUser().getUsername().equalsIgnoreCase(sendUser)) {
			return toUser;
		} else {
			return sendUser;
		}
	}

	public String getContent() {
		return content;
	}

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(F_USERNAME, this.username);
		cv.put(F_TO_USERNAME, this.toUsername);
		cv.put(F_CONTENT, this.content);
		cv.put(F_TIME, this.time);
		cv.put(F_IS_READ, this.isRead);
		// The session key has no field of its own; it is derived at write time from the sender,
		// the recipient and the current user.
		cv.put(F_SESSION_KEY, this.getSessionKey());
		cv.put(F_JSON_DATA, this.jsonData);
		return cv;
	}

	public int getIsRead() {
		return isRead;
	}

	public String getJsonData() {
		return jsonData;
	}

	public int getSendState() {
		return sendState;
	}

	public String getSessionKey() {
		return getSessionKey(username, toUsername);
	}

	public long getTime() {
		return time;
	}

	public String getToUsername() {
		return toUsername;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public String getUsername() {
		return username;
	}



	public void setContent(String content) {
		this.content = content;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setToUsername(String toUsername) {
		this.toUsername = toUsername;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
