/*
 * Builds one phone row each time a phone entry arrives and appends it to the owning PhoneWidget,
 * reading and writing that widget's package-visible fields directly. Each row is inflated,
 * labelled and wired to a PhoneRowClickListener. It is then recorded in the widget's row list and
 * added to its container. After that, the widget's background styling runs again so all rows built
 * so far match their positions. The widget's createView must already have run, because rootView
 * and phoneContainer are used here.
 */
package com.lanleto.widgetframework.fulldetails;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleto.DrawableResources;
import com.lanleto.ViewIds;
import com.lanleto.Layout;
import com.lanleto.widgetframework.groups.TripleTextListener;

final class PhoneRowListener implements TripleTextListener {

  final PhoneWidget owner;

  PhoneRowListener(PhoneWidget listener) {
    owner = listener;
  }

  @Override
  public void onTextPair(String phone, String phoneLabel, int itemId) {
    View v;
    // Only the first row gets the call icon: showIcon is cleared right here, so every later row
    // takes the else branch.
    if (owner.showIcon) {
      v = View.inflate(owner.context, Layout.widget_fulldetails_phonerow__single, null);
      owner.showIcon = false;
      ImageView imageView = (ImageView)v.findViewById(ViewIds.imgIcon);
      imageView.setImageResource(DrawableResources.profile_call_icon_white);
    } else {
      v = View.inflate(owner.context, Layout.widget_fulldetails_phonerow__single,
          null);
    }
    TextView phoneText = (TextView)v.findViewById(ViewIds.widgetphonesmsitem_phone);
    ImageView smsImage = (ImageView) v.findViewById(ViewIds.widgetphonesmsitem_smsimage);
    ImageView callImage = (ImageView) v.findViewById(ViewIds.widgetphonesmsitem_callimage);

    // The label is shown when present; otherwise the raw number is shown, so a null or empty label
    // still gives readable text.
    if (TextUtils.isEmpty(phoneLabel)) {
      phoneText.setText(phone);
    } else {
      phoneText.setText(phoneLabel);
    }
    // The root starts GONE in createView, and the first row to arrive reveals it.
    owner.rootView.setVisibility(View.VISIBLE);
    PhoneRowClickListener pcl = new PhoneRowClickListener(this, phoneText, callImage, itemId, phone, smsImage);
    phoneText.setOnClickListener(pcl);
    callImage.setOnClickListener(pcl);
    smsImage.setOnClickListener(pcl);

    owner.rows.add(v);
    owner.model.attach();
    // Row height is 50 density-independent pixels converted to pixels; for example, density 2.0
    // gives 100 px.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (50.0F * owner.density));
    owner.phoneContainer.addView(v,lp);
    // Because the first row clears showIcon, this restyle runs after each row, so earlier rows are
    // restyled whenever a row is added below them.
    if (!owner.showIcon) {
     // set background order
      owner.onRecycle();
    }
  }
}
