/*
 * Background service that, while it runs, repeats one sync round every 20 seconds on its own
 * thread: it pulls new messages, notifies and contacts into the local database, then asks the
 * location client for a fix. The location listener stores each new fix locally and on the server.
 * The round's counts of new messages and notifies decide whether a status-bar alert is posted,
 * which happens only while homeOpen is false. onStartCommand starts the thread and the location
 * client once, and onDestroy stops both.
 */
package com.peldatro.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.MessageApi;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.FriendContacterFragMent;
import com.peldatro.ui.FriendMsgFragMent;
import com.peldatro.ui.WelcomActivity;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.DBAdapter;
import com.peldatro.utils.MyLog;

import java.util.Date;
import java.util.List;

/**
 * 后台服务：用户登录后定时同步消息、公告和好友，记录当前位置，界面未打开时在状态栏提醒
 */
public class ShareCarService extends Service {

	/**
	 * True while HomeActivity is alive; status-bar alerts are posted only when it is false.
	 */
	public static boolean homeOpen = false;

	/**
	 * Milliseconds slept after each round, so rounds start 20 s apart plus the time the round
	 * itself takes.
	 */
	static final long SYNC_INTERVAL = 20000;
	/**
	 * A single id, so each new alert replaces the previous one in the status bar instead of
	 * stacking.
	 */
	static final int NOTIFY_ID = 1;
	static final String CHANNEL_ID = "share_car";

	/**
	 * Volatile because onDestroy writes it on the main thread while the sync thread reads it in
	 * its loop condition.
	 */
	private volatile boolean running = false;
	private Thread syncThread = null;
	/**
	 * Time string of the last fix that was stored, used to drop repeated deliveries of the same
	 * fix.
	 */
	private String lastFixTime = null;
	private LocationClient locationClient = null;

	/**
	 * Reports whether any running service in the system list has this class's name, so callers can
	 * avoid starting a second instance needlessly.
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (ShareCarService.class.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Started again on every HomeActivity resume while it looks stopped; one loop is enough.
		if (syncThread == null) {
			running = true;
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(locationListener);
			locationClient.start();
			syncThread = new Thread("ShareCarSync") {
				@Override
				public void run() {
					while (running) {
						// The user is read again each round, so a logout or login takes effect on
						// the next round; with no username the round is skipped but the loop keeps
						// sleeping.
						String username = App.getCurrentUser().getUsername();
						if (username != null && username.length() > 0) {
							sync(username);
						}
						try {
							Thread.sleep(SYNC_INTERVAL);
						} catch (InterruptedException e) {
							// An interrupt from onDestroy ends the thread at once instead of after
							// the remaining sleep.
							return;
						}
					}
				}
			};
			syncThread.start();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which runs this
		// method again with a null syncThread.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The flag is cleared before the interrupt, so the loop stops whether the thread is
		// sleeping or in the middle of a round.
		running = false;
		if (syncThread != null) {
			syncThread.interrupt();
			syncThread = null;
			// The location client is stopped only here, because it exists only when the sync
			// thread was started.
			locationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * One round: messages, notifies, contacts and the current position, then the alert.
	 */
	final void sync(String username) {
		int newMessages = 0;
		int newNotifies = 0;
		DBAdapter db = new DBAdapter(this);
		db.open();
		try {
			// 消息
			long last = db.getLastMessageTime();
			RequestResult r = new MessageApi().getMessage(username, last);
			if (r.isCorrect()) {
				List msgs = (List) r.getObj("messages");
				if (msgs != null && msgs.size() > 0) {
					int unread = db.getUnreadTotal();
					// The first load is history and is stored as read, as the message tab does.
					db.insertMessages(msgs, last == 0);
					// New messages are the rise in the unread total: 3 unread before and 7 after
					// gives 4. A first load stored as read gives 0.
					newMessages = db.getUnreadTotal() - unread;
					FriendMsgFragMent.needRefresh = true;
				}
			}

			// 公告：比本地最新一条更新的
			Notify latest = db.getLatestNotify();
			// With no stored notify, or one without a begin date, the stamp stays null and the
			// server is asked from time 0.
			Date stamp = latest == null || latest.getBeginDate() == null ? null : CommonUtils.parseDateTime(latest.getBeginDate());
			r = new UserApi().getNotify(username, stamp == null ? 0 : stamp.getTime());
			if (r.isCorrect()) {
				List notifies = (List) r.getObj("notifies");
				if (notifies != null && notifies.size() > 0) {
					int stored = db.getAllNotifies().size();
					db.saveNotifications(notifies);
					// As with messages, the first load is history and raises no alert. A notify
					// already stored is not inserted again, so only the rows added count.
					newNotifies = latest == null ? 0 : db.getAllNotifies().size() - stored;
					FriendMsgFragMent.needRefresh = true;
				}
			}

			// 好友
			r = new MessageApi().getContact(username, db.getLastContactAddDate());
			if (r.isCorrect()) {
				List contacts = (List) r.getObj("contacts");
				if (contacts != null && contacts.size() > 0) {
					db.saveContacts(contacts);
					FriendContacterFragMent.contactsChanged = true;
				}
			}
		} catch (Exception e) {
			// Any failure in the three steps is reported and ends the database part of the round,
			// and the finally block still closes the database.
			MyLog.reportException(this, e);
		} finally {
			db.close();
		}

		// The fix is requested even when the database part failed.
		saveCurrentPoi();

		// No alert while HomeActivity is open, and none when the round found nothing new.
		if (!homeOpen && (newMessages > 0 || newNotifies > 0)) {
			showNotification(newMessages, newNotifies);
		}
	}

	/**
	 * Asks the location client for the newest fix; the listener keeps it as the current POI.
	 */
	final void saveCurrentPoi() {
		locationClient.requestLocation();
	}

	/**
	 * Keeps each new fix as the current POI ("poi_0") and sends it to the server.
	 */
	private final BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Returns early when the client delivers the same fix again, so it is not saved twice.
			if (location.getTime().equals(lastFixTime)) {
				return;
			}
			try {
				UserPoi poi = UserPoi.fromBDLocatioin(location, UserPoi.TYPE_CURRENT);
				poi.saveToLocal(ShareCarService.this);
				poi.saveToServer();
				// Recorded only after both saves succeed, so a fix whose save threw is not skipped
				// if it arrives again.
				lastFixTime = location.getTime();
			} catch (Exception e) {
				MyLog.reportException(ShareCarService.this, e);
			}
		}
	};

	final void showNotification(int messages, int notifies) {
		String text;
		// The text depends on which counts are positive: 2 messages and 0 notifies gives the
		// message-only form, and 0 messages with 3 notifies gives the notify-only form.
		if (messages > 0 && notifies > 0) {
			text = "您有" + messages + "条新消息，" + notifies + "条新通知";
		} else if (messages > 0) {
			text = "您有" + messages + "条新消息";
		} else {
			text = "畅行小秘书有" + notifies + "条新通知";
		}
		Intent intent = new Intent(this, WelcomActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT reuses the one pending intent with request code 0; FLAG_IMMUTABLE is
		// required when targeting newer Android versions.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android O and later need a channel; creating an existing channel again does not make a
		// second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true);
		nm.notify(NOTIFY_ID, builder.build());
	}
}
