package com.lanleto.ui.screens;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanleto.ui.b.OnItemSelectedListener;

/**
 * Avatar picker of the user details screen: item 0 is the camera, item 1 the photo library, with
 * the request codes UserDetailsActivity.onActivityResult reads (REQUEST_CAMERA, REQUEST_GALLERY).
 */
final class PhotoSelectionListener implements OnItemSelectedListener {
	final UserDetailsActivity activity;

	PhotoSelectionListener(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(final int pos) {
		if (pos == 0) {
			// The camera writes the picture to the external temp file, which the result handler
			// decodes.
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(UserDetailsActivity.getExternalTempFile(activity)));
			activity.startActivityForResult(intent, activity.REQUEST_CAMERA);
		} else if (pos == 1) {
			final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, activity.REQUEST_GALLERY);
		}
	}
}
