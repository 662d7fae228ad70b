/*
 * Lists the passenger's own lines from HashMap records and lets each row switch its line on or
 * off, or search for matching car lines. getView fills a ViewHolder-cached row and picks the date
 * text by weekPeriod and the toggle label and target state by lineState. A toggle click goes
 * through a confirm dialog or a date-time picker, or goes straight to UpdateState. UpdateState
 * sends the new state to UserLineApi.updatePassengerline and, on success, writes it back into the
 * row's map and refreshes the list. The search button runs UserLineApi.searchCarLineByPsgLine on a
 * plain thread, stores the result in the App cache and opens SearchLineActivity.
 */
package com.peldatro.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.GroundPublisherActivity;
import com.peldatro.ui.LinePassengerMyLineFragMent;
import com.peldatro.ui.SearchLineActivity;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.OperateDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinePassengerMyLineAdapter extends BaseAdapter {

	public class ViewHolder {
		public int type;
		public TextView lineNameText; // 线路名称
		public TextView lineRangeText; // 线路起点-终点
		public TextView dateText; // 线路日期时间
		public Button toggleButton;  // 线路状态
		public Button searchButton;  // 查找匹配线路
		public int lineId;	// 线路ID
		public ViewHolder() {
			type = 0;
			lineNameText = null;
			lineRangeText = null;
			dateText = null;
			toggleButton = null;
			searchButton = null;
		}
	}
	
	List data;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Set through setFragment; while it is null, a successful UpdateState only patches the local
	 * row.
	 */
	LinePassengerMyLineFragMent fragment;
	
	/**
	 * 构造适配器
	 * @param context 上下文
	 * @param data 数据列表
	 */
	public LinePassengerMyLineAdapter(Context context, List data) {
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	/*
	* 设置特定的Fragment，便于在线路状态更新后刷新线路界面
	*/
	public final void setFragment(final LinePassengerMyLineFragMent f){
		this.fragment = f;
	}
	
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View view = convertView;
		if (view == null) {
			view = this.inflater.inflate(
					R.layout.myline_list_item, null);
		}
		
		ViewHolder holder = (ViewHolder)view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.lineNameText = (TextView)view.findViewById(R.id.line_name_text);
			holder.lineRangeText = (TextView)view.findViewById(R.id.line_range_text);
			holder.dateText = (TextView)view.findViewById(R.id.date_text);
			holder.toggleButton = (Button)view.findViewById(R.id.toggle_button);
			holder.searchButton = (Button)view.findViewById(R.id.search_button);
			view.setTag(holder);
		}
		
		// Here the line id comes from the "id" key; every key read below must be present, or
		// toString throws.
		final int lineId = Integer.parseInt(((HashMap)data.get(position)).get("id").toString());
		holder.lineId = lineId;
		final String lineName = ((HashMap)data.get(position)).get("lineName").toString();
		final String weekPeriod = ((HashMap)data.get(position)).get("weekPeriod").toString();
		final String startKey = ((HashMap)data.get(position)).get("startKey").toString();
		final String endKey = ((HashMap)data.get(position)).get("endKey").toString();
		final String startTime = ((HashMap)data.get(position)).get("startTime").toString();
		// Both branches drop the last three characters of startTime, so "08:30:00" is shown as
		// "08:30".
		if(weekPeriod.equals("0")){ // 过期线路显示开始日期
			final String startDate = ((HashMap)data.get(position)).get("startDate").toString();
			holder.dateText.setText(startDate +"  "+startTime.substring(0,startTime.length()-3));
		}
		else{
			/****显示线路未过期时间点**/
			final String weekdays = GroundPublisherActivity.formatWeekdays(Integer.parseInt(weekPeriod));
			holder.dateText.setText(weekdays +"  "+startTime.substring(0,startTime.length()-3));
		}
		
		holder.lineNameText.setText("线路名称：" + lineName);
		holder.lineRangeText.setText(startKey + "--" + endKey);
		
		final int lineState = Integer.parseInt(((HashMap)data.get(position)).get("lineState").toString());
		// nextState is the opposite of lineState: 0 gives 1 with the close label, and any other
		// value gives 0 with the activate label.
		int state = 0;
		if(lineState == 0){// 开启|激活
			holder.toggleButton.setText("关闭");
			state = 1;
		}
		else{
			holder.toggleButton.setText("激活");
		}
		// Copied into finals so that the listeners below capture this bind's values rather than
		// whatever the recycled holder shows later.
		final int nextState = state;
		final int position1 = position;
		holder.toggleButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// There are three paths. An inactive line with weekPeriod "0" first asks for a
				// date and time and passes the picker's map. An inactive current line updates at
				// once with a null map. An active line asks for confirmation before it is closed.
				if(lineState != 0){// 非激活状态
					if(weekPeriod.equals("0")){// 过期线路
						OperateDialog.showWithActions(context, "选择日期时间", "", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {  
								OperateDialog ed = (OperateDialog) dialog;
								Map result = ed.getDateTimeValues();
								new UpdateState().execute(lineId,nextState,position1,result);
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {  
								dialog.dismiss();
							}
						});
					}
					else{// 非过期线路
						// 此处执行线路更新
						new UpdateState().execute(lineId,nextState,position1,null);
					}
				}else{// 激活状态则确认后关闭
					MsgDialog.showMessageWithActions(context, "操作确认", "您的操作将关闭此线路",new DialogInterface.OnClickListener(){
					    public void onClick(DialogInterface dialog, int id){
					    	// 执行线路更新
					    	new UpdateState().execute(lineId,nextState,position1,null);
					    	dialog.dismiss();
					    }
					},new DialogInterface.OnClickListener(){
					    public void onClick(DialogInterface dialog, int id){
					        dialog.dismiss();
					    }
					});
				}
			}
		});
		
		// The API call runs on a new Thread. startActivity is called from that thread, while the
		// failure toast is posted to the UI thread, which needs context to be an Activity for the
		// cast.
		holder.searchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final ProgressDialogStyle progressDialog = ProgressDialogStyle.show(context);
				ProgressDialogStyle.setMessage("正在搜索匹配线路...");
				new Thread(new Runnable(){

					@Override
					public void run() {
						UserLineApi api = new UserLineApi();
						final RequestResult result = api.searchCarLineByPsgLine(lineId);
						if(result.isCorrect()){
							@SuppressWarnings("unchecked")
							List<Map> list = (List<Map>)result.getObj("carLines");
							// The car lines are passed through the App cache under
							// "searchListMap"; the Intent itself carries no extras.
							App.getCache().put("searchListMap", list);
							Intent intent = new Intent();
							intent.setClass(context, SearchLineActivity.class);
							context.startActivity(intent); 
						}else{
							((Activity) context).runOnUiThread(new Runnable() {
							    public void run() {
							    	Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
								}
							});
						}
						progressDialog.dismiss();
					}
					
				}).start();
				progressDialog.show();
			}

		});

		return view;
	}
	
	/**
	 * execute takes positional arguments: lineId, the new state, the row position and an optional
	 * date-time Map. doInBackground keeps the position and state in fields so that onPostExecute
	 * can patch that row.
	 */
	class UpdateState extends AsyncTask<Object, Integer, Object>{
		ProgressDialogStyle progressDialog;
		private int position;
		private int lineState;

		UpdateState(){
			super();
			this.progressDialog = ProgressDialogStyle.show(context);
		}

		@Override
		protected Object doInBackground(Object... params) {
			position = (Integer)params[2];
			lineState = (Integer)params[1];
			UserLineApi api = new UserLineApi();
			Map map = (Map)params[3];
			// Each cast throws ClassCastException if execute gets values in another order or type;
			// the map may be null.
			return api.updatePassengerline(App.getCurrentUser().getUsername(),(Integer)params[0],(Integer)params[1],map);
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult requestResult = (RequestResult)result;
			super.onPostExecute(requestResult);
			// 此处执行返回后执行
			// 更新状态成功重新加载数据
			if(requestResult.isCorrect()){
				// With a fragment set, the lines are reloaded and the list refreshed first. The
				// local map is then patched and notified again in either case, so the row shows
				// the new state even without a fragment.
				if(fragment !=null){
					// 确保线路状态更改后对应的列表数据也更改状态
					fragment.loadLines();
					// 通知列表刷新
					notifyDataSetChanged();
				}
				Toast.makeText(context, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
				((HashMap)data.get(position)).put("lineState", lineState);
				notifyDataSetChanged();
			}
			else{ // 更新状态异常则显示错误消息
				Toast.makeText(context, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			}
			// Dismissed after both the success and the failure branch.
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 此处执行任务之前执行
			ProgressDialogStyle.setMessage("正在操作...");
			this.progressDialog.show();
		}
	}
}
