/*
 * Binds a list of HashMap booking records to ListView rows and lets the user rebook a finished
 * order. getView reuses each row view through a ViewHolder kept in its tag and reads every field
 * from the map by key as a string. A click on the action button runs AgainTask, which shows a
 * progress dialog and calls UserLineApi.addOrderAgain off the UI thread with the current user's
 * name and the order id. It then toasts the server message and, if setFragment was called, asks
 * the fragment to reload.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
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
import com.peldatro.model.State;
import com.peldatro.ui.LinePassengerRecordFragMent;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;
import java.util.List;

public class LinePassengerApplyLogAdapter extends BaseAdapter {
	
	/**
	 * Caches the row's child views so that findViewById runs only when a row view is first built;
	 * lineId and orderId are rewritten on every bind.
	 */
	public class ViewHolder {
		public int type;
		public TextView ownerText; // 车主
		public TextView lineRangeText; // 线路起点-终点
		public TextView operateTimeText; // 操作时间
		public TextView stateText; // 订单状态
		public TextView costText; // 花费
		public Button actionButton;  // 再次预约
		public Button secondaryButton;
		public int lineId;	// 线路ID
		public int orderId; // 订单ID
		public ViewHolder() {
			type = 0;
			ownerText = null;
			lineRangeText = null;
			operateTimeText = null;
			stateText = null;
			costText = null;
		}
	}
	
	/**
	 * getView casts each element to HashMap; the list is held, not copied, so the caller's changes
	 * show after notifyDataSetChanged.
	 */
	private List items;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Stays null until setFragment is called, and AgainTask then skips the reload step.
	 */
	LinePassengerRecordFragMent fragment = null;
	
	/**
	 * 构造适配器
	 * @param context 上下文
	 * @param data 数据列表
	 */
	public LinePassengerApplyLogAdapter(Context context, List data) {
		this.items = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	public final void setFragment(final LinePassengerRecordFragMent f){
		this.fragment = f;
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View view = convertView;
		if (view == null) {
			view = this.inflater.inflate(R.layout.myapply_matched_log_item, null);
		}
		
		// A recycled view already carries its holder in its tag, while a freshly inflated view has
		// none.
		ViewHolder holder = (ViewHolder)view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.actionButton = (Button)view.findViewById(R.id.action_button);
			holder.secondaryButton = (Button)view.findViewById(R.id.secondary_button);
			holder.ownerText = (TextView)view.findViewById(R.id.owner_text);
			holder.lineRangeText = (TextView)view.findViewById(R.id.line_range_text);
			holder.operateTimeText = (TextView)view.findViewById(R.id.operate_time_text);
			holder.costText = (TextView)view.findViewById(R.id.cost_text);
			holder.stateText = (TextView)view.findViewById(R.id.state_text);
			view.setTag(holder);
		}

		// Each key read below must be present, since toString on a missing value throws; numeric
		// fields also go through Integer.parseInt, which throws on non-numeric text.
		final String weekPeriodString = ((HashMap)items.get(position)).get("weekPeriod").toString();
		
		final String nickname = ((HashMap)items.get(position)).get("nickname").toString();
		final String startKey = ((HashMap)items.get(position)).get("startKey").toString();
		final String endKey = ((HashMap)items.get(position)).get("endKey").toString();
		holder.ownerText.setText("车主：" + nickname);
		final String operateTime = ((HashMap)items.get(position)).get("operateTime").toString();
		// Drops the last five characters of the server string, so a 24-character value is shown as
		// its first 19.
		final String timeStr = operateTime.substring(0, operateTime.length() - 5);
		holder.operateTimeText.setText("操作时间：" + timeStr);
		
		final int payForm = Integer.parseInt(((HashMap)items.get(position)).get("payForm").toString());
		final int state = Integer.parseInt(((HashMap)items.get(position)).get("state").toString());
		final int cost = Integer.parseInt(((HashMap)items.get(position)).get("cost").toString());
		// Cost is shown only for state 20, with the unit picked by payForm 1 or 2; any other
		// payForm prints the bare number.
		if(state == 20){
			String unit = "";
			if(payForm == 1){
				unit = "碳卡";
			}else if(payForm == 2){
				unit = "元";
			}
			holder.costText.setText("消费：" + cost + unit);
		}else{
			holder.costText.setText("");
		}
		
		holder.stateText.setText(State.getCurrentState(state, App.getCurrentUser().getRole()));
		holder.lineRangeText.setText(startKey + "--" + endKey);
		holder.lineId = Integer.parseInt(((HashMap)items.get(position)).get("lineId").toString());
		
		final int orderId = Integer.parseInt(((HashMap)items.get(position)).get("orderId").toString());
		holder.orderId = orderId;
		
		// For state 20 the button is shown, enabled when weekPeriod is non-zero and disabled with
		// the expired text when it is "0"; for every other state it is hidden.
		if(!weekPeriodString.equals("0") && state == 20){// 非过期线路
			holder.actionButton.setEnabled(true);
			holder.actionButton.setText("再次预约");
			holder.actionButton.setVisibility(View.VISIBLE);
		}else if(weekPeriodString.equals("0") && state == 20){// 过期线路
			holder.actionButton.setEnabled(false);
			holder.actionButton.setText("线路过期");
			holder.actionButton.setVisibility(View.VISIBLE);
		}else{
			holder.actionButton.setVisibility(View.GONE);
		}

		// The listener is set again on each bind, so a recycled row rebooks the orderId captured
		// for its current position.
		holder.actionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AgainTask().execute(orderId);
			}
		});

		return view;
	}
	
	class AgainTask extends AsyncTask<Integer, Integer, Object>{
		ProgressDialogStyle progressDialog;

		/**
		 * Runs on the UI thread inside the click handler, so the dialog exists before onPreExecute
		 * sets its message and shows it.
		 */
		AgainTask(){
			super();
			this.progressDialog = ProgressDialogStyle.show(context);
		}

		@Override
		protected Object doInBackground(Integer... params) {
			UserLineApi api = new UserLineApi();
			return api.addOrderAgain(App.getCurrentUser().getUsername(), params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			// doInBackground must return a RequestResult or this cast throws; the dialog is
			// dismissed after either branch.
			RequestResult requestResult = (RequestResult)result;
			super.onPostExecute(requestResult);
			// 此处执行返回后执行
			// 完成再次预约订单
			if(requestResult.isCorrect()){
				Toast.makeText(context, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
				if(fragment !=null){
					fragment.loadLines();
				}
			}
			else{
				Toast.makeText(context, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			}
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
