/*
 * Builds the static map request for an address and starts loading it. It shows the address text on
 * the row and sizes the image from the image view's current width and the widget height. It then
 * hands the URL to the remote image manager with a callback that fills the row's map image. The
 * image view needs to be laid out already, or its width reads as 0.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.content.res.Resources;
import android.net.Uri;

import com.lanleto.DimenResources;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.util.ImageCallback;

import java.util.Locale;

final class MapImageLoader implements Runnable {
    final MapRowWidget widget;
    private final String address;

    MapImageLoader(final MapRowWidget mapWidget, final String anAddress) {
        super();
        this.widget = mapWidget;
        this.address = anAddress;
    }

    @Override
    public final void run() {
        this.widget.setAddressText(address);
        final String width = String.valueOf(widget.mapImageView.getWidth());

        final Resources resources = widget.getResources();
        final int widgetHeight = (int) resources.getDimension(DimenResources.widgetHeight);
        // Height is a tenth of the widget height, and the format string appends a literal 0. A 125
        // px widget therefore gives 12 and a size of widthx120, which is the height rounded down
        // to a multiple of ten.
        final String userHeight = String.valueOf(widgetHeight / 10);

        final String googleAPIKey = "YOUR_GOOGLE_MAPS_API_KEY";
        // The address is URL-encoded because it goes into the query twice, once as the map centre
        // and once as the marker.
        final String aDestinationAddress = Uri.encode(this.address);
        final String aDestinationAddressMarker = Uri.encode(this.address);
        final String image = String
                .format(
                        Locale.ENGLISH,
                        "http://maps.googleapis.com/maps/api/staticmap?center=%s&zoom=14&"
                                + "size=%sx%s0&key=%s&sensor=false&&markers=%s",
                        aDestinationAddress, width, userHeight, googleAPIKey,
                        aDestinationAddressMarker);
        ImageCallback imageCallback = new MapImageCallback(this);
        RemoteImageManager.getInstance().load(image, imageCallback);
    }
}
