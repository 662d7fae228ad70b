package com.peldatro.map;

import android.os.AsyncTask;
import android.view.View;

import com.peldatro.api.model.NearUser;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.User;
import com.peldatro.ui.adapter.MapPopListAdapter;
import com.peldatro.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads a nearby user's routes off the main thread and fills the overlay's popup list with them.
 * doInBackground asks UserLineApi for car-owner or passenger routes depending on the user's role,
 * and onPostExecute filters the result and swaps the overlay's loading, empty and list views. It
 * writes directly to those package-visible overlay fields, so the overlay must have inflated its
 * popup before the task runs.
 */
final class NearUserLineTask extends AsyncTask {
	final NearUserOverlay overlay;
	NearUser user;
	NearUserLineTask(NearUserOverlay overlay) {
		this.overlay = overlay;
	}

	protected final void onPreExecute(){
		super.onPreExecute();
	}
	@Override
	protected final Object doInBackground(final Object... params) {
		final NearUser[] users = (NearUser[])params;
		UserLineApi userLineApi = new UserLineApi(); 
		user = users[0];
		return (users[0].getRole()==User.ROLE_CAROWER)?userLineApi.getMyCarLine(users[0].getUsername()):userLineApi.getMyPassengerLine(users[0].getUsername());
	}
	protected final void onPostExecute(Object result){
		RequestResult rs = (RequestResult) result;
		// The empty notice is shown first and hidden again only when at least one route passes the
		// filter.
		overlay.emptyView.setVisibility(View.VISIBLE);
		if(rs.isCorrect()){
			List lines = null;
			if(user.getRole()==User.ROLE_CAROWER){
				// The response stores the route list under a different key for each role.
				lines = (List) rs.getObj("myCarLine");
			}else{
				lines = (List) rs.getObj("myLineList");
			}
			if(lines!=null&&lines.size()>0){
				List startEndKeys = new ArrayList();
				List<HashMap> matchedLines = new ArrayList<HashMap>(); 
				//只取状态0,100 同一组起点终点的线路只取一个 最多取前4个
				for(int i=0;i<lines.size();i++){
					HashMap map = (HashMap) lines.get(i);
					// Each row must carry lineState, startKey and endKey values; a missing one
					// makes toString throw.
					int state = Integer.parseInt(map.get("lineState").toString());
					//精确同一起点终点
					String startEndKey= map.get("startKey").toString()+map.get("endKey").toString();
					//状态
					if(state==0||state==100){
						// The first match wins for each start and end pair, e.g. state-0 rows with
						// pairs AB, AB, CD, EF, GH, IJ keep AB, CD, EF and GH only.
						if(matchedLines.size()<4&&!startEndKeys.contains(startEndKey)){
							matchedLines.add(map);
							startEndKeys.add(startEndKey);
						}
					}
				}
				if(matchedLines.size()>0){
					overlay.linesList.setVisibility(View.VISIBLE);
		        	overlay.emptyView.setVisibility(View.GONE);
					MapPopListAdapter adapter = new MapPopListAdapter(overlay.context,matchedLines);
					overlay.linesList.setAdapter(adapter);
					// The list height is adjusted after the adapter is set, because it is measured
					// from the new rows.
					CommonUtils.fixListViewHeight(overlay.linesList);
					adapter .notifyDataSetChanged();
					overlay.mapView.refresh();
				}
			}
		}
		// The loading bar is hidden whatever the outcome, including an incorrect response.
		overlay.loadingBar.setVisibility(View.GONE);
	}
	
}
