/*
 * Adapter for a chat list in which each UserMessage uses one of two layouts. Messages whose
 * username equals the current user, captured at construction, use the outgoing layout; all others
 * use the incoming one. Each view's ViewHolder remembers which layout it came from, so a recycled
 * view of the wrong kind is replaced. setUserInfo must be called with the other party's info
 * before incoming rows are drawn, since their name and avatar come from it.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.model.UserInfo;
import com.peldatro.model.UserMessage;
import com.peldatro.utils.CommonUtils;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String currentUsername;
    Context context;
    private List messages;

    public ChatMsgViewAdapter(Context context, List list)
    {
        this.context = context;
        messages = list;
        inflater = LayoutInflater.from(context);
        // Captured once, so a later change of current user does not change which messages count as
        // outgoing.
        currentUsername = App.getCurrentUser().getUsername();
    }

    private UserInfo userInfo;
    
    public final void setUserInfo(UserInfo info){
    	userInfo = info;
    }
    
    public int getCount(){
        return messages.size();
    }

    public Object getItem(int position){
        return messages.get(position);
    }

    public long getItemId(int position){
        return position;
    }

    public int getViewTypeCount(){
        return 2;
    }

    static class ViewHolder{
    	public TextView timeText;
    	public TextView nameText;
    	public TextView contentText;
    	public ImageView avatar;
    	/**
    	 * Records which layout the holder's views came from, so a recycled view of the other kind
    	 * can be detected.
    	 */
    	public boolean incoming = true;
    }

    public View getView(int position, View convertView, ViewGroup parent){
    	
    	final UserMessage message = (UserMessage)messages.get(position);
        boolean incoming;
        View view;
        ViewHolder holder;
        
        if(message.getUsername().equals(currentUsername))
            incoming = false;
        else
            incoming = true;

        // A recycled view is reused only when its holder matches the needed direction; otherwise a
        // view of the right layout is inflated. A non-null convertView must carry a holder,
        // because its tag is read without a null check.
        if(convertView == null || ((ViewHolder)convertView.getTag()).incoming != incoming){
            if(incoming)
                view = inflater.inflate(R.layout.chat_item_from, null);
            else
                view = inflater.inflate(R.layout.chat_item_to, null);
        } else{
            view = convertView;
        }
        
        holder = (ViewHolder)view.getTag();
        // A newly inflated view has no tag, so its holder is built here.
        if(holder == null || ((ViewHolder)view.getTag()).incoming != incoming){
        	holder = new ViewHolder();
            holder.timeText = (TextView)view.findViewById(R.id.time);
            holder.nameText = (TextView)view.findViewById(R.id.name);
            holder.contentText = (TextView)view.findViewById(R.id.content);
            holder.incoming = incoming;
            holder.avatar = (ImageView)view.findViewById(R.id.head);
            view.setTag(holder);
        }

        // 1: sending, 3: send failed
        if((message.getSendState()) == 1){
        	holder.timeText.setText("正在发送...");
        } else if(message.getSendState() == 3){
        	holder.timeText.setText("发送失败");
        } else{
        	holder.timeText.setText(CommonUtils.formatRelativeTime(message.getTime()));
        }
        
        
        // Incoming rows show the other party's nickname from userInfo; the user's own rows show a
        // fixed label.
        holder.nameText.setText(incoming ? userInfo.getNickname() : "我");
        holder.contentText.setText(message.getContent());
        // Tapping the text copies the message content to the clipboard and shows a short toast.
        holder.contentText.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view)
            {
                ClipboardManager clipboardmanager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardmanager.setText(message.getContent());
                Toast.makeText(context, "\u4FE1\u606F\u5185\u5BB9\u5DF2\u590D\u5236", Toast.LENGTH_SHORT).show();
            }
        });
        
        // The user's own messages pass -1 as the sex argument instead of the other party's sex.
        UserInfo.setUserHead(message.getUsername(), holder.avatar, incoming ? userInfo.getSex() : -1, true);
        
        return view;
    }

}
