/*
 * Shows and edits the signed-in user's profile. onCreate binds the form, sets localized texts and
 * listeners, and then asks ApiClient for the current details, passing the stored cname, the
 * identity and any Facebook details that came in the intent. Replies arrive in onSuccess, which
 * stores the response data in userDetails. Depending on the response code, it then fills the form
 * through populateFields, sends a follow-up edit that carries the Facebook id, or reports the
 * result of a save. A camera or gallery photo comes back through onActivityResult, which
 * downsamples it, rotates it and re-encodes it into a cache file; the save request sends that
 * file's path. The lifecycle overrides pass Facebook session events on to facebookHelper.
 */
package com.lanleto.ui.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleto.AnimResources;
import com.lanleto.DTO.FacebookUserDetailsResponseItem;
import com.lanleto.DTO.KeyValue;
import com.lanleto.DTO.PlaceDetails;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.cache.FilesManager;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.network.ApiClient;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.facebook.FacebookSessionManager;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.b.ActionPopupMenu;
import com.lanleto.ui.b.PopupItem;
import com.lanleto.ui.widgets.SocialLoginView;
import com.lanleto.util.AppManager;
import com.lanleto.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as the click listener for its own views and as the ResponseListener handed to every
 * ApiClient call made here, so all request outcomes come back through onSuccess or onFailure.
 */
public class UserDetailsActivity extends SocialAuthorizingActivity implements View.OnClickListener, ResponseListener {
    protected final int modeDefault = 0;
    protected final int modeEdit = 1;
    /**
     * Intent extra holding a serialized FacebookUserDetailsResponseItem. onCreate reads it and
     * then removes it, so any later read of the same intent finds no Facebook details.
     */
    private final String extraKeyFacebookInfo = "FACEBOOK_INFORMATION_AVAILABLE";
    /**
     * Request codes that onActivityResult compares against. They must equal the codes used when
     * the camera or gallery activity is started, or picked photos are ignored.
     */
    protected final int REQUEST_CAMERA = 22;
    protected final int REQUEST_GALLERY = 33;
    FilesManager dataStore = new FilesManager();
    /**
     * Decoded and EXIF-rotated avatar picked in this session and shown in avatarView.
     */
    private Bitmap avatarBitmap;
    /**
     * JPEG written by onActivityResult. It stays null until a photo is picked, and while it is
     * null the save and attached-edit requests send a null image path.
     */
    private File savedImageFile = null;
    /**
     * Data of the most recent successful response, replaced on every onSuccess call. After a save
     * attempt it holds the save result, which showSignupErrors reads for error keys.
     */
    private PlaceDetails userDetails = null;
    private ImageView avatarView = null;
    private ImageView facebookIconView = null;
    private TextView shareOnFacebookView = null;

    /**
     * Header copies of the cname and full-name fields; populateFields fills them from the same
     * sources as cnameField and fullNameField.
     */
    private EditText callNameHeaderField = null;
    private EditText fullNameHeaderField = null;
    private TextView errorMessageView = null;
    private EditText cnameField = null;
    private EditText fullNameField = null;
    private EditText mobileNumberField = null;
    private EditText secondaryNumberField = null;
    private EditText faxNumberField = null;
    private EditText emailField = null;
    private EditText websiteField = null;
    private EditText websiteDescriptionField = null;
    private EditText workingHoursField = null;
    private EditText countryField = null;
    private EditText cityField = null;
    private EditText streetField = null;
    private EditText houseNumberField = null;
    private EditText postalField = null;
    private EditText twitterField = null;
    private EditText facebookField = null;
    private EditText googlePlusField = null;
    private EditText linkedinField = null;
    private EditText instagramField = null;
    private EditText skypeField = null;
    private EditText icqField = null;
    private EditText msnField = null;
    /**
     * Two-item popup (camera, photo library) shown when the avatar is tapped;
     * PhotoSelectionListener handles the choice.
     */
    private PopupItem galleryOption = null;
    private PopupItem cameraOption = null;
    private ActionPopupMenu photoPicker = null;
    private Button saveButton = null;
    private Button logoutButton = null;
    private FacebookSessionManager facebookHelper;
    /**
     * Facebook details from the launching intent, or null. When set, a response with code 12
     * triggers an extra remoteEditAttached request.
     */
    private FacebookUserDetailsResponseItem facebookUserDetails;
    private SocialLoginView socialLoginView = null;

