/*
 * Sends the publisher's form map to the server on a background thread, choosing the passenger or
 * car owner call by role. A progress dialog stays up until the result arrives.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.User;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;

/**
 * 发布线路：乘客发布乘客线路，车主发布车主线路。成功后把服务器匹配到的线路放入缓存
 * "publishListMap"，打开发布成功页面并关闭发布页面；失败时提示服务器的信息。
 */
class PublishTask extends AsyncTask<HashMap, String, Object> {

	ProgressDialogStyle progressDialog;
	final GroundPublisherActivity activity;

	PublishTask(GroundPublisherActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialogStyle.show(activity);
		progressDialog.setMessage("正在发布...");
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(HashMap... params) {
		UserLineApi api = new UserLineApi();
		// Any role other than passenger publishes a car owner line.
		if (App.getCurrentUser().getRole() == User.ROLE_PASSENGER) {
			return api.addPassengerLine(params[0]);
		}
		return api.addCarLine(params[0]);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object obj) {
		RequestResult result = (RequestResult) obj;
		progressDialog.dismiss();
		if (result.isCorrect()) {
			// "list" 为与新线路匹配的线路（乘客得到车主线路，车主得到乘客线路），"lineId" 为新线路的编号
			if (result.getObj("list") != null) {
				// The cache entry is left untouched when no list comes back.
				App.getCache().put("publishListMap", result.getObj("list"));
			}
			Intent intent = new Intent(activity, PublishSucceedActivity.class);
			if (result.getObj("lineId") != null) {
				// toString makes the id a string extra, whatever type the server returned.
				intent.putExtra("lineId", result.getObj("lineId").toString());
			}
			activity.startActivity(intent);
			// Finishing removes the publish form, so back from the success page does not return to
			// it.
			activity.finish();
		} else {
			Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}
}
