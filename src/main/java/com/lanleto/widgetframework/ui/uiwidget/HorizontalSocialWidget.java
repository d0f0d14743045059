/*
 * Collapsible row whose content is a HorizontalListView. Callers set its adapter, its item and
 * icon click listeners and its position through this class, and refresh rebuilds the list.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanleto.widgetframework.ui.abs.CollapsableRowWidget;

public class HorizontalSocialWidget extends CollapsableRowWidget {
	/**
	 * createContentView fills this during the base constructor, but this initializer then sets it
	 * back to null, so setAdapter reads it again from contentView.
	 */
	HorizontalListView listView = null;

	public HorizontalSocialWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalSocialWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalSocialWidget(Context context) {
		super(context);
	}

	@Override
	protected final void initViews() {
		super.initViews();
	}

	@Override
	protected final View createContentView() {
		listView = new HorizontalListView(getContext());
		contentView = listView;
		return listView;

	}

	/**
	 * Posted, so the selection runs from the view's message queue rather than inside the caller.
	 */
	public void setListPosition(int left) {
		this.post(new SocialSelectionRunnable(this, left));
	}

	public void setAdapter(BaseAdapter adapter) {

		if (null == listView) {
			listView = (HorizontalListView) contentView;
		}

		listView.setAdapter(adapter);
	}

	public void setIconOnClickListener(OnClickListener l) {
		iconContainer.setOnClickListener(l);
	}

	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public final void refresh() {
		listView.refresh();
	}
}
