package com.lanleto.ui.screens;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanleto.ui.b.OnItemSelectedListener;

/**
 * Avatar picker of the sign-up screen: item 0 is the camera, item 1 the photo library. The request
 * codes are the ones SignUpActivity.onActivityResult reads (0 camera, 1 gallery).
 */
final class PickerListener implements OnItemSelectedListener {
	final SignUpActivity activity;

	PickerListener(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(final int pos) {
		if (pos == 0) {
			// The camera writes the picture to the external temp file, which the result handler
			// decodes.
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(SignUpActivity.getExternalTempFile(activity)));
			activity.startActivityForResult(intent, 0);
		} else if (pos == 1) {
			final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 1);
		}
	}
}
