/*
 * Describes another user's public profile, cached in the local database through DBAdapter, and
 * provides static helpers that fill views with a nickname, head image or rating. Each helper first
 * shows what is cached, then, when the cache is missing or stale, starts a background thread that
 * asks the server, saves the answer and hands the result back to the view's thread through
 * View.post. Head images are cached as PNG files under getHeadDir. The shared noHeadUser list
 * records usernames whose image download returned nothing, so later calls in the same process skip
 * the download.
 */
package com.peldatro.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.HessianUtils;
import com.peldatro.hessian.MessageApi;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.UserInfoActivity;
import com.peldatro.ui.widgets.CreditBar;
import com.peldatro.utils.DBAdapter;
import com.peldatro.utils.LocalPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfo {
	// 男
	public static final int SEX_MALE = 0;
	// 女
	public static final int SEX_FEMALE = 1;

	public static final String F_ID = "_id";
	public static final String F_USERNAME = "username";
	public static final String F_NICKNAME = "nickname";
	public static final String F_SEX = "sex";
	public static final String F_SIGN = "sign";
	public static final String F_UPDATE_DATE = "update_date";
	public static final String F_MARK = "mark";

	/**
	 * Synchronized because background download threads add to it while callers of setUserHead read
	 * it; nothing in this class removes entries.
	 */
	public static List noHeadUser = Collections.synchronizedList(new ArrayList());

	String username;
	String nickname;
	private int sex;
	private String sign;
	/**
	 * fromMap does not set this, so it holds whatever was set by setUpdateDate, and
	 * getContentValues writes that value as is.
	 */
	private long updateDate;
	private String mark;

	public interface OnGetInfoListener {
		public void onResult(UserInfo info);
	}

	public static String getHeadDir() {
		String dir;
		try {
			// If external storage cannot be queried, falls back to the app cache directory with
			// the same subpath.
			dir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/ShareCar/head/";
		} catch (Exception ex) {
			dir = App.getContext().getCacheDir().getAbsolutePath()
					+ "/ShareCar/head/";
		}

		return dir;
	}

	public static String getHeadFileName(String username) {
		// Both saveHeadToLocal and setUserHead build paths through this method, so a saved image
		// is found again under the same "tmp_" name.
		return getHeadDir() + "tmp_" + username;
	}

	public static String getHeadUrl(String username) {
		return LocalPrefs.scUrl + "head/" + username + ".png";
	}

	/**
	 * Returns the cached profile immediately, possibly null; a fresh copy, if fetched, reaches the
	 * listener on the background thread rather than the caller's thread.
	 */
	public static UserInfo getInfoFromDBorServer(final String username,
			boolean refreshCold, final OnGetInfoListener listener) {

		DBAdapter db = new DBAdapter(App.getContext());
		db.open();
		UserInfo info = db.getUserInfo(username);
		db.close();
		String cold = "sc666666";
		if (info == null
				|| (new Date().getTime() - info.getUpdateDate() > 2 * 3600 * 1000 * 24)
				|| (refreshCold && info.getMark() != null && info.getMark()
						.equals(cold))) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					MessageApi api = new MessageApi();
					RequestResult result = api.getUerinfo(username);
					// A failed request does nothing: the database is not touched and the listener
					// is not called.
					if (result.isCorrect()) {
						UserInfo newinfo = new UserInfo();
						newinfo.fromMap((HashMap) result.getObj("user"));
						DBAdapter db = new DBAdapter(App.getContext());
						db.open();
						db.saveUserInfo(newinfo);
						db.close();
						if (listener != null)
							listener.onResult(newinfo);
					}

				}
			}).start();
		}
		return info;
	}

	public static void saveHeadToLocal(Bitmap bitmap, String filename,
			Context context) {

		try {
			File dir = new File(getHeadDir());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The filename argument is a username; getHeadFileName turns it into the cached file
			// path.
			File file = new File(getHeadFileName(filename));
			FileOutputStream out = null;
			try {
				file.createNewFile();
				out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public static void setRating(final RatingBar ratingBar, final CreditBar credit, final int role,final
			String username) {
		// One statistics request feeds both views; each non-null view gets its own Runnable posted
		// to its thread, and both return early if the request failed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final Map statistic;
				UserApi api = new UserApi();
				RequestResult result = api.getUserStatistic(username);
				if (result.isCorrect()) {
					statistic = (Map) result.getObj("userStatistic");
				} else {
					statistic = null;
				}
				if (ratingBar != null) {
					ratingBar.post(new Runnable() {
						
						@Override
						public void run() {
							try {
								if (statistic == null)
									return;
								if (role == User.ROLE_CAROWER) {
									float star = Float.parseFloat(statistic.get(
											"orderRating").toString());
									int count = (Integer) statistic
											.get("orderCount");
									// Average stars are total rating over order count, for example
									// 45 over 10 gives 4.5; the division is in float, so a zero
									// count does not throw. Only car owners get a rating set.
									ratingBar.setRating(star / count);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				}

				if (credit != null) {
					credit.post(new Runnable() {

						@Override
						public void run() {
							if (statistic == null)
								return;
							int count = 0;
							// Car owners are credited by orderCount, everyone else by
							// orderPassenger.
							if (role == User.ROLE_CAROWER) {
								count = (Integer) statistic.get("orderCount");

							} else {
								count = (Integer) statistic.get("orderPassenger");
							}
							credit.setCredit(count);

						}
					});
				}
			}
		}).start();

	}

	/**
	 * Shows the cached head file if it exists, otherwise a default image chosen by sex (unknown
	 * values get the neutral one), then may download a fresh image.
	 */
	public static void setUserHead(final String username, final ImageView view,
			final int sex, boolean set_onclick) {
		if (set_onclick) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("username", username);
					intent.setClass(view.getContext(), UserInfoActivity.class);
					view.getContext().startActivity(intent);
				}
			});
		}
		Bitmap bp = null;
		File file = new File(UserInfo.getHeadFileName(username));
		if (file.exists()) {
			bp = BitmapFactory.decodeFile(file.getAbsolutePath());
			view.setImageBitmap(bp);
		} else {
			if (sex == SEX_MALE) {
				view.setImageResource(R.drawable.head_male);
			} else if (sex == SEX_FEMALE) {
				view.setImageResource(R.drawable.head_female);
			} else {
				view.setImageResource(R.drawable.head_unknown);
			}
		}

		if (!noHeadUser.contains(username)
				&& (bp == null || new Date().getTime() - file.lastModified() > 2 * 3600 * 1000 * 24)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bp1 = HessianUtils.getHttpBitmap(UserInfo
							.getHeadUrl(username));
					if (bp1 != null) {
						view.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bp1);
								// Saving runs on the view's thread after the image is shown;
								// resetting the modification time restarts the two-day window so
								// the next call skips the download.
								saveHeadToLocal(bp1, username,
										App.getContext());
								new File(UserInfo.getHeadFileName(username))
										.setLastModified(new Date().getTime());
							}
						});

					} else {
						// An empty download puts the user in noHeadUser, which stops further
						// download attempts for that user in this process.
						noHeadUser.add(username);
					}
				}
			}).start();
		}

	}

	public static void setUserNickname(final String username,
			final TextView view, final String format) {

		DBAdapter db = new DBAdapter(App.getContext());
		db.open();
		UserInfo info = db.getUserInfo(username);
		db.close();
		String nickname = "";
		if (info == null) {
			// An 11-character username is shown as "拼客" plus its last four characters, for example
			// "12345678901" becomes "拼客8901"; other usernames are shown unchanged.
			if (username.length() == 11) {
				nickname = "拼客"+username.substring(7);
			} else {
				nickname = username;
			}
		} else {
			nickname = info.getNickname();
		}
		if (format != null) {
			view.setText(String.format(format, nickname));
		} else {
			view.setText(nickname);
		}

		if (info == null
				|| new Date().getTime() - info.getUpdateDate() > 5 * 3600 * 1000 * 24) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					MessageApi api = new MessageApi();
					RequestResult result = api.getUerinfo(username);
					if (result.isCorrect()) {
						final UserInfo newinfo = new UserInfo();
						newinfo.fromMap((HashMap) result.getObj("user"));
						DBAdapter db = new DBAdapter(App.getContext());
						db.open();
						db.saveUserInfo(newinfo);
						db.close();
						// The text is replaced on the view's thread only after the new profile is
						// saved to the database.
						view.post(new Runnable() {
							@Override
							public void run() {
								if (format != null) {
									view.setText(String.format(format,
											newinfo.getNickname()));
								} else {
									view.setText(newinfo.getNickname());
								}

							}
						});

					}

				}
			}).start();

		}
	}

	/**
	 * Keys absent from the map keep the current field values; sex must arrive as an Integer and
	 * sign and mark as Strings for the casts to succeed.
	 */
	public void fromMap(HashMap m) {
		if (m.containsKey("username")) {
			this.username = m.get("username").toString();
		}
		if (m.containsKey("nickname")) {
			this.nickname = m.get("nickname").toString();
		}
		if (m.containsKey("sex")) {
			this.sex = (Integer) m.get("sex");
		}
		if (m.containsKey("sign")) {
			this.sign = (String) m.get("sign");
		}
		if (m.containsKey("mark")) {
			this.mark = (String) m.get("mark");
		}
	}

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(F_USERNAME, this.username);
		cv.put(F_NICKNAME, this.nickname);
		cv.put(F_SEX, this.getSex());
		cv.put(F_SIGN, this.getSign());
		cv.put(F_UPDATE_DATE, this.updateDate);
		cv.put(F_MARK, this.mark);
		return cv;
	}

	public String getMark() {
		return mark;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getSign() {
		// Null or empty signatures are replaced with a default slogan; getContentValues uses this
		// getter, so the slogan is what gets stored.
		if (sign == null || sign.length() == 0) {
			return "互联互助，低碳出行！";
		} else {
			return sign;
		}
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public String getUsername() {
		return username;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
