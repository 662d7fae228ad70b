/*
 * Keeps the app's local SQLite store of chat messages, user profiles, contacts and notifications,
 * and maps its rows to model objects. DatabaseHelper creates the four tables at schema version 2
 * and, when upgrading from version 1, rebuilds only userinfo. open() must be called before any
 * query or write, because they all use the database field it sets; close() releases the helper.
 * Contacts and profiles are saved by deleting matching rows and inserting again. Messages are
 * skipped when a row with the same recipient, content and time exists. Unread counts are scoped to
 * App.getCurrentUser's username.
 */
package com.peldatro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldatro.App;
import com.peldatro.api.model.Contact;
import com.peldatro.api.model.Notify;
import com.peldatro.model.UserInfo;
import com.peldatro.model.UserMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 封装所有app用到的表
 * 
 */


public class DBAdapter {
	static String TAG = "DBAdapter";
	private DatabaseHelper dbHelper;
	/**
	 * Null until open() succeeds; every data method dereferences it.
	 */
	private SQLiteDatabase database;
	/**
	 * Set true by a successful open() and false by close().
	 */
	private boolean opened = false;
	/**
	 * Kept for building the helper and for reading preferences in getUnreadNotifyCount.
	 */
	private final Context context;

	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(final Context context) {
			// Raising the version number makes SQLiteOpenHelper call onUpgrade on existing
			// databases.
			super(context, "com.peldatro.db", null, 2);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			// A failure is printed and swallowed, leaving only the tables created before it.
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS messages (_id INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT,toUsername TEXT,sessionKey TEXT,time INTEGER,isRead BOOLEAN,content TEXT,jsonData TEXT);");
				db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT,nickname TEXT,sex INTEGER,sign TEXT,update_date INTEGER,mark TEXT);");
				db.execSQL("CREATE TABLE IF NOT EXISTS contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT,friendName TEXT,nickname TEXT,groupName TEXT,memoName TEXT,addDate INTEGER);");
				// notify is keyed on the notification's own id, not an autoincrement, so inserting
				// an id already stored fails. Its dates are TEXT, so comparisons on them are
				// textual.
				db.execSQL("CREATE TABLE IF NOT EXISTS notify (id INTEGER PRIMARY KEY,toUser TEXT,title TEXT,content TEXT,jsonData TEXT,addDate TEXT,beginDate TEXT,endDate TEXT,state TEXT,type INTEGER);");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int currentVersion) {
			// Only a version-1 database is migrated: userinfo is dropped and recreated, losing its
			// rows, while the other tables keep theirs.
			if (oldVersion == 1) {
				db.execSQL("DROP TABLE userinfo");
				db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT,nickname TEXT,sex INTEGER,sign TEXT,update_date INTEGER,mark TEXT);");
			}
		}
	}

	public DBAdapter(final Context ctx) {
		this.context = ctx;
		// The database is not opened here; open() does that.
		dbHelper = new DatabaseHelper(this.context);
	}

	/**
	 * 更新联系人，旧记录将会被删除后重新插入最新的数据
	 * 
	 * @param contact
	 *            联系人对象
	 * @return 插入操作返回的值，如果是-1则表示失败
	 */
	public final long replaceContact(final Contact contact) {
		// Delete and insert run as separate statements, and any exception is printed with -1
		// returned. String.valueOf turns a null username or friend into the text "null", which
		// then becomes the value matched.
		long result = -1;
		try {
			// 先删除原有记录
			database.delete("contact", String.format("%s=? and %s=?", 
					"username",
					"friendName"), new String[] {
					String.valueOf(contact.getUsername()),
					String.valueOf(contact.getFriend()) });
			// 插入新记录
			result = database.insert("contact", null, contact.getContentValues());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 保存或更新用户信息
	 * 
	 * @param userInfo
	 *            用户信息
	 * @return 插入操作返回的值，如果是-1则表示失败
	 */
	public final long saveUserInfo(final UserInfo userInfo) {
		// Stamps the profile with the current time in milliseconds before it is written. Unlike
		// replaceContact, this method lets exceptions reach the caller.
		userInfo.setUpdateDate((new Date()).getTime());
		// 先删除原有的用户信息记录（如果有的话）
		database.delete("userinfo", "username" + "=?",
				new String[] { String.valueOf(userInfo.getUsername()) });
		return database.insert("userinfo", null,
				userInfo.getContentValues());
	}

	/**
	 * @param message
	 *            消息对象
	 * @return 如果已存在，则返回-1，否则为插入操作返回的值
	 */
	public final long saveMessage(final UserMessage message) {
		// 判断是否重复（发送者、发送内容、发送日期），如果重复则不许保存
		Cursor c = database.rawQuery(String.format(
				"SELECT * FROM %s WHERE %s=? and %s=? and %s=? LIMIT 1",
				"messages", "toUsername",
				"content", "time"),
				new String[] { message.getToUsername(), message.getContent(),
						message.getTime() + "" });

		// The match compares recipient, content and time only, not the sender. The time is bound
		// as text, such as "12345", and SQLite converts it to compare with the INTEGER column.
		if (c != null && c.moveToFirst()) {
			c.close();
			return -1;
		} else {
			if (c != null)
				c.close();
			return database.insert("messages", null,
					message.getContentValues());
		}
	}


	/**
	 * 保存联系人（更新联系人列表）
	 * 
	 * @param contacts
	 *            联系人信息列表
	 * @return 始终返回-1
	 */
	public final long saveContacts(final List contacts) {
		// Each contact goes through replaceContact, whose failures are swallowed one by one. The
		// result is -1 whatever happened, and a non-Contact element throws ClassCastException.
		Iterator iter = contacts.iterator();
		while (iter.hasNext()) {
			Contact contact = (Contact) iter.next();
			// 更新联系人
			replaceContact(contact);
		}

		return -1;
	}

	/**
	 * 插入聊天历史（同时避免插入重复消息）
	 * 
	 * @param msgs
	 *            消息列表
	 * @param isRead
	 *            是否已读
	 * @return 最后一次插入操作返回的值，没有插入则为-1
	 */
	public final long insertMessages(final List msgs, final boolean isRead) {
		// Holds the row id of the last insert; skipped duplicates leave it unchanged, so a list of
		// only duplicates returns -1.
		long result = -1;

		Iterator iter = msgs.iterator();
		while (iter.hasNext()) {
			// Each element must be a map holding username, toUsername and content, plus a Long
			// under time. A missing key throws NullPointerException, and another type for time
			// throws ClassCastException.
			HashMap msg = (HashMap) iter.next();
			ContentValues values = new ContentValues();
			values.put("username", msg.get("username")
					.toString());
			
			values.put("toUsername", msg.get("toUsername")
					.toString());
			
			values.put("content",
					msg.get("content").toString());
			
			values.put("time",
					(Long) msg.get("time"));
			
			// The one flag applies to every message in the list.
			values.put("isRead", isRead ? 1 : 0);
			
			values.put(
					"sessionKey",
					UserMessage.getSessionKey(msg.get("username").toString(),
							msg.get("toUsername").toString()));
			// 判断是否重复（发送者、发送内容、发送日期），如果重复则不许保存
			Cursor c = database.rawQuery(String.format(
					"SELECT * FROM %s WHERE %s=? and %s=? and %s=? LIMIT 1",
					"messages", "toUsername",
					"content", "time"),
					new String[] { msg.get("toUsername").toString(),
							msg.get("content").toString(),
							msg.get("time").toString() });
			// Each earlier message is inserted before the next one is checked, so a repeat later
			// in the same list is also skipped.
			if (c != null && c.moveToFirst()) {
				c.close();
				continue;
			} else {
				if (c != null)
					c.close();
				result = database.insert("messages", null, values);
			}

		}
		return result;
	}

	/**
	 * 打开数据连接
	 * 
	 * @return 当前实例
	 */
	public final DBAdapter open() {
		try {
			// On SQLException the error is printed and this is still returned with database left
			// as it was, so a chained open() gives the caller no sign of the failure.
			database = dbHelper.getWritableDatabase();
			opened = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return this;
	}

	

	/**
	 * 获取会话记录
	 * 
	 * @param sessionKey
	 * @return 该会话的聊天记录
	 */
	@SuppressWarnings("unchecked")
	public final List<UserMessage> getMessages(final String sessionKey) {
		// Returns one session's messages oldest first. The column order requested fixes the cursor
		// positions read below, and errors propagate to the caller.
		List<UserMessage> result = new ArrayList<UserMessage>();
		Cursor c = database.query("messages", new String[] {
				"username", "toUsername",
				"content", "isRead",
				"time", "jsonData" },
				"sessionKey" + "=?",
				new String[] { String.valueOf(sessionKey) },
				null, null, "time" + " ASC");

		while (c.moveToNext()) {
			UserMessage message = new UserMessage();
			message.setUsername(c.getString(0));
			message.setToUsername(c.getString(1));
			message.setContent(c.getString(2));
			message.setIsRead(c.getInt(3));
			message.setTime(c.getLong(4));
			message.setJsonData(c.getString(5));
			result.add(message);
		}

		c.close();

		return result;
	}

	/**
	 * 会话标记为已读
	 * 
	 * @param sessionKey
	 */
	public final int markSessionRead(final String sessionKey) {
		int result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("isRead", 1);
			// Marks every message of the session, sent or received. Returns the number of rows
			// changed, or 0 after a logged failure.
			result = database.update("messages", values,
					"sessionKey" + "=?",
					new String[] { String.valueOf(sessionKey) });
		} catch (Exception e) {
			MyLog.reportException(this, e);
		}

		return result;
	}

	/**
	 * 获取总的消息未读数
	 * 
	 * @return 总的未读数
	 */
	public final int getUnreadTotal() {
		int result = 0;
		try {
			// Counts unread messages addressed to the current user. If getCurrentUser or the query
			// fails, the error is logged and 0 is returned.
			Cursor c = database.rawQuery(String.format(
					"SELECT COUNT(*) FROM %s WHERE %s=? AND %s=0",
					"messages",
					"toUsername",
					"isRead"), new String[] { String.valueOf(App
							.getCurrentUser().getUsername()) });

			if (c != null && c.moveToFirst()) {
				result = c.getInt(0);
			}
		} catch (Exception e) {
			MyLog.reportException(this, e);
		}

		return result;
	}

	/**
	 * 获取某会话的消息未读数
	 * 
	 * @return 未读消息数
	 */
	public final int countUnread(final String sessionKey) {
		int result = 0;
		try {
			// Same count as getUnreadTotal, limited to one session.
			Cursor c = database.rawQuery(String.format(
					"SELECT COUNT(*) FROM %s WHERE %s=? AND %s=? AND isRead=0",
					"messages", "toUsername",
					"sessionKey"), new String[] {
					String.valueOf(App.getCurrentUser().getUsername()),
					String.valueOf(sessionKey) });

			if (c != null && c.moveToFirst()) {
				result = c.getInt(0);
			}
		} catch (Exception e) {
			MyLog.reportException(this, e);
		}

		return result;
	}

	public final long saveNotifications(final List notifies) {
		// Each notification is stamped with the current formatted time. The result is the last
		// insert's value: -1 for an empty list or when that insert failed, for example on a
		// duplicate id.
		long result = -1;
		Iterator iter = notifies.iterator();
		while (iter.hasNext()) {
			Notify tmp = (Notify) iter.next();
			tmp.setAddDate(CommonUtils.formatDateTime(new Date()));
			result = database.insert("notify", null,
					tmp.getContentValues());
		}
		
		return result;
	}

	/**
	 * 关闭数据库
	 */
	public final void close() {
		// Closing the helper closes the database it opened; open() must run again before any
		// further use.
		dbHelper.close();
		opened = false;
	}

	/**
	 * 清空数据
	 */
	public final void clearAll() {
		try {
			// All four deletes share one try, so a failure stops the deletes after it. Only rows
			// are removed; the tables stay.
			database.delete("contact", null, null);
			database.delete("messages", null, null);
			database.delete("notify", null, null);
			database.delete("userinfo", null, null);
		} catch (Exception e) {
			MyLog.reportException(TAG, e);
		}
	}

	/**
	 * 获取最新一条消息的时间
	 * 
	 * @return lastDate
	 */
	public final long getLastMessageTime() {
		try {
			// "DESC LIMIT 1" is appended to the ORDER BY text so only the newest time is fetched.
			// An empty table or an error yields 0.
			Cursor c = database.query("messages",
					new String[] { "time" }, null, null, null,
					null, "time" + " DESC LIMIT 1");
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 查找聊天记录中是否包含某个关键字
	 * 
	 * @param keyword
	 * @return 匹配的聊天记录
	 */
	@SuppressWarnings("unchecked")
	public final List<UserMessage> searchMessages(final String keyword) {
		List<UserMessage> result = new ArrayList<UserMessage>();
		// LIKE with the keyword wrapped in % finds it anywhere in content. A % or _ inside the
		// keyword acts as a wildcard, and a null keyword searches for the text "null".
		Cursor c = database.query("messages", new String[] {
				"username", "toUsername",
				"content", "isRead",
				"time", "jsonData" },
				"content" + " like ?", new String[] { "%" + keyword + "%" },
				null, null, null);

		while (c.moveToNext()) {
			UserMessage message = new UserMessage();
			message.setUsername(c.getString(0));
			message.setToUsername(c.getString(1));
			message.setContent(c.getString(2));
			message.setIsRead(c.getInt(3));
			message.setTime(c.getLong(4));
			message.setJsonData(c.getString(5));
			result.add(message);
		}

		c.close();

		return result;
	}

	/**
	 * 查找好友记录中是否包含某个关键字
	 * 
	 * @param keyword
	 * @return 匹配的好友记录
	 */
	@SuppressWarnings("unchecked")
	public final List searchContacts(final String keyword) {
		List result = new ArrayList();
		// Only nickname is searched. Here column 3 is memoName and column 4 is groupName, the
		// reverse of getContact and getAllContacts.
		Cursor c = database.query("contact", new String[] {
				"username", "friendName",
				"nickname", "memoName",
				"groupName" }, "nickname" + " like ?",
				new String[] { "%" + keyword + "%" }, null, null, null);

		while (c.moveToNext()) {
			Contact contact = new Contact();
			contact.setUsername(c.getString(0));
			contact.setFriend(c.getString(1));
			contact.setNickname(c.getString(2));
			contact.setMemoName(c.getString(3));
			contact.setGroup(c.getString(4));
			result.add(contact);
		}

		c.close();

		return result;
	}

	/**
	 * 查找指定用户的信息
	 * 
	 * @param username
	 * @return 用户信息
	 */
	public final UserInfo getUserInfo(final String username) {
		UserInfo result = null;
		Cursor c = database.query("userinfo", new String[] {
				"username", "nickname",
				"sex", "sign",
				"update_date", "mark" }, "username"
				+ "=?", new String[] { String.valueOf(username) }, null, null, null);

		// saveUserInfo deletes before inserting, so the first row is taken as the profile; the
		// result is null when there is none.
		if (c.moveToFirst()) {
			result = new UserInfo();
			result.setUsername(c.getString(0));
			result.setNickname(c.getString(1));
			result.setSex(c.getInt(2));
			result.setSign(c.getString(3));
			result.setUpdateDate(c.getLong(4));
			result.setMark(c.getString(5));
		}

		c.close();

		return result;
	}

	/**
	 * 获取最近发送的聊天列表
	 * 
	 * @return 聊天信息列表
	 */
	@SuppressWarnings("unchecked")
	public final List<UserMessage> getRecentSessions() {
		// Returns null rather than an empty list when the current user has no username.
		if (App.getCurrentUser().getUsername() == null) {
			return null;
		}

		List<UserMessage> result = new ArrayList<UserMessage>();
		try {
			// For each sessionKey, the row with the highest _id, meaning the one inserted last, is
			// kept. userinfo is joined where its username equals that session key, and results run
			// newest time first.
			Cursor c = database
					.rawQuery(String
							.format("SELECT %s FROM %s a left join %s b on a.%s=b.%s "
									+ "WHERE a._id IN ( SELECT MAX(`_id`) FROM %s GROUP BY %s) ORDER BY `%s` DESC",
									"a.username,toUsername,content,isRead,time,nickname,sex,sign,update_date", // exclude
																												// sessionKey
																												// and
																												// jsonData
									"messages", "userinfo",
									"sessionKey",
									"username",
									"messages",
									"sessionKey",
									"time"), null);

			while (c.moveToNext()) {
				UserMessage message = new UserMessage();
				message.setUsername(c.getString(0));
				message.setToUsername(c.getString(1));
				message.setContent(c.getString(2));
				message.setIsRead(c.getInt(3));
				message.setTime(c.getLong(4));

				// A non-null nickname means a profile was joined. Its username comes from the
				// message's sender column, and mark is not selected, so it stays unset.
				if (c.getString(5) != null) {
					UserInfo userInfo = new UserInfo();
					userInfo.setUsername(c.getString(0));
					userInfo.setNickname(c.getString(5));
					userInfo.setSex(c.getInt(6));
					userInfo.setSign(c.getString(7));
					userInfo.setUpdateDate(c.getLong(8));
					message.setUserInfo(userInfo);
				}

				result.add(message);
			}

			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取最新一天联系人的时间
	 * 
	 * @return lastDate
	 */
	public final long getLastContactAddDate() {
		try {
			// Same newest-row pattern as getLastMessageTime, applied to contact addDate.
			Cursor c = database.query("contact",
					new String[] { "addDate" }, null, null, null,
					null, "addDate" + " DESC LIMIT 1");
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 获取单一联系人
	 * 
	 * @param friendUserName
	 * @return 联系人对象
	 */
	public final Contact getContact(final String friendUserName) {
		// Matches friendName for any owning username; when several rows match, the first by
		// nickname ascending wins. addDate is read as milliseconds into a Date.
		Contact contact = null;
		try {
			// 调用数据库查询
			Cursor cursor = database.query(
					"contact",
					new String[] { "username",
							"friendName",
							"nickname",
							"groupName",
							"memoName",
							"addDate" }, String.format(
							"%s=?", 
							"friendName"),
					new String[] { String.valueOf(friendUserName) }, null, null,
					"nickname" + " ASC");

			// 遍历
			if (cursor.moveToNext()) {
				contact = new Contact();
				// 转换为对象
				contact.setUsername(cursor.getString(0));
				contact.setFriend(cursor.getString(1));
				contact.setNickname(cursor.getString(2));
				contact.setGroup(cursor.getString(3));
				contact.setMemoName(cursor.getString(4));
				contact.setAddDate(new Date(cursor.getLong(5)));
			}
			// 关闭游标
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return contact;
	}

	/**
	 * 从联系人列表中删除好友
	 * 
	 * @param friendUsername
	 */
	public final int deleteContact(final String friendUsername) {
		// Removes every row with this friendName whatever its username, and returns the count
		// deleted.
		return database.delete("contact", String.format("%s=?",
				"friendName"), new String[] { String.valueOf(friendUsername) });
	}

	/**
	 * 取得所有联系人
	 * 
	 * @return 联系人列表
	 */
	@SuppressWarnings("unchecked")
	public final List getAllContacts() {
		// An error partway through is printed, and the contacts read so far are returned.
		List result = new ArrayList();
		try {
			// 调用数据库查询
			Cursor cursor = database
					.query("contact",
							new String[] { "username",
									"friendName",
									"nickname",
									"groupName",
									"memoName",
									"addDate" }, null, null,
									null, null, "nickname"
									+ " ASC");

			// 遍历
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				// 转换为对象
				contact.setUsername(cursor.getString(0));
				contact.setFriend(cursor.getString(1));
				contact.setNickname(cursor.getString(2));
				contact.setGroup(cursor.getString(3));
				contact.setMemoName(cursor.getString(4));
				contact.setAddDate(new Date(cursor.getLong(5)));

				result.add(contact);
			}
			// 关闭游标
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/*
	 * NOTIFY
	 */

	/**
	 * 获取最新一条公告
	 * 
	 * @return Notify实体类
	 */
	public final Notify getLatestNotify() {
		Notify result = null;
		// beginDate is TEXT, so the latest is the greatest string. The columns are requested
		// alphabetically, which fixes the indexes below; the result is null when the table is
		// empty.
		Cursor c = database
				.query("notify", new String[] {
						"addDate",
						"beginDate", 
						"content",
						"endDate",
						"id",
						"jsonData",
						"state",
						"title",
						"toUser",
						"type" }, null, null, null, null,
						"beginDate" + " DESC LIMIT 1");

		if (c.moveToFirst()) {
			result = new Notify();
			result.setAddDate(c.getString(0));
			result.setBeginDate(c.getString(1));
			result.setContent(c.getString(2));
			result.setEndDate(c.getString(3));
			result.setId(c.getInt(4));
			result.setJsonData(c.getString(5));
			result.setState(c.getInt(6));
			result.setTitle(c.getString(7));
			result.setToUser(c.getString(8));
			result.setType(c.getInt(9));
		}

		c.close();
		return result;
	}

	/**
	 * 获取未读公告总数
	 * 
	 * @return 总数
	 */
	public final int getUnreadNotifyCount() {
		int result = 0;
		try {
			PrefsWrapper pw = new PrefsWrapper(context);
			// With no stored read timeline, the current time is used, so only notifications whose
			// addDate text sorts after now are counted.
			String notifyReadTimeline = pw.getString(
					"notify_read_timeline", false);
			pw.close();
			if (notifyReadTimeline == null
					|| notifyReadTimeline.length() == 0) {
				notifyReadTimeline = CommonUtils.formatDateTime(new Date());
			}

			Cursor c = database.rawQuery(String.format(
					"SELECT COUNT(*) FROM %s WHERE %s>?",
					"notify", "addDate"),
					new String[] { notifyReadTimeline });

			if (c != null && c.moveToFirst()) {
				result = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取所有公告
	 * 
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public final List getAllNotifies() {
		List result = new ArrayList();
		// Returns all notifications, ordered by beginDate text ascending.
		Cursor c = database
				.query("notify", new String[] {
						"addDate",
						"beginDate", 
						"content",
						"endDate",
						"id",
						"jsonData",
						"state",
						"title",
						"toUser",
						"type" }, null, null, null, null,
						"beginDate");

		while (c.moveToNext()) {
			Notify tmp = new Notify();
			tmp.setAddDate(c.getString(0));
			tmp.setBeginDate(c.getString(1));
			tmp.setContent(c.getString(2));
			tmp.setEndDate(c.getString(3));
			tmp.setId(c.getInt(4));
			tmp.setJsonData(c.getString(5));
			tmp.setState(c.getInt(6));
			tmp.setTitle(c.getString(7));
			tmp.setToUser(c.getString(8));
			tmp.setType(c.getInt(9));
			result.add(tmp);
		}

		c.close();
		return result;
	}
}
