/*
 * Fills friend_msg_item rows for a list of UserMessage conversations, with an unread badge, the
 * partner's name, the content, a relative time and a head image. Unread counts are read from a
 * DBAdapter that is opened and closed on every bind. The name comes from the UserInfo already
 * stored on the message. Otherwise a placeholder is shown and a lookup starts, which may answer at
 * once or later through a listener. The later answer reaches the row only if the row's tag still
 * holds the same message.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.model.UserInfo;
import com.peldatro.model.UserMessage;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.DBAdapter;

import java.util.List;

public class FriendMsgAdapter extends BaseAdapter {

    static class ViewHolder {
        private final FriendMsgAdapter adapter;
        TextView timeView;
        TextView nicknameView;
        TextView contentView;
        ImageView headView;
        FrameLayout unreadContainer;
        TextView unreadView;

        public ViewHolder(FriendMsgAdapter adapter) {
            this.adapter = adapter;
        }
    }
	
    /**
     * Raw list, cast to UserMessage in getView. Position 0 is read as the notification row by the
     * unread logic below.
     */
    private List messages;
    private LayoutInflater inflater;
    private Context context;
    
    public FriendMsgAdapter(Context context, List msgs) {
    	this.messages = msgs;
    	inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.context = context;
    }

    @Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friend_msg_item,
					null);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			
			holder.nicknameView = (TextView) convertView
                    .findViewById(R.id.friend_nick_name);
			holder.timeView = (TextView) convertView
                    .findViewById(R.id.friend_msg_time);
			holder.contentView = (TextView) convertView
                    .findViewById(R.id.friend_msg_content);
            holder.headView = (ImageView) convertView
                    .findViewById(R.id.friend_head);
            holder.unreadContainer = (FrameLayout) convertView
                    .findViewById(R.id.unread_container);
            holder.unreadView = (TextView) convertView
                    .findViewById(R.id.unread);

            convertView.setTag(holder);
        }
		
		final UserMessage msg = (UserMessage)messages.get(position);
		
		// A new connection is made for each bind and closed right after the count query, so no
		// database handle outlives getView.
		DBAdapter db = new DBAdapter(context);
		db.open();
		int unread = 0;
		// the first row shows the unread notification count, the others their session's unread count
		if (position == 0) {
			unread = db.getUnreadNotifyCount();
		} else {
			unread = db.countUnread(msg.getSessionKey());
		}
		db.close();
		// Counts from 1 to 99 are shown as digits, so 7 shows "7". Counts of 100 or more collapse
		// to "..", and 0 hides the badge container.
		if (unread > 0 && unread < 100) {
			holder.unreadContainer.setVisibility(View.VISIBLE);
			holder.unreadView.setText(String.valueOf(unread));
		} else if (unread >= 100) {
			holder.unreadContainer.setVisibility(View.VISIBLE);
			holder.unreadView.setText("..");
		} else {
			holder.unreadContainer.setVisibility(View.GONE);
		}
		
		// the conversation partner is whichever side is not the current user
		String username;
		if (msg.getUsername().equals(App.getCurrentUser().getUsername())) {
			username = msg.getToUsername();
		} else {
			username = msg.getUsername();
		}
		
		int sex = 0;
		// The tag links this view to the message it is showing now. The asynchronous callback
		// compares against it, because the view may since have been recycled for another row.
		holder.nicknameView.setTag(msg);
		if (msg.getUserInfo() != null) {
			holder.nicknameView.setText(msg.getUserInfo().getNickname());
			
			sex = msg.getUserInfo().getSex();
		} else {
			// A username of exactly 11 characters gets the fixed prefix plus its last four
			// characters: "12345678901" gives the prefix followed by "8901". Any other length is
			// shown as it is.
			if (username.length() == 11) {
				String nickname = "拼客" + username.substring(7);
				holder.nicknameView.setText(nickname);
			} else {
				holder.nicknameView.setText(username);
			}
			
			// The listener may answer after this method returns. The result is stored on the
			// message so later binds reuse it, and post queues the text update onto the view's UI
			// thread, where it is written only if the row still shows this conversation.
			final TextView nicknameView = holder.nicknameView;
			// A direct non-null return is applied right below. Either path stores the info on msg,
			// so the next bind of this message takes the stored-info branch and skips the lookup.
			UserInfo info = UserInfo.getInfoFromDBorServer(username, false, new UserInfo.OnGetInfoListener() {
				
				@Override
				public void onResult(UserInfo info) {
					if (info != null) {
						msg.setUserInfo(info);
						
						nicknameView.post(new Runnable() {
							
							@Override
							public void run() {
								if (nicknameView.getTag() == msg)
									nicknameView.setText(msg.getUserInfo().getNickname());
							}
						});
					}
				}
			});
			if (info != null) {
				msg.setUserInfo(info);
				holder.nicknameView.setText(msg.getUserInfo().getNickname());
				
				// Only a direct result sets the gender for this bind. An answer that arrives
				// through the listener updates the name text only, not the head.
				sex = info.getSex();
			}
		}
		
		holder.contentView.setText(msg.getContent());
		holder.timeView.setText(CommonUtils.formatTimeAgo(msg.getTime()));
		
		// A message whose sender is "assist" shows the app icon instead of a user head.
		if (msg.getUsername().equals("assist")) {
			holder.headView.setImageResource(R.drawable.icon);
		} else {
			// The head belongs to the conversation partner chosen above, not necessarily to the
			// sender.
			UserInfo.setUserHead(username, holder.headView, sex, true);
		}
		
		return convertView;
	}
	
}
