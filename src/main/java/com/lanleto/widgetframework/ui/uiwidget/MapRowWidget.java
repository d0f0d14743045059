/*
 * Collapsible row showing an address card: a header, an address line and a map image inflated from
 * the map layout. Setting the address also attaches click listeners to the line and the image, and
 * setMap posts a MapImageLoader with the given coordinates. A separate address string is held for
 * callers through its getter and setter.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.widgetframework.ui.abs.CollapsableRowWidget;

public class MapRowWidget extends CollapsableRowWidget {


	String mapAddress = null;
	

	public MapRowWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapRowWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapRowWidget(Context context) {
		super(context);
	}
	
	
	public final String getMapAddress() {
		return mapAddress;
	}

	public void setmMapAdress(String str) {
		mapAddress = str;
	}

	
	/**
	 * These are set in createContentView during the base constructor and then reset to null by
	 * these initializers, so each setter looks up its view again when it finds null.
	 */
	private TextView headerText = null;
	private TextView addressText = null;
	ImageView mapImageView = null;
	
	@Override
	protected final View createContentView() {

		contentView =	View.inflate(getContext(), Layout.widget_map, null);
		

		headerText = (TextView) contentView.findViewById(ViewIds.mapWidgetHeaderText);
		addressText = (TextView) contentView.findViewById(ViewIds.mapWidgetAddressText);
		mapImageView = (ImageView) contentView.findViewById(ViewIds.mapWidgetMapImageView);
		
		headerText.setText(StringCache.get(StringKey.Social_Widgets_Address));
		
		return contentView;

	}
	
	public void setHeaderText(String header){
		if (null == headerText){ 
			headerText = (TextView) contentView.findViewById(ViewIds.mapWidgetHeaderText);
		}
		headerText.setText(header);
	}
	
	public void setAddressText(String addr){
	
		if (null == addressText){ 
			addressText = (TextView) contentView.findViewById(ViewIds.mapWidgetAddressText);
		}
		addressText.setText(addr);
		
		if (null == mapImageView){ 
			mapImageView = (ImageView) contentView.findViewById(ViewIds.mapWidgetMapImageView);
		}
		// Each call attaches new listeners to the text and the image, replacing earlier ones.
		addressText.setOnClickListener( new MapRowClickListener(this));
		mapImageView.setOnClickListener( new MapRowTapListener(this));
		
	}
	
	public void setMap(String lonLat){		
		this.post(new MapImageLoader(this, lonLat));
	}

}
