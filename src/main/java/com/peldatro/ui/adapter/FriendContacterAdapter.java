/*
 * Binds a list of Contact objects to friend_contact_item rows of a list view. Each row shows the
 * contact's nickname, which is replaced by the nickname and signature from a UserInfo lookup when
 * one comes back at once, plus a head image drawn with the looked-up gender. Row views are
 * recycled: a ViewHolder kept as the view's tag caches the child views, so the layout is searched
 * once per inflated view.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.api.model.Contact;
import com.peldatro.model.UserInfo;

import java.util.List;

public class FriendContacterAdapter extends BaseAdapter {

	static class ViewHolder {
        private final FriendContacterAdapter adapter;
        public TextView nicknameView;
        public ImageView headView;
        public TextView signView;

        public ViewHolder(FriendContacterAdapter adapter) {
            this.adapter = adapter;

            nicknameView = null;
            headView = null;
            signView = null;
        }
    }
	
    /**
     * Raw list. getView casts every element to Contact, so the list must hold only Contact
     * objects.
     */
    private List contacts;
    private LayoutInflater inflater;
    private Context context;
    
    public FriendContacterAdapter(Context context, List contacts) {
    	this.contacts = contacts;
    	inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.context = context;
    }

    @Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friend_contact_item,
					null);
		}
		
		// A recycled view already carries its holder as its tag. Only a freshly inflated view has
		// none, so findViewById runs once per row view rather than on every bind.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			
			holder.nicknameView = (TextView) convertView
                    .findViewById(R.id.friend_nick_name);
            holder.headView = (ImageView) convertView
                    .findViewById(R.id.friend_head);
            holder.signView = (TextView) convertView
                    .findViewById(R.id.friend_sign);

            convertView.setTag(holder);
        }
		
		Contact contact = (Contact)contacts.get(position);
		holder.nicknameView.setText(contact.getNickname());
		int gender = 0;
		// No listener is passed, so only a result that is available immediately is used. When it
		// is null, the row keeps the contact's own nickname and the gender stays 0.
		UserInfo info = UserInfo.getInfoFromDBorServer(contact.getFriend(), false, null); 
		if (info != null) {
			holder.nicknameView.setText(info.getNickname());
			holder.signView.setText(info.getSign());
			
			gender = info.getSex();
		}
		
		// The head is keyed by the friend's username. The gender is the looked-up sex, or 0 when
		// no info was found.
		UserInfo.setUserHead(contact.getFriend(), holder.headView, gender, true);
		
		return convertView;
	}
	
}
