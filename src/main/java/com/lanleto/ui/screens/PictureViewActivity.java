/*
 * Shows the picture-view layout with an enter and leave transition, skipping both when the
 * superclass's onCreate has already finished the screen.
 */
package com.lanleto.ui.screens;

import android.os.Bundle;

import com.lanleto.AnimResources;
import com.lanleto.Layout;
import com.lanleto.ui.abs.ManagedActivity;

public class PictureViewActivity extends ManagedActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if(!isFinishing()){
			overridePendingTransition(AnimResources.anim_enter,AnimResources.anim_leave);
			
			setContentView(Layout.view_picture_layout);
			
			
		}
	}

}
