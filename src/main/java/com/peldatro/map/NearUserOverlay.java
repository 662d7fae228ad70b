/*
 * Draws one map marker per nearby user and, on tap, shows a popup with that user's name and role
 * and starts loading their routes. The constructor builds markers in the same order as the user
 * list, so a tap index selects both. The popup views are inflated on the first tap, kept in
 * package-visible fields, and then read and changed by the click listeners and by
 * NearUserLineTask.
 */
package com.peldatro.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.R;
import com.peldatro.api.model.NearUser;
import com.peldatro.model.User;

import java.util.ArrayList;
import java.util.List;

public final class NearUserOverlay extends ItemizedOverlay {

	/**
	 * Package-visible so the listeners and the route task can read the tapped user and reach the
	 * popup's views.
	 */
	NearUser selected=null;
	Context context;
	MapView mapView;
    private View popupView;
    PopupOverlay popup;
    private TextView nameView;
    private ImageButton closeButton;
    ProgressBar loadingBar;
    ListView linesList;
    TextView emptyView;
    
    /**
     * Parallel lists: marker i was built from user i.
     */
    private List items, users;
    
	public NearUserOverlay(Drawable defaultMarker, MapView mapView,
			Context context,List users) {
		super(defaultMarker, mapView);
		this.context = context;
        this.mapView = mapView;
        
        this.users=users;
        
        List items = new ArrayList();
        for(Object b:users){
        	NearUser f = (NearUser)b;
        	// Coordinates become integer microdegrees, truncating, e.g. 31.2304 becomes 31230400.
        	int lon = (int)(f.getLongitude()*1E6);
        	int lat = (int)(f.getLatitude()*1E6);
        	GeoPoint geoPoint = new GeoPoint(lat,lon);
        	OverlayItem item = new OverlayItem(geoPoint,f.getNickname(),f.getUsername());
        	// Car owners get the car marker; for other users, sex 0 picks place_male and any other
        	// value place_female.
        	if(f.getRole()==User.ROLE_CAROWER){
        		item.setMarker(context.getResources().getDrawable(R.drawable.place_car));
        	}else{
        		if(f.getSex()==0){
        			item.setMarker(context.getResources().getDrawable(R.drawable.place_male));
        		}else{
        			item.setMarker(context.getResources().getDrawable(R.drawable.place_female));
        		}
        	}
        	item.setAnchor(0.5f, 1.0f);//锚点
        	items.add(item);
        }
        
        addItem(items);
        this.items = items;
        
        // One popup overlay is created and reused for every tapped marker.
        this.popup =  new PopupOverlay(this.mapView,new NearUserPopupListener(this));
	}
	
	public final void hidePopup(){
		this.popup.hidePop();
	}
	
	@Override
	protected final boolean onTap(final int i) {
		try{
			final OverlayItem item = (OverlayItem) items.get(i);
			selected = (NearUser) users.get(i);
			
        	if(popupView==null){
        		// The context must be an Activity for its layout inflater; listeners are attached
        		// only once, when the popup is first built.
        		popupView = ((Activity)context).getLayoutInflater().inflate(R.layout.near_user_popup, null);
        		nameView = (TextView) popupView.findViewById(R.id.bussiness_name);
        		loadingBar=(ProgressBar)popupView.findViewById(R.id.progress);
        		linesList = (ListView)popupView.findViewById(R.id.lines);
        		emptyView = (TextView)popupView.findViewById(R.id.empty);
        		closeButton = (ImageButton)popupView.findViewById(R.id.napopup_close_button);
        		linesList.setOnItemClickListener(new NearUserItemClickListener(this));
        		popupView.setOnClickListener(new NearUserInfoClickListener(this));
        		closeButton.setOnClickListener(new NearUserCloseClickListener(this));
        	}
        	
        	// The list and empty notice are hidden and the loading bar shown before each load, so
        	// results from the previous user are not shown while the new task runs.
        	linesList.setVisibility(View.GONE);
        	emptyView.setVisibility(View.GONE);
        	loadingBar.setVisibility(View.VISIBLE);
        	String tip = selected.getRole()==User.ROLE_CAROWER?"(车主)":"(乘客)";
        	nameView.setText(selected.getNickname()+tip);
        	// A new task is started on every tap; it fills the list, or shows the empty notice,
        	// when its result arrives.
        	new NearUserLineTask(this).execute(new NearUser[]{selected});
        	
        	
        	
            GeoPoint pt = item.getPoint();
            int latSpan = mapView.getLatitudeSpan();
            // The map is centred a quarter of the visible latitude span above the marker, e.g. a
            // span of 40000 microdegrees moves the centre 10000 north.
            int lat = pt.getLatitudeE6() + latSpan/4;
            GeoPoint gp = new GeoPoint(lat,pt.getLongitudeE6());
            mapView.getController().animateTo(gp);
            
        	popup.showPopup(popupView,pt,32);
            mapView.refresh();
		}catch(Exception ex){
			ex.printStackTrace();
		}
        	
        return true;
	}

	@Override
	public final boolean onTap(GeoPoint point, MapView mapView) {
        return false;
   }
}
