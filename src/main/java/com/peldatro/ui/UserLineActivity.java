/*
 * Lists the trips of the user named in the "username" extra, choosing car-owner or passenger trips
 * by the "role" extra. SearchTask fetches the trips in the background, filters them and binds them
 * to UserLineListAdapter, or shows the empty view instead. Clicking a row opens the matching
 * detail screen, using the line id held in the row's ViewHolder tag.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.adapter.UserLineListAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserLineActivity extends BaseActivity {
	// 从服务器获取其他用户行程并展示
	// 1 通过用户名获取该用户所有行程
	// 2 绑定Adapter 界面显示
	private int role = -1;
	private Map searchParams;
	ListView lineList;
	private ImageButton backButton;
	private Button addButton;
	TextView emptyView;
	String username;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userline);

		role = getIntent().getIntExtra("role", -1);
		username = getIntent().getStringExtra("username");
		lineList = (ListView) findViewById(R.id.list);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		emptyView = (TextView) findViewById(R.id.emptyView);
		addButton = (Button) findViewById(R.id.btnAdd);
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		lineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击行程
				if (role == 2) {
					// Role 2 opens CarownerDetailActivity and any other role opens
					// PassengerDetailActivity; both get the row's line id as "id".
					UserLineListAdapter.ViewHolder holder = (UserLineListAdapter.ViewHolder) view.getTag();
					Intent intent = new Intent();
					intent.putExtra("id", holder.lineId);
					intent.setClass(UserLineActivity.this, CarownerDetailActivity.class);
					startActivity(intent);
				} else {
					UserLineListAdapter.ViewHolder holder = (UserLineListAdapter.ViewHolder) view.getTag();
					Intent intent = new Intent();
					intent.putExtra("id", holder.lineId);
					intent.setClass(UserLineActivity.this, PassengerDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		// Without a username no request is made, and the list and empty view stay as laid out.
		if (username != null) {
			/*发起查询任务*/
			new SearchTask().execute(searchParams);
		}
	}

	class SearchTask extends AsyncTask<Map, String, RequestResult> {

		ProgressDialogStyle progressDialog;

		SearchTask() {
			super();
			// The dialog that is shown and dismissed is the one created again in onPreExecute.
			progressDialog = new ProgressDialogStyle(UserLineActivity.this);

		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected RequestResult doInBackground(Map... params) {
			UserLineApi hessianApi = new UserLineApi();
			// A car owner (role 2) has car lines, anyone else passenger lines.
			if(role == 2)
			{
				RequestResult requestResult = hessianApi.getMyCarLine(username);
				return requestResult;	
			}else{
			RequestResult requestResult = hessianApi.getMyPassengerLine(username);
			return requestResult;	
			}
			
		}

		@Override
		protected void onPostExecute(RequestResult requestResult) {
			try {
				if (requestResult.isCorrect()) {
					List myLineResult;
					//车主或者乘客，调用相应的获取行程
					if (requestResult.containsKey("myCarLine")) {
						myLineResult = (List) requestResult.getObj("myCarLine");
					} else {
						myLineResult = (List) requestResult.getObj("myLineList");
					}
					List<String> lineKeys = new ArrayList<String>();
					List<Map> items = new ArrayList<Map>();
					for(int i = 0 ; i < myLineResult.size() ; i++)
					{
						Map itemMap = (Map) myLineResult.get(i);
						// The state is parsed from its string form; a value that is not numeric
						// throws, which is caught below and reported as a network error.
						int lineState = Integer.parseInt (itemMap.get("lineState").toString()); 
						String lineKey = itemMap.get("startKey").toString() + itemMap.get("endKey").toString(); 
						// Keeps only states 0 and 100, and only the first trip for each
						// start-plus-end key: e.g. A→B with state 0, A→B with state 100 and C→D
						// with state 5 leave just the first A→B.
						if ((lineState ==0 || lineState == 100) && (!lineKeys.contains(lineKey))) {
							items.add(itemMap);
							lineKeys.add(lineKey);
						}
					}

					// If filtering removes every trip, the screen shows the empty view as it does
					// when the request fails.
					if (items.size() > 0) {
						// 构建Adapter 绑定listview
						UserLineListAdapter searchListAdapter = new UserLineListAdapter(UserLineActivity.this, items);
						lineList.setAdapter(searchListAdapter);
					} else {
						lineList.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					lineList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				progressDialog.dismiss();
			} catch (Exception e) {
				progressDialog.dismiss();
				Toast.makeText(UserLineActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(UserLineActivity.this);
			progressDialog.setMessage("正在获取用户行程...");
			progressDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