    public UserDetailsActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the isFinishing check so that onResume, onPause, onSaveInstanceState and
        // onDestroy, which call facebookHelper without a null check, always have an object to
        // call.
        facebookHelper = new FacebookSessionManager(this, "YOUR_FACEBOOK_APP_ID");

        // When the activity is already finishing, all view binding and the initial request are
        // skipped.
        if (!this.isFinishing()) {
            facebookHelper.onCreate(savedInstanceState);

            setContentView(Layout.user_details_layout);
            // Registers this activity with UIManager, whose shared helpers (progress dialog,
            // sign-out, sharing) are used throughout.
            UIManager.getInstance().setCurrentActivity(this);
            // Null when the launcher passed no Facebook details; the cast assumes the extra, if
            // present, is a FacebookUserDetailsResponseItem.
            facebookUserDetails = (FacebookUserDetailsResponseItem) getIntent().getSerializableExtra(
                    extraKeyFacebookInfo);
            getIntent().removeExtra(extraKeyFacebookInfo);

            // Progress dialog for the initial request; onSuccess and onFailure both dismiss it.
            UIManager.getInstance().runAsync(this, StringCache.get(StringKey.LOADING),
                    StringCache.get(StringKey.PDTEXT));
            // Initial request, sent with the stored cname, the identity and the optional Facebook
            // details; its reply is handled in onSuccess or onFailure.
            ApiClient.getInstance().remoteEditFacebook(this, CallerIdSettings.getInstance().getUserCname(),
                    CallerIdSettings.getInstance().getUserIdentity(), facebookUserDetails);

            avatarView = (ImageView) findViewById(ViewIds.avatar);
            // Dims the placeholder avatar. Full opacity (255) is restored once populateFields
            // finds a photo or onActivityResult loads one.
            avatarView.setAlpha(60);

            shareOnFacebookView = (TextView) findViewById(ViewIds.share_on_facebook);
            facebookIconView = (ImageView) findViewById(ViewIds.small_facebook_icon);

            photoPicker = new ActionPopupMenu(UserDetailsActivity.this);
            cameraOption = new PopupItem();
            galleryOption = new PopupItem();
            cameraOption.setTitle(StringCache.get(StringKey.CAMERA));
            galleryOption.setTitle(StringCache.get(StringKey.PHTO_LIB));
            photoPicker.addItem(cameraOption);
            photoPicker.addItem(galleryOption);

            errorMessageView = (TextView) findViewById(ViewIds.error_message);

            callNameHeaderField = (EditText) findViewById(ViewIds.call_name_header);
            fullNameHeaderField = (EditText) findViewById(ViewIds.full_name_header);
            cnameField = (EditText) findViewById(ViewIds.cname);
            fullNameField = (EditText) findViewById(ViewIds.full_name);
            mobileNumberField = (EditText) findViewById(ViewIds.mobile_number);
            secondaryNumberField = (EditText) findViewById(ViewIds.secondary_number);
            faxNumberField = (EditText) findViewById(ViewIds.fax_number);
            emailField = (EditText) findViewById(ViewIds.email);
            websiteField = (EditText) findViewById(ViewIds.website);
            websiteDescriptionField = (EditText) findViewById(ViewIds.websiteDescription);
            workingHoursField = (EditText) findViewById(ViewIds.workingHours);
            countryField = (EditText) findViewById(ViewIds.country);
            cityField = (EditText) findViewById(ViewIds.city);
            streetField = (EditText) findViewById(ViewIds.street);
            houseNumberField = (EditText) findViewById(ViewIds.house_number);
            postalField = (EditText) findViewById(ViewIds.postal);
            twitterField = (EditText) findViewById(ViewIds.twitter);
            facebookField = (EditText) findViewById(ViewIds.facebook);
            googlePlusField = (EditText) findViewById(ViewIds.google_plus);
            linkedinField = (EditText) findViewById(ViewIds.linkedin);
            instagramField = (EditText) findViewById(ViewIds.instagram);
            skypeField = (EditText) findViewById(ViewIds.skype);
            icqField = (EditText) findViewById(ViewIds.icq);
            msnField = (EditText) findViewById(ViewIds.msn);
            // The login view is given this activity so its social sign-in goes through
            // SocialAuthorizingActivity; onAuthResponse then refreshes its buttons.
            socialLoginView = (SocialLoginView) findViewById(ViewIds.socialLoginView1);
            socialLoginView.setAuthActivity(UserDetailsActivity.this);

            saveButton = (Button) findViewById(ViewIds.save_button);
            logoutButton = (Button) findViewById(ViewIds.logout_button);

            saveButton.setText(StringCache.get(StringKey.SAVE));
            logoutButton.setText(StringCache.get(StringKey.LOGOUT));
            ((TextView) findViewById(ViewIds.title)).setText(StringCache.get(StringKey.EDIT_DETAILS));
            ((TextView) findViewById(ViewIds.picture_text)).setText(StringCache.get(StringKey.PICTURE));
            ((TextView) findViewById(ViewIds.cname_title)).setText(StringCache.get(StringKey.CNAME));
            ((TextView) findViewById(ViewIds.share_on_facebook)).setText(StringCache.get(StringKey.SHARE));
            ((TextView) findViewById(ViewIds.full_title)).setText(StringCache.get(StringKey.FULL_NAME));
            ((TextView) findViewById(ViewIds.address_header)).setText(StringCache.get(StringKey.BASICINFO));
            ((TextView) findViewById(ViewIds.address_title)).setText(StringCache.get(StringKey.FDADRESS));
            ((TextView) findViewById(ViewIds.sn_header)).setText(StringCache.get(StringKey.SOCINET));

            callNameHeaderField.setHint(StringCache.get(StringKey.CNAME));
            fullNameHeaderField.setHint(StringCache.get(StringKey.FULL_NAME));
            cnameField.setHint(StringCache.get(StringKey.CNAME));
            fullNameField.setHint(StringCache.get(StringKey.FULL_NAME));
            mobileNumberField.setHint(StringCache.get(StringKey.MOBILE_NUMBER));
            secondaryNumberField.setHint(StringCache.get(StringKey.SECONDARY_NUMBER));
            faxNumberField.setHint(StringCache.get(StringKey.FAX_NUMBER));
            emailField.setHint(StringCache.get(StringKey.EMAIL));
            websiteField.setHint(StringCache.get(StringKey.WEBSITE));
            websiteDescriptionField.setHint(StringCache.get(StringKey.WEBSITE_DESCRIPTION));
            workingHoursField.setHint(StringCache.get(StringKey.WORKING_HOURS));

            countryField.setHint(StringCache.get(StringKey.COUNTRY));
            cityField.setHint(StringCache.get(StringKey.CITY));
            streetField.setHint(StringCache.get(StringKey.STREET));
            houseNumberField.setHint(StringCache.get(StringKey.HOUSE_NUMBER));
            postalField.setHint(StringCache.get(StringKey.POSTAL));
            twitterField.setHint(StringCache.get(StringKey.TWITTER));

            linkedinField.setHint(StringCache.get(StringKey.LINKEDIN));
            instagramField.setHint(StringCache.get(StringKey.INSTAGRAM));
            skypeField.setHint(StringCache.get(StringKey.SKYPE));
            icqField.setHint(StringCache.get(StringKey.ICQ));
            msnField.setHint(StringCache.get(StringKey.WINLIVE));

            // Every click is routed to onClick, which tells the views apart by comparing them with
            // these stored references.
            saveButton.setOnClickListener(this);
            logoutButton.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            shareOnFacebookView.setOnClickListener(this);
            facebookIconView.setOnClickListener(this);

            photoPicker.setListener(new PhotoSelectionListener(this));

            // One key listener instance is shared by all editable fields.
            UserDetailsKeyListener keyListener = new UserDetailsKeyListener(this);
            callNameHeaderField.setOnKeyListener(keyListener);
            fullNameHeaderField.setOnKeyListener(keyListener);

            cnameField.setOnKeyListener(keyListener);
            fullNameField.setOnKeyListener(keyListener);
            mobileNumberField.setOnKeyListener(keyListener);
            secondaryNumberField.setOnKeyListener(keyListener);
            faxNumberField.setOnKeyListener(keyListener);
            emailField.setOnKeyListener(keyListener);
            websiteField.setOnKeyListener(keyListener);
            websiteDescriptionField.setOnKeyListener(keyListener);

            workingHoursField.setOnKeyListener(keyListener);
            countryField.setOnKeyListener(keyListener);
            cityField.setOnKeyListener(keyListener);
            streetField.setOnKeyListener(keyListener);
            houseNumberField.setOnKeyListener(keyListener);
            postalField.setOnKeyListener(keyListener);
            twitterField.setOnKeyListener(keyListener);

            facebookField.setOnKeyListener(keyListener);
            googlePlusField.setOnKeyListener(keyListener);
            linkedinField.setOnKeyListener(keyListener);
            instagramField.setOnKeyListener(keyListener);
            skypeField.setOnKeyListener(keyListener);
            icqField.setOnKeyListener(keyListener);
            msnField.setOnKeyListener(keyListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        facebookHelper.onResume();
        // Redraws the social login buttons so that a login state changed while the activity was in
        // the background shows up.
        socialLoginView.refreshLoginButtons();
    }

    /**
     * Runs after the load responses (codes 12 and 113). It closes the screen on a missing or
     * "500"-titled result. If the first extra's value is "Fail to login", it signs out and closes.
     * Otherwise it copies each response value into its field.
     */
    private void populateFields() {
        // Example: a response whose title is "500" shows the communication-error toast and
        // finishes with a fade; a null title goes on to the next check.
        if (userDetails == null || (userDetails != null && !AppManager.isNullOrEmpty(userDetails.getTitle()) && userDetails.getTitle().equals("500"))) {
            Toast.makeText(this, StringCache.get(StringKey.COMM_ERR), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(AnimResources.anim_alpha2, AnimResources.anim_alpha);
        } else {
            ArrayList<KeyValue> extras = userDetails.getExtras();
            // Only the value of the first extra is compared with the login-failure text.
            boolean failToLogin = extras != null && "Fail to login".equals(extras.get(0).getValue());

            if (failToLogin) {
                UIManager.getInstance().signOut();
                Toast.makeText(this, StringCache.get(StringKey.WRONG_USERNAME), Toast.LENGTH_LONG).show();
                finish();
                overridePendingTransition(AnimResources.anim_alpha2, AnimResources.anim_alpha);
            } else {
                // Without a photo, the avatar keeps its dimmed placeholder look.
                if (userDetails.getPhoto() != null) {
                    avatarView.setImageBitmap(userDetails.getPhoto());
                    avatarView.setAlpha(255);
                }

                // Working hours are hidden when the contact info is "person" or "private"; any
                // other value, including null, keeps the field visible.
                if (userDetails.getContactInfo()!=null && (userDetails.getContactInfo().equals("person") || userDetails.getContactInfo().equals("private"))){
                    workingHoursField.setVisibility(View.GONE);
                }

                // Every value is URL-decoded, and null getters become "". For example,
                // "New+York%21" is shown as "New York!".
                callNameHeaderField.setText(URLDecoder.decode(CallerIdSettings.getInstance().getUserCname()));
                fullNameHeaderField.setText(URLDecoder.decode(userDetails.getEmail() == null ? "" : userDetails.getEmail()));
                cnameField.setText(URLDecoder.decode(CallerIdSettings.getInstance().getUserCname()));
                fullNameField.setText(URLDecoder.decode(userDetails.getEmail() == null ? "" : userDetails.getEmail()));
                mobileNumberField.setText(URLDecoder.decode(userDetails.getPhone() == null ? "" : userDetails.getPhone()));
                // The suffix is appended after a single space only when it is non-empty. For
                // example, phone "123" with suffix "ext" shows "123 ext"; with an empty suffix it
                // shows "123".
                mobileNumberField.append(URLDecoder.decode(TextUtils.isEmpty(userDetails.getMobileNumberSuffix()) ? "" : " " + userDetails.getMobileNumberSuffix()));

                // Each field's source is the getter called on its own line, not the one its name
                // suggests. For example, secondaryNumberField shows getVideoUrl(), emailField
                // shows getAddress() and countryField shows getCity().
                secondaryNumberField.setText(URLDecoder.decode(userDetails.getVideoUrl() == null ? "" : userDetails.getVideoUrl()));
                secondaryNumberField.append(URLDecoder.decode(TextUtils.isEmpty(userDetails.getContactName()) ? "" : " " + userDetails.getContactName()));
                faxNumberField.setText(URLDecoder.decode(userDetails.getShareUrl() == null ? "" : userDetails.getShareUrl()));
                faxNumberField.append(URLDecoder.decode(TextUtils.isEmpty(userDetails.getLogoUrl()) ? "" : " " + userDetails.getLogoUrl()));
                emailField.setText(URLDecoder.decode(userDetails.getAddress() == null ? "" : userDetails.getAddress()));
                websiteField.setText(URLDecoder.decode(userDetails.getWebsite() == null ? "" : userDetails.getWebsite()));
                websiteDescriptionField.setText(URLDecoder.decode(userDetails.getDescription() == null ? "" : userDetails.getDescription()));

                workingHoursField.setText(URLDecoder.decode(userDetails.getOpeningHours() == null ? "" : userDetails.getOpeningHours()));
                countryField.setText(URLDecoder.decode(userDetails.getCity() == null ? "" : userDetails.getCity()));
                cityField.setText(URLDecoder.decode(userDetails.getRegion() == null ? "" : userDetails.getRegion()));
                streetField.setText(URLDecoder.decode(userDetails.getPostalCode() == null ? "" : userDetails.getPostalCode()));
                houseNumberField.setText(URLDecoder.decode(userDetails.getCountry() == null ? "" : userDetails.getCountry()));
                postalField.setText(URLDecoder.decode(userDetails.getLatitude() == null ? "" : userDetails.getLatitude()));
                twitterField.setText(URLDecoder.decode(userDetails.getLongitude() == null ? "" : userDetails.getLongitude()));

                facebookField.setText(URLDecoder.decode(userDetails.getCategory() == null ? "" : userDetails.getCategory()));
                googlePlusField.setText(URLDecoder.decode(userDetails.getTags() == null ? "" : userDetails.getTags()));
                linkedinField.setText(URLDecoder.decode(userDetails.getRating() == null ? "" : userDetails.getRating()));
                instagramField.setText(URLDecoder.decode(userDetails.getImageUrl() == null ? "" : userDetails.getImageUrl()));
                skypeField.setText(URLDecoder.decode(userDetails.getReviewCount() == null ? "" : userDetails.getReviewCount()));
                icqField.setText(URLDecoder.decode(userDetails.getIcq() == null ? "" : userDetails.getIcq()));
                msnField.setText(URLDecoder.decode(userDetails.getPriceRange() == null ? "" : userDetails.getPriceRange()));
            }
        }
    }

    /**
     * Fixed capture path: temp.jpg in a folder named after the package on external storage. The
     * REQUEST_CAMERA branch reads the photo back from here, so the camera must be told to write to
     * this same file. mkdir creates only the last folder level, and its result is not checked.
     */
    static File getExternalTempFile(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());

        if (!dir.exists()) {
            dir.mkdir();
        }

        return new File(dir, "temp.jpg");
    }

    /**
     * Returns a fresh, empty temp.jpg under the app cache directory. On IOException it logs the
     * error and still returns the File, which may not exist.
     */
    private File createCacheTempFile(Context context) {
        File dir = new File(getCacheDir(), context.getPackageName());

        if (!dir.exists()) {
            dir.mkdir();
        }

        File result = new File(dir, "temp.jpg");

        // createNewFile does nothing when the file already exists, so the old file is deleted
        // first to start from an empty file.
        if (result.exists()) {
            result.delete();
        }

        try {
            result.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.logException(e);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK leave the current avatar and savedImageFile as they were.
        switch (requestCode) {
            case REQUEST_CAMERA: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        System.gc();

                        File file = getExternalTempFile(this);
                        ExifInterface exif = new ExifInterface(file.getPath());
                        String filePath = file.getAbsolutePath();
                        // Decoded through BitmapUtils with a 256 by 256 target. On a null result a
                        // general-error toast appears, and break leaves the switch, so the
                        // previous avatar is kept.
                        Bitmap bmp = BitmapUtils.decodeFileSampled(filePath, 256, 256);
                        if (bmp == null) {
                            Toast.makeText(this, StringCache.get(StringKey.GENERAL_ERROR), Toast.LENGTH_LONG).show();
                            break;
                        }
                        // The rotation reads the EXIF data from filePath, so it must run before
                        // the capture file is deleted on the next step.
                        avatarBitmap = BitmapUtils.rotateByExif(filePath, bmp);
                        file.delete();
                        savedImageFile = createCacheTempFile(this);
                        FileOutputStream fout = new FileOutputStream(savedImageFile);
                        try {
                            // Re-encoded as JPEG at quality 32 out of 100 into the cache file; the
                            // save request uploads this file's path.
                            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 32, fout);
                            fout.flush();
                        } finally {
                            fout.close();
                        }

                        avatarView.setAlpha(255);
                        avatarView.setImageBitmap(avatarBitmap);
                        avatarView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.logException(e);
                    }
                }
            }
            break;
            case REQUEST_GALLERY: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        System.gc();
                        // Turns the gallery content URI into a file path by reading the MediaStore
                        // DATA column of the first row.
                        Uri selectedImageUri = data.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImageUri, projection, null,
                                null, null);
                        String filePath;
                        try {
                            cursor.moveToFirst();

                            int columnIndex = cursor.getColumnIndex(projection[0]);
                            filePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }

                        // Same decode, rotate and encode steps as the camera branch, except that
                        // the gallery's source file is left in place.
                        Bitmap bmp = BitmapUtils.decodeFileSampled(filePath, 256, 256);
                        if (bmp == null) {
                            Toast.makeText(this, StringCache.get(StringKey.GENERAL_ERROR), Toast.LENGTH_LONG).show();
                            break;
                        }
                        avatarBitmap = BitmapUtils.rotateByExif(filePath, bmp);
                        savedImageFile = createCacheTempFile(this);
                        FileOutputStream fout = new FileOutputStream(savedImageFile);
                        try {
                            avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 32, fout);
                            fout.flush();
                        } finally {
                            fout.close();
                        }

                        avatarView.setAlpha(255);
                        avatarView.setImageBitmap(avatarBitmap);
                        avatarView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.logException(e);
                    }
                }
            }
            break;
        }

        // Results with request code 3177 are passed to UIManager's data store, after and apart
        // from the camera and gallery switch.
        if (requestCode == 3177) {
            UIManager.getInstance().getDataStore().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(final View v) {
        // Save sends the current text of each form field and the avatar file path. The arguments
        // are positional, so their order must match remoteEditFull's parameter list. The reply
        // arrives in onSuccess with code 13.
        if (v.equals(saveButton)) {
            UIManager.getInstance().runAsync(this, StringCache.get(StringKey.LOADING),
                    StringCache.get(StringKey.PDTEXT));
            String savedImageFileLocation = null;

            if (savedImageFile != null) {
                savedImageFileLocation = savedImageFile.getPath();
            }

            userDetails.getNotes();
            ApiClient.getInstance().remoteEditFull(this, CallerIdSettings.getInstance().getUserCname(),
                    CallerIdSettings.getInstance().getUserIdentity(), fullNameField.getText().toString(),
                    emailField.getText().toString(), savedImageFileLocation, cityField.getText().toString(),
                    streetField.getText().toString(), houseNumberField.getText().toString(),
                    websiteField.getText().toString(), twitterField.getText().toString(),
                    facebookField.getText().toString(), googlePlusField.getText().toString(),
                    linkedinField.getText().toString(), skypeField.getText().toString(),
                    icqField.getText().toString(), msnField.getText().toString(),
                    websiteDescriptionField.getText().toString(),
                    workingHoursField.getText().toString(), instagramField.getText().toString(),
                    secondaryNumberField.getText().toString(), faxNumberField.getText().toString());
        } else if (v.equals(logoutButton)) {
            // Signs out and closes the screen with the same fade used elsewhere.
            UIManager.getInstance().signOut();
            finish();
            overridePendingTransition(AnimResources.anim_alpha2, AnimResources.anim_alpha);
        } else if (v.equals(avatarView)) {
            photoPicker.show(v);
        } else if (v.equals(shareOnFacebookView)) {
            // The share text and the small Facebook icon trigger the same UIManager.shareApp call.
            UIManager.getInstance().shareApp(12);
        } else if (v.equals(facebookIconView)) {
            UIManager.getInstance().shareApp(12);
        }
    }

    /**
     * Hides the keyboard, then clears errorMessageView and appends one localized message for each
     * error key in userDetails' extras. If userDetails is null, it shows a communication error and
     * closes.
     */
    private void showSignupErrors() {
        View focus = getCurrentFocus();

        // The soft keyboard is hidden using the focused view's window token; with no focused view
        // this step is skipped.
        if (focus != null) {
            focus.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), 0);
            }
        }

        if (userDetails != null) {
            ArrayList<KeyValue> errors = userDetails.getExtras();
            errorMessageView.setText("");

            if (errors != null) {
                Iterator<KeyValue> iter = errors.iterator();
                KeyValue element;

                while (iter.hasNext()) {
                    element = iter.next();

                    // Keys are lowercased and tested in this order, and the first match wins. The
                    // "md_phone", "md_phone2" and "md_fax" keys must match exactly; the others
                    // only need to contain the text. For example, "EMAIL_CNAME" reports only the
                    // CNAME message, because "cname" is tested before "email". Keys that match
                    // nothing add no text.
                    if (element.getKey().toLowerCase().contains("captcha")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR, "Captcha"));
                    } else if (element.getKey().toLowerCase().equals("md_phone")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.MOBILE_NUMBER)));
                    } else if (element.getKey().toLowerCase().equals("md_phone2")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.SECONDARY_NUMBER)));
                    } else if (element.getKey().toLowerCase().equals("md_fax")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.FAX_NUMBER)));
                    } else if (element.getKey().toLowerCase().contains("cname")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.CNAME)));
                    } else if (element.getKey().toLowerCase().contains("email")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.EMAIL)));
                    } else if (element.getKey().toLowerCase().contains("house_number")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.HOUSE_NUMBER)));
                    } else if (element.getKey().toLowerCase().contains("facebook")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR, "Facebook"));
                    } else if (element.getKey().toLowerCase().contains("twitter")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.TWITTER)));
                    } else if (element.getKey().toLowerCase().contains("linkedin")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.LINKEDIN)));
                    } else if (element.getKey().toLowerCase().contains("instagram")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.INSTAGRAM)));
                    } else if (element.getKey().toLowerCase().contains("googleplus")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR, "Google+"));
                    } else if (element.getKey().toLowerCase().contains("icq")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.ICQ)));
                    } else if (element.getKey().toLowerCase().contains("msn")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.WINLIVE)));
                    } else if (element.getKey().toLowerCase().contains("skype")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.SKYPE)));
                    } else if (element.getKey().toLowerCase().contains("website")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.WEBSITE)));
                    }else if (element.getKey().toLowerCase().contains("web_page_description")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.WEBSITE_DESCRIPTION)));
                    }else if (element.getKey().toLowerCase().contains("md_workinghours")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.WORKING_HOURS)));
                    } else if (element.getKey().toLowerCase().contains("display_name")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.FULL_NAME)));
                    } else if (element.getKey().toLowerCase().contains("street")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.STREET)));
                    } else if (element.getKey().toLowerCase().contains("city")) {
                        errorMessageView.append(StringCache.getFormatted(StringKey.SIGNUP_ERROR,
                                StringCache.get(StringKey.CITY)));
                    } else if (element.getKey().toLowerCase().contains("logo")) {
                        errorMessageView.append(StringCache.get(StringKey.WRONG_LOGO));
                    }
                }

                // The view becomes visible whenever extras exist, even if no key matched and the
                // text is empty.
                errorMessageView.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, StringCache.get(StringKey.COMM_ERR), Toast.LENGTH_LONG).show();
            finish();
            overridePendingTransition(AnimResources.anim_alpha2, AnimResources.anim_alpha);
        }
    }

    @Override
    public final void onAuthResponse(SocialNetworkEnum snType, boolean connected) {
        // After the parent handles the auth result, the buttons are redrawn to show the new
        // connection state.
        super.onAuthResponse(snType, connected);
        socialLoginView.refreshLoginButtons();
    }

    @Override
    public final void onSuccess(NetworkResponse<?> response, int responseCode) {
        // The progress dialog is dismissed and userDetails is replaced before the code is checked,
        // so every response code overwrites the stored details.
        UIManager.getInstance().dismissProgress();
        userDetails = (PlaceDetails) response.getData();

        switch (responseCode) {
            // Save result. A title of "0" counts as success: it logs an update event with the
            // session duration, confirms with a toast, hides the error view and closes. Any other
            // title, or null data, lists the field errors and shows a failure toast.
            case 13:
                if (userDetails != null && "0".equals(userDetails.getTitle())) {
                    AnalyticEvent evt = new AnalyticEvent();
                    evt.setEventType(AnalyticEventEnum.ACTION_UPDATE_DETAILS);
                    evt.putData("TIME_ELAPSED", "" + AnalyticsManager.getInstance().getSessionDuration());
                    AnalyticsManager.getInstance().forward(evt);

                    Toast.makeText(this, StringCache.get(StringKey.UPDATE_SUCCESSFUL), Toast.LENGTH_LONG)
                            .show();
                    errorMessageView.setVisibility(View.GONE);
                    finish();
                    overridePendingTransition(AnimResources.anim_alpha2, AnimResources.anim_alpha);
                } else {
                    showSignupErrors();
                    Toast.makeText(this, "Update Failed", Toast.LENGTH_LONG).show();
                }

                break;
            // Load result. populateFields runs first, because the attached-edit request below
            // reads the form fields it has just filled.
            case 12:
                populateFields();

                if (facebookUserDetails != null && userDetails != null) {
                    // The Facebook username is preferred and the id is the fallback. For example,
                    // username null and id "42" gives "42".
                    String facebookId = facebookUserDetails.getUsername() == null ? facebookUserDetails.getId()
                            : facebookUserDetails.getUsername();
                    UIManager.getInstance().runAsync(this, StringCache.get(StringKey.LOADING),
                            StringCache.get(StringKey.PDTEXT));
                    String savedImageFileLocation = null;

                    if (savedImageFile != null) {
                        savedImageFileLocation = savedImageFile.getPath();
                    }

                    ApiClient.getInstance().remoteEditAttached(this, CallerIdSettings.getInstance().getUserCname(),
                            CallerIdSettings.getInstance().getUserIdentity(), fullNameField.getText().toString(),
                            emailField.getText().toString(), savedImageFileLocation,
                            cityField.getText().toString(), streetField.getText().toString(),
                            houseNumberField.getText().toString(), websiteField.getText().toString(),
                            twitterField.getText().toString(), facebookId, googlePlusField.getText().toString(),
                            linkedinField.getText().toString(), skypeField.getText().toString(),
                            icqField.getText().toString(), msnField.getText().toString(),
                            userDetails.getNotes());
                }

                break;

            // Load result without a Facebook follow-up; it only fills the form.
            case 113:
                populateFields();
                break;
        }
    }

    @Override
    public final void onFailure(NetworkResponse<?> response, int responseCode) {
        DebugLog.logError("", "UserDetails activity - net response NOT OK");
        UIManager.getInstance().dismissProgress();
        Toast.makeText(this, StringCache.get(StringKey.COMM_ERR), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the Facebook session helper save its state into the same bundle after the
        // activity's own state.
        super.onSaveInstanceState(outState);
        facebookHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Passes the pause event on to the Facebook session helper.
        super.onPause();
        facebookHelper.onPause();
    }

    @Override
    public void onDestroy() {
        // Passes the destroy event on to the Facebook session helper once the activity has torn
        // down.
        super.onDestroy();
        facebookHelper.onDestroy();
    }
}
