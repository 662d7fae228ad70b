/*
 * Lets a driver or passenger fill in and publish a carpool line: two LineStop entries in stops
 * (start at index 0, end at index 1) are kept in step with two autocomplete inputs, and the date,
 * time, seat, cost and payment widgets feed a parameter HashMap that PublishTask sends. Typing,
 * suggestion picks and map picks from GetMapPointActivity update the stops and start a delayed
 * background pass that measures driving distance between located stops. onCreate prefills
 * defaults, saved POIs of the requested type, or caller extras. Both publish buttons check
 * completeness, then choose the passenger or driver method by the user's role. repeatMode and
 * weekPeriodMask decide whether a single date or a weekday mask is sent.
 */
package com.peldatro.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.ServerEnum;
import com.peldatro.model.AutoCompeliteSearchData;
import com.peldatro.model.User;
import com.peldatro.ui.adapter.PublishEditAdapter;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.MapUtils;
import com.peldatro.utils.MyLog;
import com.peldatro.utils.PrefsWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GroundPublisherActivity extends BaseActivity{

	/**
	 * Takes the city code from the start stop at index 0; if reading it throws, or it is null or
	 * empty, the current user's city code is used instead, so an unset start stop yields the
	 * user's city.
	 */
	final String resolveCityCode(){
		String cityCode = "";
		try {
			cityCode = ((LineStop) stops.get(0)).getCityCode();
		}
		catch(Exception ex){
			MyLog.reportException(this, ex);
			cityCode = "";
		}
		if(cityCode == null || cityCode.length() == 0){
			cityCode = App.getCurrentUser().getCity().getCityCode();//默认城市
		}
		return cityCode;
	}
	
	// 检测数据是否已经编辑
	private boolean dirty = false;

	/**
	 * Backing list for each new PublishEditAdapter in the suggestion dropdown; the same instance
	 * is handed to both inputs.
	 */
	List poiList = new ArrayList();
	ProgressDialog progressDialog = null;
			
	AutoCompleteTextView startInput ,endInput ,activeInput;
	EditText lineNameEdit ,remarkEdit ,costEdit;
	TextView routeLabel ,hintText;
	CheckBox cashPayCheck ,transferPayCheck;
	Button seatsButton ,dateButton ,timeButton;
	private ImageButton startLocateButton ,endLocateButton;
	private TextView seatLabel;
	String selectedValue;
	private Button publishButton; //发布按钮
	
	private LinearLayout payLayout;
	private Button routeTypeButton; //拼车路线
	private Button helpButton; //帮助按钮
	private RadioGroup weekRadioGroup; //单次 重复选择
	
	private Button submitButton;
	
	LinearLayout optionLayout;
	
	
	
	/**
	 * 0 means a single trip on the date shown in dateButton; 1 means a weekly trip described by
	 * weekPeriodMask. Both publish methods branch on it.
	 */
	int repeatMode = 0; //重复模式
	int payForm = ServerEnum.PAY_FORM_TANKA; //支付方式
	/**
	 * Bit 0 is Monday up to bit 6 for Sunday, matching formatWeekdays and the weekday picker's 1
	 * << position; 0b11111 = 31 covers Monday to Friday.
	 */
	int weekPeriodMask = 0b11111; //周期，默认周一至周五
	
	/**
	 * Next id to hand out. onCreate gives the start stop 0 and the end stop 1, which are also the
	 * tags of startInput and endInput, so a tag serves both as an id for findStopById and as a
	 * list index.
	 */
	int stopIdCounter = 0;
	/**
	 * Index 0 is the start and index 1 the end; the list is read and written from the route thread
	 * as well as the UI thread.
	 */
	List stops;
	/**
	 * Debounce token: each refreshRoute call stores its requestTime here, and a delayed timed run
	 * quits if a later call has replaced it.
	 */
	long lastRefreshTime = 0; //上次刷新路线时间

	
	private ImageButton backButton;
	int hour ,minute;
	
	// 时间选择对话框
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
			// Pads each part to two digits, so 9 and 5 become "09:05"; the publish methods append
			// ":00" to this text before parsing it.
			hour = hourOfDay;
			minute = minuteOfHour;
			String m =  minuteOfHour < 10 ? "0" + minuteOfHour : minuteOfHour + "" ;
			String h =  hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "" ;
			timeButton.setText(new StringBuilder(h).append(":").append(m).toString());
		}
	};
	
	DatePickerDialog dateDialog;
	
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// DatePicker months are zero-based, hence the +1; parts are not padded, so month index
			// 2 and day 7 give "-3-7" after the year.
			dateButton.setText(year + "-" + (monthOfYear + 1) + "-"+ dayOfMonth);
		}
	};
	
	

	/**
	 * Builds an unpadded year-month-day string from the current clock; with tomorrow set it only
	 * adds one to the day-of-month number before formatting.
	 */
	static String formatDate(boolean tomorrow) {
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		if (tomorrow) {
			d++;
		}
		return y + "-" + m + "-" + d;
	}

	// 把周期掩码转换为文字，连续的日期显示为“周X至周Y”
	public static String formatWeekdays(int mask) {
		// Emits "周" followed by each set day's character and "、", then trims the last "、". started
		// marks that a day was seen, gap that an unset day followed it, and split that a set day
		// came after such a gap; broken stays 1 unless the days form one run. Tracing 0b11111:
		// Monday to Friday keep gap 0, Saturday sets gap, Sunday unset copies split 0 into broken,
		// giving "周一至周五".
		int broken = 1;
		String text = "周";
		int started;
		if ((mask & 1) == 1) {
			text += "一、";
			started = 1;
		} else {
			started = 0;
		}
		int gap;
		if ((mask & 2) == 2) {
			text += "二、";
			started = 1;
			gap = 0;
		} else if (started != 0) {
			gap = 1;
		} else {
			gap = 0;
		}
		int split;
		if ((mask & 4) == 4) {
			text += "三、";
			if (gap != 0) {
				started = 1;
				split = 1;
			} else {
				started = 1;
				split = 0;
			}
		} else if (started != 0) {
			gap = 1;
			split = 0;
		} else {
			split = 0;
		}
		if ((mask & 8) == 8) {
			text += "四、";
			if (gap != 0) {
				started = 1;
				split = 1;
			} else {
				started = 1;
			}
		} else if (started != 0) {
			gap = 1;
		}
		if ((mask & 16) == 16) {
			text += "五、";
			if (gap != 0) {
				started = 1;
				split = 1;
			} else {
				started = 1;
			}
		} else if (started != 0) {
			gap = 1;
		}
		if ((mask & 32) == 32) {
			text += "六、";
			if (gap != 0) {
				split = 1;
			}
		} else if (started != 0) {
			gap = 1;
		}
		// Sunday settles the flag: if unset, or set right after an unbroken run, broken takes
		// split; if set after a gap, broken keeps its start value 1, so mask 1 | 64 stays "周一、日".
		if ((mask & 64) == 64) {
			text += "日、";
			if (gap == 0) {
				broken = split;
			}
		} else {
			broken = split;
		}
		// Traced cases: 0b101 ends with split 1 and returns "周一、三"; a single day such as 1 has no
		// "、" and returns "周一"; mask 0 leaves only "周", which trims to "".
		String result = text.substring(0, text.length() - 1);
		// The collapse keeps characters 0-1 ("周" plus the first day) and the last character, so
		// 0b1100000 becomes "周六至周日".
		return broken == 0 && result.contains("、")
				? result.substring(0, 2) + "至周" + result.substring(result.length() - 1) : result;
	}

	// 计算路线距离
	private void refreshRoute(final long requestTime){
		// Storing the token before the thread starts is what lets a newer call cancel this one
		// during its sleep.
		lastRefreshTime = requestTime;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
				// Timed requests from typing wait 800 ms and give up if another call arrived
				// meanwhile; -1 (after a pick, a map result or at startup) waits 2 seconds with no
				// check. A -1 call still overwrites the token, so it cancels any pending timed
				// run.
				if(requestTime != -1){
					Thread.sleep(800);
					//期间有新的请求则放弃本次计算
					if(lastRefreshTime != requestTime)
						return;
				}
				else{
					Thread.sleep(2000);//2秒后更新路线
				}
				int totalLength = 0;
				LineStop lastItem = null;
				// Sums driving distances between consecutive stops that have a key; stops without
				// a key are skipped without becoming the previous point, so a blank middle stop
				// links its neighbours directly.
				for(int i = 0; i < stops.size();i++ ){
					LineStop item = (LineStop) stops.get(i);
					String key1 = item .getBdPOIKey();
					if(key1 == null || key1.length() == 0)
						continue;
					if(lastItem != null){
						String key0 = lastItem.getBdPOIKey();
						if(key0 == null || key0.length() == 0){
							lastItem = item;
							continue;
						}
						String cityCode0 = lastItem.getCityCode();
						String cityCode1 = item.getCityCode();
						// Stops in two different non-empty cities are not measured; the pair is
						// skipped and the progress dialog is dismissed. A null or empty code on
						// either side lets the pair through.
						if(cityCode0 != null && cityCode0.length() > 0 && cityCode1 != null &&
						   cityCode1.length() > 0 && !cityCode0.equals(cityCode1)){
								try {
									if(progressDialog != null){
										progressDialog.dismiss();
									}
								}
								catch(Exception ex){
									MyLog.reportException(GroundPublisherActivity.this, ex);
								}
								lastItem = item;
								
								continue;

						}
						Double lat0=  lastItem.getBdLatitude();
						Double lng0= lastItem.getBdLongitude();
						Double lat1=  item.getBdLatitude();
						Double lng1= item.getBdLongitude();
						
						// Zero coordinates mark a stop that was retyped but not located
						// (handleStopInput zeroes them), so such pairs add nothing to the total.
						if(lat0 == null || lat0 == 0 || lng0 == null || lng0 == 0 || 
						   lat1 == null || lat1 == 0 || lng1 == null || lng1 == 0 ){
							lastItem = item;
							continue;
						}
						// GeoPoint takes microdegrees: 39.915 becomes 39915000, with any digits
						// past six places dropped by the int cast.
						GeoPoint pt0 = new GeoPoint((int)(lat0 * 1E6) , (int)(lng0 * 1E6));
						GeoPoint pt1 = new GeoPoint((int)(lat1 * 1E6) , (int)(lng1 * 1E6));
						int length = (int)MapUtils.getDrivingDistance(pt0 , pt1);
						totalLength += length;
						
						lastItem = item;
						stops.set(i, item);
					}
					else{
						lastItem = item;
					}
				}
				
				// Runs even when nothing was measured, so a total of 0 still reaches showDistance.
				showDistance(totalLength);
			}
			catch(Exception ex){
				MyLog.reportException(GroundPublisherActivity.this, ex);
			}
		}});
		t.start();
	
	}
	
	final void showDistance(int totalLength){
		// Posts to the UI thread because callers run on background threads; the posted body only
		// dismisses progressDialog when one exists.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if(progressDialog != null){
						progressDialog.dismiss();
					}
				}
				catch(Exception ex){
					MyLog.reportException(GroundPublisherActivity.this, ex);
				}
			}
		});
	}

	// 输入框内容变化时更新对应站点
	private void handleStopInput(AutoCompleteTextView input) {
		// Called after every edit of either stop input; the input's tag picks its stop. Blank text
		// changes nothing, so clearing a field leaves the stop's last key in place.
		activeInput = input;
		if (input.getText().toString().trim().length() > 0) {
			findStopById((Integer) input.getTag()).setBdPOIKey(input.getText().toString());
			// Two or more characters count as a new place: coordinates are zeroed so refreshRoute
			// skips this stop until a located POI replaces it, and a timed refresh is queued with
			// the current time as its token. A single character only dismisses the progress
			// dialog.
			if (activeInput.getText().toString().length() > 1) {
				LineStop stop = (LineStop) stops.get((Integer) activeInput.getTag());
				stop.setBdLatitude(0.0);
				stop.setBdLongitude(0.0);
				stop.setBdPOIKey(input.getText().toString());
				refreshRoute(new Date().getTime());
			} else {
				showDistance(0);
			}
			// The thread only posts back, so the adapter swap and listener setup run on the UI
			// thread after this handler returns.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PublishEditAdapter adapter = new PublishEditAdapter(poiList, GroundPublisherActivity.this);
							activeInput.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							// 选择查询联想词条
							activeInput.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
									HashMap map = new HashMap();
									// A pick copies the name, district and a city code converted
									// from the suggestion's city id into the stop; a -1 route
									// refresh follows only when the other input already has text.
									AutoCompeliteSearchData obj = (AutoCompeliteSearchData)parent.getItemAtPosition((int)id);
									
									LineStop loc = (LineStop) stops.get((Integer)activeInput.getTag());
									loc.setBdPOIKey(obj.getName());
									loc.setDistrict(obj.getDistrict());
									loc.setCityCode(MapUtils.getCityCodeByBdCode(obj.getCityId()));
									
									if(activeInput.getId() == R.id.start_edit && endInput.getText().toString().length() > 0){
										refreshRoute(-1);
									}
									if(activeInput.getId() == R.id.end_edit && startInput.getText().toString().length() > 0){
										refreshRoute(-1);
									}
								}
							});
						}
					});
				}
			});
			t.start();
		}
	}
	
	// 检查数据输入
	private boolean isInputComplete() {
		// Each field must be non-empty, with the two stop texts trimmed first; cost is required
		// only for drivers, so a passenger may leave it blank.
		String name =  lineNameEdit.getText().toString();
		String date = dateButton.getText().toString();
		String time = timeButton.getText().toString();
		String seat = seatsButton.getText().toString();
		String cost = costEdit.getText().toString();
		
		String start = 	startInput.getText().toString() ;
		String dest = 	endInput.getText().toString() ;
		
		//乘客完成度和司机稍有不同
		if(App.getCurrentUser().getRole() == User.ROLE_PASSENGER) {
			return name.length() > 0 && date.length() > 0 && time.length() > 0 && seat.length() > 0
					&& start.trim().length() > 0 && dest.trim().length() > 0;
		}else{
			return name.length() > 0 && date.length() > 0 && time.length() > 0 && seat.length() > 0
					&& cost.length() > 0 && start.trim().length() > 0 && dest.trim().length() > 0;
		}
		 
	}
	
	// 发布乘客拼车请求
	private void publishPassengerLine() {
		String name =   lineNameEdit.getText().toString();
		String time =   timeButton.getText().toString();
		String seat = 	seatsButton.getText().toString();
		String remark = remarkEdit.getText().toString();
		String cost = 	costEdit.getText().toString();
		
		// 设置要传送到服务器端的参数
		HashMap para = new HashMap();
		para.put("cityCode" ,resolveCityCode());
		para.put("username", App.getCurrentUser().getUsername());
		para.put("lineName", name);
		// Starts as repeatMode, which is 0 for a single trip; the weekly branch below overwrites
		// it with the mask, so a Monday-to-Friday request sends 31.
		para.put("weekPeriod" ,repeatMode); //重复模式
		
		if (repeatMode == 0) {//单次模式
			para.put("startDate",dateButton.getText());
			// ":00" is appended to the time text, so a trip at "08:30" on the chosen day is
			// compared with now; a past departure stops the publish with a toast before anything
			// is sent.
			Date startTime = CommonUtils.parseDateTime(dateButton.getText() + " " + time + ":00");
			if(startTime.before(new Date())){
				Toast.makeText(this, "出发时间已过期", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {//周期模式
			para.put("weekPeriod" , weekPeriodMask);
		}
		para.put("startTime" ,time);
		// The seat label always ends in "人", so dropping the last character leaves the number:
		// "3人" gives 3.
		para.put("vacantSeat",Integer.parseInt(seat.substring(0 ,seat.length() - 1))); //去掉“人”字
		
		LineStop startStop = (LineStop) stops.get(0);
		para.put("startKey",startStop.getBdPOIKey());
		para.put("startLatitude" ,startStop.getBdLatitude());
		para.put("startLongitude",startStop.getBdLongitude());
		if(startStop.getDistrict() != null)
			para.put("startDistrict" , startStop.getDistrict());
		
		LineStop endStop = (LineStop) stops.get(1);//终点
		para.put("endKey",endStop.getBdPOIKey());
		para.put("endLatitude" ,endStop.getBdLatitude());
		para.put("endLongitude" ,endStop.getBdLongitude());
		if(endStop.getDistrict() != null)
			para.put("endDistrict" , endStop.getDistrict());
		
		para.put("cityCode" ,resolveCityCode());
		
		// Both boxes give 3, cash only gives ServerEnum.PAY_FORM_CASH, and transfer only gives
		// PAY_FORM_TANKA. With neither checked, the previous value stays, which is 1 at first.
		if(transferPayCheck.isChecked() && cashPayCheck.isChecked()){
			payForm = ServerEnum.PAY_FORM_ALL;
		}
		else if(cashPayCheck.isChecked() && !transferPayCheck.isChecked()) {
			payForm = ServerEnum.PAY_FORM_CASH;
		}
		else if(transferPayCheck.isChecked() && !cashPayCheck.isChecked()) {
			payForm = ServerEnum.PAY_FORM_TANKA;
		}
		para.put("payForm" , payForm);
		para.put("cost" ,cost);
		para.put("remark" ,remark);
		
		// 发布到服务器端
		PublishTask task = new PublishTask(GroundPublisherActivity.this);
		task.execute(para);
	}


	
	// 发布车主线路
	private void publishDriverLine(){
		// Reads the form and checks the single-trip time like publishPassengerLine, but the stops
		// go out as a list under "listMap" instead of separate start and end keys.
		String name =   lineNameEdit.getText().toString();
		String time =   timeButton.getText().toString();
		String capacity = 	seatsButton.getText().toString();		
		String cost = 	costEdit.getText().toString();
		String remark = remarkEdit.getText().toString();
				
		// 设置要传送到服务器端的参数
		HashMap para = new HashMap();
		para.put("cityCode" ,resolveCityCode());
		para.put("username", App.getCurrentUser().getUsername());
		para.put("lineName", name);
		
		para.put("weekPeriod" ,repeatMode); //重复模式
		
		if (repeatMode == 0) {//单次模式
			para.put("startDate",dateButton.getText());
			Date startTime = CommonUtils.parseDateTime(dateButton.getText() + " " + time + ":00");
			if(startTime.before(new Date())){
				Toast.makeText(this, "出发时间已过期", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {//周期模式
			para.put("weekPeriod" , weekPeriodMask);
		}
		
		para.put("startTime" ,time);
		para.put("vacantSeat",Integer.parseInt(capacity.substring(0 ,capacity.length() - 1))); //去掉“人”字
		
		if(transferPayCheck.isChecked() && cashPayCheck.isChecked()){
			payForm = ServerEnum.PAY_FORM_ALL;
		}
		else if(cashPayCheck.isChecked() && !transferPayCheck.isChecked()) {
			payForm = ServerEnum.PAY_FORM_CASH;
		}
		else if(transferPayCheck.isChecked() && !cashPayCheck.isChecked()) {
			payForm = ServerEnum.PAY_FORM_TANKA;
		}
		// Moves the end stop to the back of the list; with the two stops onCreate creates, the
		// order stays start, end. The change is made on the form's own list.
		if(stops.size() > 1){
			LineStop startStop = new LineStop();
			LineStop endStop = (LineStop) stops.get(1);
			stops.remove(1);//将终点移到末尾
			stops.add(endStop);
		}
		// Copies with id 0 are sent, so the form's stops keep the ids its inputs look them up by.
		List<LineStop> sentStops = new ArrayList<LineStop>();
		for(LineStop stop:(List<LineStop>) stops){
			sentStops.add(new LineStop(0, stop.getLineId(), stop.getSequence(), stop.getCityCode(), stop.getDistrict(),
					stop.getAddress(), stop.getBdPOIKey(), stop.getBdLatitude(), stop.getBdLongitude()));
		}
		para.put("payForm" , payForm);
		para.put("cost" ,cost);
		para.put("remark" ,remark);
		para.put("listMap" , sentStops);	
		PublishTask task = new PublishTask(GroundPublisherActivity.this);
		task.execute(para);
	}

	/**
	 * Linear search by id, returning null when no stop has that id.
	 */
	final LineStop findStopById(int activeStopId){
		for(LineStop stop : (List<LineStop>)stops){
			if(stop.getId() == activeStopId){
				return stop;
			}
		}	
		return null;
	}
	
	/**
	 * resultCode 1 is the value this screen acts on from GetMapPointActivity; the "index" extra is
	 * the 0 or 1 sent by the locate buttons and doubles as the stop id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == 1) {				
			int activeStopId = data.getIntExtra("index", -1);
			// 获取POI数据
			LineStop poi = data.getParcelableExtra("stop");
			if(activeStopId >= 0){
				// 如果POI不为空
				if (poi != null) {
					// For keys longer than one character, setting the text runs handleStopInput,
					// which zeroes the old stop's coordinates; replacing that stop with poi
					// afterwards keeps the picked coordinates, and reversing the steps would zero
					// them. The id is copied so later findStopById lookups still find the stop.
					poi.setId(activeStopId);
					(activeStopId == 0 ? startInput : endInput).setText(poi.getBdPOIKey());
					int index = stops.indexOf(findStopById(activeStopId));
					stops.set(index, poi);
				}
			}
			 
			// Refreshes only when the other field has text; -1 gives the 2 second delay.
			if(activeStopId == 1 && startInput.getText().toString().length() > 0){
				refreshRoute(-1);
			}
			if(activeStopId == 0 && this.endInput.getText().toString().length() > 0){
				refreshRoute(-1);
			}

		}
	}
	
	/**
	 * The two empty stops come first because every listener and prefill below indexes stops 0 and
	 * 1. Everything before the extras block sits in one try: an exception there is printed, hides
	 * the help button and skips the rest of that block.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_ground);		
		publishType = getIntent().getIntExtra("publish_type" ,-1);//1：回家 2：去单位
		try {
			this.stops =new ArrayList();
			LineStop stop = new LineStop();
			stop.setId(stopIdCounter++);
			stops.add(stop); //起点
			stop = new LineStop();
			stop.setId(stopIdCounter++);
			stops.add(stop); //终点
				
			routeTypeButton = (Button)findViewById(R.id.route_type);
			hintText = (TextView)findViewById(R.id.hint_text);
			
			
			helpButton = (Button)findViewById(R.id.publish_help);
			startLocateButton = (ImageButton)findViewById(R.id.start_locate);
			endLocateButton = (ImageButton)findViewById(R.id.end_locate);
			
			this.seatLabel = (TextView)findViewById(R.id.seats_label);
			routeLabel = (TextView)findViewById(R.id.ground_route_label);
			weekRadioGroup = (RadioGroup)findViewById(R.id.radioGroup1);
			
			lineNameEdit = (EditText)findViewById(R.id.line_name_edit);
			startInput = (AutoCompleteTextView)findViewById(R.id.start_edit);
			endInput =	(AutoCompleteTextView)findViewById(R.id.end_edit);
			
			remarkEdit =	(EditText)findViewById(R.id.remark);
			costEdit = (EditText)findViewById(R.id.cost_edit);
			cashPayCheck = (CheckBox)findViewById(R.id.checkBoxOffline);
			transferPayCheck = (CheckBox)findViewById(R.id.checkBoxOnline);
			
			publishButton = (Button)findViewById(R.id.release_request);
			dateButton = (Button)findViewById(R.id.date_select);
			timeButton = (Button)findViewById(R.id.time_select);
			seatsButton = (Button)findViewById(R.id.seats_select);
			backButton = (ImageButton)findViewById(R.id.back_button);
			
			payLayout = (LinearLayout)findViewById(R.id.pay_layout); //支付区域
			optionLayout = (LinearLayout)findViewById(R.id.option_layout);
			
			submitButton = (Button)findViewById(R.id.priority_submit);
			
			helpButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(	GroundPublisherActivity.this,	HelpActivity.class);
					startActivity(intent);
				}
			});
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GroundPublisherActivity.this.finish();
				}
			});
			startLocateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GroundPublisherActivity.this, GetMapPointActivity.class);
					intent.putExtra("index", 0);
					startActivityForResult(intent ,0);
				}
			});
			endLocateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GroundPublisherActivity.this, GetMapPointActivity.class);
					intent.putExtra("index", 1);
					startActivityForResult(intent ,1);
				}
			});
			
			// The single option resets the date to today; any other option switches to weekly with
			// Monday to Friday. RadioGroup.check near the end of onCreate fires this listener too.
			weekRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.accidentalTravel) {//单次
						dateButton.setText(formatDate(false));
						repeatMode = 0;
					} else {//每周
						repeatMode = 1;
						weekPeriodMask = 0b11111;
						String workDay = "周一至周五";
						dateButton.setText(workDay);

					}
					dateButton.setVisibility(View.VISIBLE);
				}
			});
			seatsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> list = new ArrayList<String>();
					// Nine choices: passengers get "1人" to "9人", drivers "0人" to "8人".
					for (int i = 0; i < 9; i++) {
						if(App.getCurrentUser().getRole() == User.ROLE_PASSENGER){ //乘客至少一人
							list.add(i + 1 +"人");
						}else{
							list.add(i + "人");
						}
						
					}
					ListPickerDialog dlg = new ListPickerDialog(GroundPublisherActivity.this ,"请选择" ,list.toArray(new String[] {}));
					dlg.setItemSelectedListener(new ListPickerDialog.ItemSelectedListener() {
						@Override
						public void onItemSelected(int position, String item) {
							seatsButton.setText(item);
						}				
					});
					dlg.show();
				}
			});
			
			dateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single trips pick a calendar date starting at today; weekly trips pick one
					// weekday, and the mask becomes that day's bit alone, e.g. position 2 (周三)
					// gives 1 << 2 = 4.
					if (repeatMode == 0) { //只有单次才能选择具体日期
						Calendar cal = Calendar.getInstance();
						dateDialog = new DatePickerDialog(GroundPublisherActivity.this, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
						dateDialog.show();
						return;
					}
					List<String> list = new ArrayList<String>();
					list.add("周一");
					list.add("周二");
					list.add("周三");
					list.add("周四");
					list.add("周五");
					list.add("周六");
					list.add("周日");
					ListPickerDialog dlg = new ListPickerDialog(GroundPublisherActivity.this ,"请选择" ,list.toArray(new String[] {}));
					dlg.setItemSelectedListener(new ListPickerDialog.ItemSelectedListener() {
						@Override
						public void onItemSelected(int position, String item) {
							String date = "周一";
							weekPeriodMask = 1 << position;
							if (position == 1) {
								date = "周二";
							} else if (position == 2) {
								date = "周三";
							} else if (position == 3) {
								date = "周四";
							} else if (position == 4) {
								date = "周五";
							} else if (position == 5) {
								date = "周六";
							} else if (position == 6) {
								date = "周日";
							}
							dateButton.setText(date);
						}			
					});
					dlg.show();
				}
			});
	
			// The watchers are attached before any setText below, so every prefill also goes
			// through handleStopInput.
			startInput.addTextChangedListener(new AutoCompTextWatcher(this ,startInput));
			startInput.setTag(0);
			endInput.addTextChangedListener(new AutoCompTextWatcher(this ,endInput));
			endInput.setTag(1);

			timeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog opens at the current time in 24-hour form, not at the time
					// already on the button.
					Calendar cal = Calendar.getInstance();
					hour = cal.get(Calendar.HOUR_OF_DAY);
					minute = cal.get(Calendar.MINUTE);
					new TimePickerDialog(GroundPublisherActivity.this, timeSetListener, hour, minute, true).show();
				}
			});
			
			this.publishButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {			
					if (isInputComplete()) {
						if(App.getCurrentUser().getRole() == User.ROLE_PASSENGER) {
							publishPassengerLine();
						}else{
							publishDriverLine();
						}
					} else {
						Toast.makeText(GroundPublisherActivity.this, "请您输入完整的信息", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Shares the completeness check and role dispatch with publishButton, so either button
			// publishes the same data.
			submitButton.setOnClickListener(new OnClickListener() {//同第一个按钮
				
				@Override
				public void onClick(View v) {
					if (isInputComplete()) {
						if(App.getCurrentUser().getRole() == User.ROLE_PASSENGER) {
							publishPassengerLine();
						}else{
							publishDriverLine();
						}
					} else {
						Toast.makeText(GroundPublisherActivity.this, "请您输入完整的信息", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			if(App.getCurrentUser().getRole() == User.ROLE_PASSENGER){
				helpButton.setVisibility(View.GONE);
				seatLabel.setText("同行人数");
				routeTypeButton.setText("发布乘客线路");
				seatsButton.setText("1人");
			}else{
				routeTypeButton.setText("发布车主线路");
				seatsButton.setText("3人");
			}
			
			lineNameEdit.setText(CommonUtils.formatMonthDay(new Date()) + " 行程");
	
			dateButton.setText(formatDate(false));
			
			// Adds 20 minutes, rounds down to a multiple of 15 minutes in epoch time, then adds
			// 15: in a zone offset by whole hours, 10:07 becomes 10:27, then 10:15, and the
			// default is 10:30. At 23:50 the result is 00:15, hence the next-day check.
			long time = new Date().getTime() + 1200000; //20分钟以内默认都是下一个节点
			long modTime =time % (1800000 / 2);//按15分钟取整
			long defTime = (time - modTime + (1800000 / 2));
			
			timeButton.setText(CommonUtils.formatHourMinute(defTime));
			
			//跨天则默认为明天
			if(new Date((defTime)).getDate() != new Date().getDate()) {
				dateButton.setText(formatDate(true));
			}
			
			//从首页按类型发布
			if(publishType != -1){
				//处理从首页发过来的数据
				UserPoi poi = loadSavedPoi(publishType);
				((LineStop) stops.get(1)).setBdPOIKey(poi.getBdPOIKey()); //终点
				((LineStop) stops.get(1)).setCityCode(poi.getCityCode());
				((LineStop) stops.get(1)).setDistrict(poi.getDistrict());
	
				// Key, city and district are filled before this setText and the coordinates after
				// it, because the watcher zeroes coordinates on each change. A missing saved POI
				// makes poi null, and the resulting exception ends the setup block.
				this.endInput.setText(poi.getBdPOIKey());
				((LineStop) stops.get(1)).setBdLatitude(poi.getBdLatitude());
				((LineStop) stops.get(1)).setBdLongitude(poi.getBdLongitude());
				
				int latE61 = (int)(poi.getBdLatitude() * 1E6);
				int lngE61 = (int)(poi.getBdLongitude() * 1E6);
				final GeoPoint point = new GeoPoint(latE61, lngE61);
				
				//起点
				UserPoi poi0 = loadSavedPoi(UserPoi.TYPE_CURRENT); //起点类型加载完毕
				((LineStop) stops.get(0)).setBdPOIKey(poi0.getBdPOIKey());
				((LineStop) stops.get(0)).setCityCode(poi0.getCityCode());
				((LineStop) stops.get(0)).setDistrict(poi0.getDistrict());
				// Same order for the start stop, taken from the saved current-location POI.
				this.startInput.setText(poi0.getBdPOIKey());
				((LineStop) stops.get(0)).setBdLatitude(poi0.getBdLatitude());
				((LineStop) stops.get(0)).setBdLongitude(poi0.getBdLongitude());
				
				int latE60 = (int)(poi0.getBdLatitude() * 1E6);
				int lngE60 = (int)(poi0.getBdLongitude() * 1E6);
				final GeoPoint point0 = new GeoPoint(latE60, lngE60);
				
				// 按类型设置线路名称
				if (publishType == UserPoi.TYPE_HOME) {
					// 回家
					lineNameEdit.setText(CommonUtils.formatMonthDay(new Date()) + " 回家");
				} else if (publishType == UserPoi.TYPE_COMP) {
					// 去单位
					lineNameEdit.setText(CommonUtils.formatMonthDay(new Date()) + " 去单位");
				}
				
				// 计算路程远近
				Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							// Measures the two saved points directly, without the debounce;
							// showDistance then dismisses any progress dialog.
							int length = (int) MapUtils.getDrivingDistance(point , point0);
							showDistance(length);
						}
					});
				t.start();
				
			}
			else{
				// check fires the listener, which already sets repeatMode 1, the Monday-to-Friday
				// mask and its text; the lines that follow set the same values again.
				weekRadioGroup.check(R.id.weekTravel); //周期模式
				repeatMode = 1; //周一到周五
				String workDay = "周一至周五";
				dateButton.setText(workDay);
			}
			  
		} catch (Exception e) {
			e.printStackTrace();
			helpButton.setVisibility(View.GONE);
		}

		//处理主页传入的数据
			if(getIntent().getExtras() != null && getIntent().getExtras().getString("startKey") != null){
				// Caller extras override whatever the branches above filled. Coordinates are set
				// after setText so the watcher's zeroing does not erase them, and a missing
				// coordinate extra leaves 0, which refreshRoute treats as unlocated.
				this.startInput.setText(getIntent().getExtras().getString("startKey"));
				((LineStop) stops.get(0)).setBdPOIKey(getIntent().getExtras().getString("startKey"));
				((LineStop) stops.get(0)).setBdLatitude(getIntent().getDoubleExtra("sLat", 0));
				((LineStop) stops.get(0)).setBdLongitude(getIntent().getDoubleExtra("sLng", 0));
			}
			if(getIntent().getExtras() != null && getIntent().getExtras().getString("endKey") != null){
				this.endInput.setText(getIntent().getExtras().getString("endKey"));
				((LineStop) stops.get(1)).setBdPOIKey((getIntent().getExtras().getString("endKey")));
				((LineStop) stops.get(1)).setBdLatitude(getIntent().getDoubleExtra("eLat", 0));
				((LineStop) stops.get(1)).setBdLongitude(getIntent().getDoubleExtra("eLng", 0));
			}
			// Always queues a -1 refresh, even with empty inputs, in which case the pass measures
			// nothing.
			refreshRoute(-1);
	}

	/**
	 * Set in onCreate from the "publish_type" extra, -1 when absent; any other value selects which
	 * saved POI becomes the end stop.
	 */
	private int publishType = 0;
	/**
	 * Reads "poi_" plus the type from preferences and parses the JSON into a UserPoi. A missing or
	 * empty entry yields null; if fromJson throws, the exception is printed and the partly filled
	 * object is still returned.
	 */
	private UserPoi loadSavedPoi(int index) {
		UserPoi userPoi = null;
		try {
			PrefsWrapper pw = new PrefsWrapper(this);
			String str = pw.getString("poi_" + index, false);
			pw.close();
			if (str != null && str.length() > 0) {
				userPoi = new UserPoi();
				userPoi.fromJson(str);
			} else {
				userPoi = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userPoi;
	}
	
	/**
	 * Forwards only afterTextChanged, so handleStopInput sees the text after each edit is applied;
	 * the other callbacks do nothing.
	 */
	class AutoCompTextWatcher implements TextWatcher {

		private GroundPublisherActivity activity;
		private AutoCompleteTextView input;
		AutoCompTextWatcher(GroundPublisherActivity activity ,AutoCompleteTextView input){
			this.activity = activity;
			this.input = input;
		}
		@Override
		public void afterTextChanged(Editable s) {
			activity.handleStopInput(input);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

}
