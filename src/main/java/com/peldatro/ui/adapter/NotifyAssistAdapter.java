/*
 * Shows assistant notifications as rows with a time, a fixed title and the message content, and
 * turns a tap on the content into navigation. A type 2 (invitation) notification opens
 * CarownerDetailActivity only when the current user's role is 1. A type 3 (order) notification
 * opens OrderDetailActivity unless its JSON payload carries a "role" that differs from the current
 * role, in which case a long toast asks the user to switch identity instead. Both screens receive
 * the notification's raw JSON unchanged under the "json_data" extra, and taps on any other type do
 * nothing.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.Notify;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.CarownerDetailActivity;
import com.peldatro.ui.OrderDetailActivity;

import org.json.JSONObject;

import java.util.List;

public class NotifyAssistAdapter extends BaseAdapter {

	private List notifies;
	private LayoutInflater inflater;
	Context context;
	private UserInfo user;

	private String username;

	public final void setUser(UserInfo user) {
		this.user = user;
	}

	public NotifyAssistAdapter(Context context, List notifies) {
		this.context = context;
		this.notifies = notifies;
		this.inflater = LayoutInflater.from(context);
		// The current user is read once here, so App.getCurrentUser() must return a user when the
		// adapter is built or this line throws NullPointerException.
		this.username = App.getCurrentUser().getUsername();
	}

	@Override
	public int getCount() {
		return notifies.size();
	}

	@Override
	public Object getItem(int position) {
		return notifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener created below can capture the notification for this
		// position.
		final Notify notify = (Notify) notifies.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_assist, null);
			ViewHolder holder = new ViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.assist_time);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.assist_version);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.assist_document);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.assist_content_icon);
			// The icon is set only when a row is inflated, so every row shows the same
			// single-letter icon whatever the notification.
			holder.iconView.setImageResource(R.drawable.assist_single_letter);
			convertView.setTag(holder);
		}
		// This relies on any recycled view having been created by the branch above, which always
		// attaches a holder.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// A new listener is attached on every bind, replacing the old one, so a recycled row opens
		// the notification it now shows rather than the one it showed before.
		holder.contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any failure, such as a JSONException from a payload that is not a JSON object,
				// is printed and swallowed, so the tap then simply does nothing.
				try {
					if (notify.getType() == 2) {//邀请
						// Only role 1 may open the invitation; other roles get a long toast.
						if(App.getCurrentUser().getRole()==1){
							Intent i = new Intent(context,
									CarownerDetailActivity.class);
							i.putExtra("json_data", notify.getJsonData());
							context.startActivity(i);
						}else{
							Toast.makeText(App.getContext(), "该邀请需要以乘客身份进行操作，请切换为乘客身份。", Toast.LENGTH_LONG).show();
						}
							
					} else if (notify.getType() == 3) {//下单
						JSONObject jo = new JSONObject(notify.getJsonData());
						boolean goDetail = true;
						// A payload without a "role" field skips the role check and always goes to
						// the order detail.
						if (jo.has("role")) {
							int role = jo.getInt("role");
							if(role!=App.getCurrentUser().getRole()){
								goDetail = false;
								String message;
								 // A mismatched role of 2 asks the user to switch to car owner;
								 // any other mismatched role asks for passenger. Either way the
								 // user is pointed to trip management.
								 if(role==2){
										message = "该订单需要以车主身份进行操作，请切换为车主身份再到“行程管理”中进行处理。";
										}else
											message = "该订单需要以乘客身份进行操作，请切换为乘客身份再到“行程管理”中进行处理。";
								Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG).show();	
							}
						}
						if (goDetail) {
							Intent i = new Intent(context,
									OrderDetailActivity.class);
							i.putExtra("json_data", notify.getJsonData());
							context.startActivity(i);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// replace removes every ".0" in the string, not only a trailing one; for example
		// "12:30:00.0" becomes "12:30:00".
		holder.timeView.setText(notify.getBeginDate().replace(".0", ""));
		holder.titleView.setText("速卡小秘书");
		holder.contentView.setText(notify.getContent());

		return convertView;
	}

	static class ViewHolder {

		public TextView timeView;
		public TextView titleView;
		public TextView contentView;
		public ImageView iconView;
		public boolean enabled;

		ViewHolder() {
			timeView = null;
			titleView = null;
			contentView = null;
			iconView = null;
			enabled = true;
		}
	}
}
