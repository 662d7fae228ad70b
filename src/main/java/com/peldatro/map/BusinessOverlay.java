/*
 * Draws one map marker per business and shows a detail popup when a marker is tapped. The
 * constructor builds markers in the same order as the business list, so a tap index selects both
 * the marker and its business. The popup view is inflated on the first tap and reused afterwards;
 * its click handlers read the selected business and context straight from this overlay.
 */
package com.peldatro.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.R;
import com.peldatro.api.model.BusinessLoc;
import com.peldatro.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class BusinessOverlay extends ItemizedOverlay {

	/**
	 * Two parallel lists: index i in items is the marker built from index i in businesses, and
	 * onTap relies on that pairing.
	 */
	private List items, businesses;
	private MapView mapView;
	Context context;
	BusinessLoc selected=null;
    private View popupView;
    private PopupOverlay popup;
    private TextView nameView;
    private ImageButton closeButton;
    private TextView addressView,phoneView,newsView;
    
	public BusinessOverlay(Drawable defaultMarker, MapView mapView,
			Context context,List businesses) {
		super(defaultMarker, mapView);
		
		this.context = context;
        this.mapView = mapView;
        
        this.businesses=businesses;
        
        List items = new ArrayList();
        for(Object b:businesses){
        	BusinessLoc bs = (BusinessLoc)b;
        	// Coordinates are converted to integer microdegrees, e.g. 116.404 becomes 116404000.
        	int lon = (int)(bs.getBdLongitude()*1E6);
        	int lat = (int)(bs.getBdLatitude()*1E6);
        	GeoPoint geoPoint = new GeoPoint(lat,lon);
        	OverlayItem item = new OverlayItem(geoPoint,bs.getName(),bs.getName());
        	item.setAnchor(0.5f, 1.0f);//锚点
        	items.add(item);
        }
        
        // The whole marker list is handed to the base overlay in one call, after it has been fully
        // built.
        addItem(items);
        
        this.items = items;
        
        // A single popup overlay is created per map overlay and reused for every tapped marker.
        this.popup =  new PopupOverlay(mapView,new BusinessPopupListener(this));
	}

	public final void hidePopup(){
		this.popup.hidePop();
	}
	
	@Override
	public final boolean onTap(GeoPoint point, MapView mapView) {
        return false;
   }
	
	@Override
	protected final boolean onTap(final int i) {
		try{
			final OverlayItem item = (OverlayItem) items.get(i);
			selected = (BusinessLoc) businesses.get(i);
			
        	if(popupView==null){
        		// The context must be an Activity because its layout inflater is used; the views
        		// found here are kept in fields for later taps.
        		popupView = ((Activity)context).getLayoutInflater().inflate(R.layout.bussiness_popup, null);
        		nameView = (TextView) popupView.findViewById(R.id.bussiness_name);
        		addressView = (TextView) popupView.findViewById(R.id.bussiness_addr);
        		phoneView = (TextView) popupView.findViewById(R.id.bussiness_phone);
        		newsView = (TextView) popupView.findViewById(R.id.bussiness_news);
        		closeButton = (ImageButton)popupView.findViewById(R.id.napopup_close_button);
        		
        		// Tapping anywhere on the popup body dials the selected business, while the close
        		// button only hides the popup.
        		popupView.setOnClickListener(new BusinessCallClickListener(this));
        		closeButton.setOnClickListener(new BusinessCloseClickListener(this));
        	}
        	
        	nameView.setText(selected.getName());
        	addressView.setText(CommonUtils.toHalfWidth("地址: "+selected.getAddr()));
        	phoneView.setText(CommonUtils.toHalfWidth("电话: "+selected.getPhone()));
        	
        	// The activity line is hidden unless the business has non-empty news text.
        	if(selected.getNews()!=null&&selected.getNews().length()>0){
        		newsView.setVisibility(View.VISIBLE);
        		newsView.setText(CommonUtils.toHalfWidth("活动: "+selected.getNews()));
        	}else{
        		newsView.setVisibility(View.GONE);
        	}
        	
        	GeoPoint pt = item.getPoint();
            // The map is centred a third of the visible latitude span above the marker, e.g. a
            // span of 30000 microdegrees moves the centre 10000 north, so the marker sits lower on
            // screen and the popup above it has room.
            int latSpan = mapView.getLatitudeSpan();
            int lat = pt.getLatitudeE6() + latSpan/3;
            GeoPoint gp = new GeoPoint(lat,pt.getLongitudeE6());
            mapView.getController().animateTo(gp);
            
        	popup.showPopup(popupView,pt,32);
            mapView.refresh();
		}catch(Exception ex){
			ex.printStackTrace();
		}
        	
        return true;
	}
}
