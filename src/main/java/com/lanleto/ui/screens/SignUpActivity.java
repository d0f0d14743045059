/*
 * Drives a sign-up form that collects a call name, an optional full name, a mobile number, an
 * email, an optional captcha and an avatar, and sends them to ApiClient.remoteRegister. onCreate
 * fills labels from StringCache, builds the camera/photo-library picker and, when the first global
 * deployment has a provisioning server, enables the captcha and calls applyDeployment to set the
 * country prefix, flag and captcha image. The form is then prefilled from intent extras: a phone
 * number, a Facebook user, or a ProfileData token. ApiClient answers through onSuccess and
 * onFailure with result code 11 for registration and 21 for call-name validation. A registration
 * reply that a validation SMS was sent registers an SMS receiver and opens a code dialog. Reply
 * "0" saves the user details and starts RegistrationSuccessActivity with request 999, and its
 * return finishes this screen.
 */
package com.lanleto.ui.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.MoreObjects;
import com.lanleto.AnimResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.DTO.DTOGlobal;
import com.lanleto.DTO.FacebookUserDetailsResponseItem;
import com.lanleto.DTO.ProfileData;
import com.lanleto.DTO.ServerInfo;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.net.ImageLoader;
import com.lanleto.network.ApiClient;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.network.items.ValidateCnameResponse;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.RemoteImageView;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;
import com.lanleto.ui.b.ActionPopupMenu;
import com.lanleto.ui.b.PopupItem;
import com.lanleto.util.AppConfig;
import com.lanleto.util.BitmapUtils;
import com.lanleto.util.HashUtil;
import com.lanleto.util.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * sign- up screen + captcha
 * 
 */
public class SignUpActivity extends ManagedActivity implements View.OnClickListener, ResponseListener {
    //registration data fields
	File      tempFile                      = null;
	/**
	 * Last avatar picked or loaded; each setter also compresses it as JPEG into tempFile, which is
	 * the file sent with the registration.
	 */
	Bitmap    avatarBitmap;
	
	//UI 
	private Button       goButton           = null;
	private Button       cancelButton       = null;

	private TextView     errorMessage       = null;
	
	EditText  callNameText              = null;
	private EditText  fullNameText              = null;
	private EditText  mobileText                = null;
	private EditText  emailText                 = null;
	private EditText  captchaText               = null;
	
	private TextView  countryPrefixText         = null;
	private TextView  termsText                = null;
	/**
	 * Error line under the call-name field; the code-21 branch of onSuccess fades it in or out
	 * together with errorImage.
	 */
	TextView  cnameError               = null;
	ImageView errorImage               = null;
	private EditText  mobilePrefixText          = null;
	
	RemoteImageView captchaImage               = null;

	ImageView avatarImage               = null;
	    
	private ImageView     flagImage                 = null;
	
	ProgressBar progressBar                = null;
	private ProgressBar   countryProgressBar         = null;
	
	private ScrollView scrollLayout = null;
	
	private PopupItem photoLibOption   = null;
	private PopupItem cameraOption     = null;
	private ActionPopupMenu pickerDialog = null;
	
	/**
	 * Non-null only between registration in onSuccess and unregisterSmsReceiver, so the receiver
	 * is never unregistered twice.
	 */
	private BroadcastReceiver smsReceiver = null;
	
	/**
	 * Request code passed to ImageLoader.loadAsync for the captcha download in applyDeployment;
	 * the Facebook avatar download in onCreate uses 2.
	 */
	protected int captchaRequestCode   = 123;
	protected int pickRequestCode      = 1234;

	/**
	 * Kept after the extra is removed from the intent so it can be forwarded to
	 * RegistrationSuccessActivity on successful registration.
	 */
	private FacebookUserDetailsResponseItem facebookUser = null;
	/**
	 * Read from the "TOKEN" extra; submitForm passes it as the last remoteRegister argument when
	 * hasSessionToken is set.
	 */
	private ProfileData sessionToken = null;

	/**
	 * True when a ProfileData token arrived; it hides the captcha, stops applyDeployment from
	 * downloading one, and makes the Go button take the token path of submitForm.
	 */
	boolean hasSessionToken = false;
	
	/**
	 * SMS verification code dialog
	 */
	AlertDialog smsCodeDialog;

    /**
     * Same key is used to read the Facebook user from this intent and to put it into the
     * success-screen intent.
     */
    private final String facebookInfoKey = "FACEBOOK_INFORMATION_AVAILABLE";
    /**
     * Resolved in applyDeployment from the PROVISIONING_SERVER setting, falling back to the
     * deployment's own server, and used as the base of the captcha URL.
     */
    private String provisioningUrl;
    private final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";

    //fields in visibility state
    private boolean fullNameRequired = false;
    boolean captchaEnabled = false;
    boolean facebookSignup = false;

    //receives the downloaded avatar and captcha images
    private Handler responseHandler = new SignUpHandler(this);
	
	public SignUpActivity(){
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs only if the activity is not already finishing after super.onCreate.
        if (!isFinishing()) {
		setContentView(Layout.sign_up_layout);
		
		// Registers this screen with UIManager before any UIManager call below, such as
		// postDisplayText or runAsync.
		UIManager.getInstance().setCurrentActivity(this);
		
		
		if (getIntent().hasExtra("com.lanleto.extra_fbsignup")) {
			//make the popup icon appear
			facebookSignup = true;
			UIManager uiManager = UIManager.getInstance();
			StringCache.get(StringKey.PDTITLE);
			uiManager.postDisplayText(StringCache.get(StringKey.PDTEXT));
		}
		
		errorMessage         = (TextView) findViewById(ViewIds.error_message);

		goButton             = (Button) findViewById(ViewIds.go_button);
		cancelButton         = (Button) findViewById(ViewIds.cancel_button);
		
		callNameText         = (EditText) findViewById(ViewIds.call_name_text_Layout);
		fullNameText         = (EditText) findViewById(ViewIds.full_name_text_layout);
		mobileText           = (EditText) findViewById(ViewIds.mobile_text_layout);
		emailText            = (EditText) findViewById(ViewIds.email_text_layout);
		captchaText          = (EditText) findViewById(ViewIds.captcha_filed);
		
		countryPrefixText    = (TextView)  findViewById(ViewIds.country_prefix_text);
		mobilePrefixText     = (EditText) findViewById(ViewIds.mobile_prefix_text);
		
		captchaImage         = (RemoteImageView) findViewById(ViewIds.captcha);
		avatarImage          = (ImageView) findViewById(ViewIds.avatar);
		
		progressBar          = (ProgressBar) findViewById(ViewIds.progress_bar);
				
		countryProgressBar         = (ProgressBar) findViewById(ViewIds.country_progress_bar);
		
		termsText                = (TextView) findViewById(ViewIds.text_termsconditions);
		// Without LinkMovementMethod the links in the HTML terms text would render but not respond
		// to taps.
		termsText.setMovementMethod(LinkMovementMethod.getInstance());
		
		final StringKey termsStringKey = StringKey.SIGNUPTERMSANDCONDITIONS;
		String textExtra = StringCache.get(termsStringKey);
		
		final String url = AppConfig.signupTCUrl;
		// The cached terms string carries a #TCLINK# placeholder that is replaced with
		// AppConfig.signupTCUrl before the HTML is parsed.
		textExtra = textExtra.replace("#TCLINK#", url);
		
		termsText.setText(Html.fromHtml(textExtra));
		
		cnameError         = (TextView)  findViewById(ViewIds.cname_error);

		
		errorImage         = (ImageView) findViewById(ViewIds.error_image);
	
		//set text from cache
		goButton.setText(StringCache.get(StringKey.GO));
		cancelButton.setText(StringCache.get(StringKey.CANCEL));
		
		// One TextView variable is reused to set each section label from the string cache.
		TextView pictureText = (TextView) findViewById(ViewIds.title);
		pictureText.setText(StringCache.get(StringKey.SIGNUP));
		pictureText = (TextView) findViewById(ViewIds.picture_text);
		pictureText.setText(StringCache.get(StringKey.PICTURE));
		
		pictureText = (TextView) findViewById(ViewIds.cname_title);
		pictureText.setText(StringCache.get(StringKey.CALLNAME));
		pictureText = (TextView) findViewById(ViewIds.cname_error);
		pictureText.setText(StringCache.get(StringKey.CALLNAME_ERROR));

		pictureText = (TextView) findViewById(ViewIds.fullname_title);
		pictureText.setText(StringCache.get(StringKey.FULL_NAME));
	
		pictureText = (TextView) findViewById(ViewIds.number_title);
		pictureText.setText(StringCache.get(StringKey.MOBILE_NUMBER));
		
		pictureText = (TextView) findViewById(ViewIds.email_title);
		pictureText.setText(StringCache.get(StringKey.EMAIL));
		
		flagImage          = (ImageView) findViewById(ViewIds.flag);
		
		
		scrollLayout       = (ScrollView) findViewById(ViewIds.scroll_layout);
		// The country prefix cannot be typed; it is set only by applyDeployment or from a session
		// token.
		countryPrefixText.setEnabled(false);
		
		//build popup picker
		pickerDialog       = new ActionPopupMenu(this);
		cameraOption       = new PopupItem();
		photoLibOption     = new PopupItem();
		cameraOption.setTitle(StringCache.get(StringKey.CAMERA));
		photoLibOption.setTitle(StringCache.get(StringKey.PHTO_LIB));
		
		pickerDialog.addItem(cameraOption);
		pickerDialog.addItem(photoLibOption);
		

		//fetch the deployment list when it is missing or empty
		if (UIManager.getInstance().getGlobalList() != null) {
			if (UIManager.getInstance().getGlobalList().isEmpty()) {
				UIManager.getInstance().refreshGlobalNetwork();
			}
		}else {
			UIManager.getInstance().refreshGlobalNetwork();
		}
		
		
		// Only the first deployment in the global list decides whether the deployment setup runs
		// here; an empty provisioning server skips it. A deployment that registers through its
		// provisioning server asks for the captcha it serves, and a deployment open to private
		// clients for the person's full name.
		if (UIManager.getInstance().getGlobalList() != null && !UIManager.getInstance().getGlobalList().isEmpty() && UIManager.getInstance().getGlobalList().get(0).getProvisioningServer() != null && !"".equals(UIManager.getInstance().getGlobalList().get(0).getProvisioningServer())) {
			captchaEnabled = true;
			fullNameRequired = UIManager.getInstance().isAutoUpdate();
			applyDeployment();
		}
	
		//set listeners here
		avatarImage.setOnClickListener(this);
		goButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// The keyboard action listener goes on the last visible field: the captcha field when the
		// captcha is enabled, otherwise the email field.
		if (captchaEnabled) {
			captchaText.setOnEditorActionListener(new SignUpEditorActionListener(this));
		} else {
			emailText.setOnEditorActionListener(new SignUpEnterKeyListener(this));
		}
		
		pickerDialog.setListener(new PickerListener(this));
		
		
		//used to listen on the callname text field entry
		callNameText.setOnFocusChangeListener(new SignUpFocusListener(this));
				
		//retrieve extras if any exist
		if (getIntent().hasExtra("com.lanleto.extra_pn")) {
			String pn = getIntent().getStringExtra("com.lanleto.extra_pn");
			
			if (pn != null) {
				// Strips the displayed country prefix from a passed number, e.g. prefix "+40" and
				// extra "+40722123456" leave "722123456"; a number without that prefix is shown
				// unchanged.
				if (pn.startsWith(countryPrefixText.getText().toString())) {
					pn = pn.substring(countryPrefixText.getText().length());
					//check if we are in IL
					if (countryPrefixText.getText().equals("+972")) {
						if (!pn.startsWith("0")) {
							//prepend 0 for it to be israeli
							pn = "0" + pn;
						}
					}
				}
				mobileText.setText(pn);
			}

		}
		
		facebookUser = (FacebookUserDetailsResponseItem) (getIntent().getSerializableExtra(facebookInfoKey));
		sessionToken = (ProfileData) getIntent().getSerializableExtra("TOKEN");
		
		// A Facebook user takes precedence over a session token; its name fills both the call-name
		// and full-name fields, and its large picture is downloaded into responseHandler with
		// request code 2.
		if (facebookUser != null) {
			//load fb properties here
			FacebookUserDetailsResponseItem fbIntentItem = facebookUser;
			String fbFullName = fbIntentItem.getName();
			String fbUserName = fbIntentItem.getUsername();
			String fbEmailAddress = fbIntentItem.getEmail();
			
			String fbAvatarUrl = fbIntentItem.getLargePicture();
			//set values
			emailText.setText(fbEmailAddress);
			
			callNameText.setText(fbFullName);
			fullNameText.setText(fbFullName);
			
			//load picture as well
			ImageLoader.loadAsync(fbAvatarUrl, responseHandler, 2);
		} else {
			// Maps the token fields as stored: getPhone fills both names, getSummary the country
			// code, getLink followed by getEmail the mobile number, getWebsite the email, and
			// getBio a local image file path for the avatar.
			if (sessionToken != null) {
				hasSessionToken = true;
			
				ProfileData tokenForm = sessionToken;
				String fullName = tokenForm.getPhone();
			
				String cc = tokenForm.getSummary();
				String pn = tokenForm.getLink();
				String dp = tokenForm.getEmail();
				
				if (fullName != null || !"".equals(fullName)) {
					callNameText.setText(fullName);
					fullNameText.setText(fullName);
				}
				
				emailText.setText(tokenForm.getWebsite());
				
				//hmm, just set this in the avatar image..
				if (tokenForm.getBio()!= null) {
					avatarImage.setImageBitmap(BitmapFactory.decodeFile(tokenForm.getBio()));
				}
				
				//cc
				countryPrefixText.setText("+"+cc);
				
				//pn
				mobileText.setText(pn+dp);
				//change the state of the captcha image to invisible + edittext
				captchaImage.setVisibility(View.GONE);
				captchaText.setVisibility(View.GONE);
			}
		}
		
		//remove now unneeded extras
			getIntent().removeExtra(facebookInfoKey);
			getIntent().removeExtra("TOKEN");
		
	   }	
	}
	
	/**
	 * Scans the global list for the entry whose deployment id equals the selected deployment and
	 * applies its prefix, rounded flag and captcha. It runs from onCreate and again after a failed
	 * registration, so each retry gets a new captcha image.
	 */
	final void applyDeployment() {
		//obtain tel manager for IMEI
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);	
		// The device id feeds the captcha URL's did parameter after passing through HashUtil.md5.
		final String imei = tm.getDeviceId();
		
		//pentru deploymentul selectat in picker
		
		//adjust provisioning server from deployment information here
		for (final DTOGlobal item : UIManager.getInstance().getGlobalList()) {
			//compare item deployment id with the selected deployment and update the prefix, flag and captcha
			if (item.getDeploymentId().equals(UIManager.getInstance().getSelectedDeployment())) {
				countryPrefixText.setText("+"+item.getDefaultCountryCode());
				
				// With no cached flag bitmap the flag image is cleared rather than left showing an
				// earlier deployment's flag.
				if (item.get_normalImage() != null) {
					final Bitmap flagBitmap = item.get_normalImage();
					flagImage.setImageBitmap(makeRoundedBitmap(flagBitmap));
				} else {
					//TODO call image loader here and load
					flagImage.setImageBitmap(null);
				}
			
				//captcha image should come from the same deployment configuration - generate uri based on the response
				if (captchaEnabled) {
					provisioningUrl = UIManager.getInstance().getStringSetting("PROVISIONING_SERVER",
                            item.getProvisioningServer());
					// Captcha URL is the provisioning URL, then "/services/generate_captcha?did=",
					// then the hashed device id; the downloaded image comes back through
					// responseHandler tagged with captchaRequestCode.
					String captchaUrl = provisioningUrl + "/services/generate_captcha?did=" + HashUtil.md5(imei);
					//device id is legacy value, to be used
					if (!hasSessionToken) {
				    	DebugLog.logError("captcha url", captchaUrl);
				    	ImageLoader.loadAsync(captchaUrl, responseHandler, captchaRequestCode);
					}
				}
				
				// Hidden only when a matching deployment is found; if none matches, the country
				// progress bar stays visible.
				countryProgressBar.setVisibility(View.GONE);
			}
		}
	}
		
	
	/**
	 * Safe to call repeatedly: the null check and the reset make every call after the first do
	 * nothing.
	 */
	final void unregisterSmsReceiver() {
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
	}
	
	/**
	 * Builds the path external-storage/package-name/temp.jpg and creates the folder if needed;
	 * request 0 in onActivityResult reads the camera picture from this path and then deletes it.
	 */
	static File getExternalTempFile(final Context ctx){
		final File root = Environment.getExternalStorageDirectory();
		final String namespace = ctx.getPackageName();
		final File dir = new File(root, namespace);
		if (!dir.exists()) dir.mkdir();
		final File file = new File(dir, "temp.jpg");
		return file;
	}
	
	/**
	 * Uses a single cache file, cache/package-name/temp.jpg, deleting any previous copy and
	 * creating an empty one so each new avatar replaces the last. On IOException the File is still
	 * returned, and opening a stream on it may then fail in the caller.
	 */
	private File createCacheTempFile(final Context ctx){
		final File root = getCacheDir();
		final String namespace = ctx.getPackageName();
		final File dir = new File(root, namespace);
		if (!dir.exists()) dir.mkdir();
		final File file = new File(dir, "temp.jpg");
		
		if (file.exists()) {
			file.delete();
		}
		
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
	    	DebugLog.logException(e);
		}
		return file;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Request 1 is a photo-library pick, request 0 a camera picture, and 999 the return from
		// the success screen.
		switch (requestCode) {
			case 1:
	
			if(resultCode == Activity.RESULT_OK){  
				try {
						// Asks for a garbage collection before decoding, to leave room for the
						// bitmap.
						System.gc();
				        Uri selectedImage = data.getData();
				        // Resolves the content Uri to a file path through the MediaStore DATA
				        // column, because the sampled decoder takes a path.
				        String[] filePathColumn = {MediaStore.Images.Media.DATA};
				 
				        Cursor cursor = getContentResolver().query(
				                selectedImage, filePathColumn, null, null, null);
				        String picturePath;
				        try {
				        	cursor.moveToFirst();
				 
				        	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				        	picturePath = cursor.getString(columnIndex);
				        } finally {
				        	cursor.close();
				        }
				        
				        // Decodes downsampled to at most about 320x320; a null result shows a
				        // general error and leaves the earlier avatar and tempFile in place.
				        Bitmap bmp = BitmapUtils.decodeFileSampled(picturePath, 320, 320);
				        if (bmp == null) {
				        	Toast.makeText(this, StringCache.get(StringKey.GENERAL_ERROR), Toast.LENGTH_LONG).show();
				        	break;
				        }
				        // Rotates by the file's EXIF orientation, so a portrait photo is not
				        // stored sideways.
				        bmp =  BitmapUtils.rotateByExif(picturePath, bmp);
				        avatarBitmap = bmp;
				        
				        // Re-encodes at JPEG quality 85 into the cache temp file, which becomes
				        // the upload that sendRegistration and submitForm send.
				        tempFile = createCacheTempFile(this);
						FileOutputStream out = new FileOutputStream(tempFile);
						try {
							avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
							out.flush();
						} finally {
							out.close();
						}
				        
			            avatarImage.setImageBitmap(avatarBitmap);
			            avatarImage.invalidate();

				    } catch (Exception e) {
				    	e.printStackTrace();
				    	DebugLog.logException(e);
				    }
			} break;
			
			case 0:
				
				if (resultCode == Activity.RESULT_OK) {
					try {
						System.gc();// make sure we have this memory available if we
									// can
						// load the camera picture from the temporary file, downsampled
						File file = getExternalTempFile(this);
						Bitmap bmp = BitmapUtils.decodeFileSampled(file.getAbsolutePath(), 320, 320);
						if (bmp == null) {
							Toast.makeText(this, StringCache.get(StringKey.GENERAL_ERROR), Toast.LENGTH_LONG).show();
							break;
						}
						avatarBitmap = BitmapUtils.rotateByExif(file.getPath(), bmp);
						
						// The external camera file is deleted once decoded; only the cache copy is
						// kept.
						file.delete();
						tempFile = createCacheTempFile(this);
						FileOutputStream out = new FileOutputStream(tempFile);
						try {
							avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
							out.flush();
						} finally {
							out.close();
						}
						avatarImage.setImageBitmap(avatarBitmap);
						avatarImage.invalidate();
						
					} catch (Exception e) {
						e.printStackTrace();
						DebugLog.logException(e);
					}
				}
				break;
				
			case 999://second activity should send result code and add it here in order to be finished
				finish();
				// Request 999 falls through to default, so returning from the success screen, or
				// any request code not listed, finishes this screen.
				default :
					finish();
			break;
		}
		
		// The base class always receives the result, after the cases above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Collects one newline-ended message per failed rule and shows them together in a single long
	 * toast; true only when no rule failed. The argument only relaxes the captcha rule.
	 */
	private boolean validateInput(boolean facebookLogin) {
		String errorMsg = "";
		
		if ("".equals(callNameText.getText().toString())) {
			errorMsg += StringCache.get(StringKey.CNAME_EMPTY) + "\n";
		}
		
		if (fullNameRequired && "".equals(fullNameText.getText().toString())) {
			//add error 
			errorMsg += StringCache.get(StringKey.NAME_EMPTY) + "\n";
		}
		
		// At least four characters are required; this also keeps phoneNumber.substring(0, 3) in
		// the register call within range.
		if ("".equals(mobileText.getText().toString()) || mobileText.getText().toString().length() < 4) {
			//add error 
			errorMsg += StringCache.get(StringKey.PHONE_EMPTY) + "\n";
		}
		
		if ("".equals(emailText.getText().toString())) {
			//add error 
			errorMsg += StringCache.get(StringKey.MAIL_EMPTY) + "\n";
		} else {
			//check validity
			String emailString = emailText.getText().toString();
			if (! Pattern.compile(".+@.+\\.[a-z]+").matcher(emailString).matches()) {
				errorMsg += StringCache.get(StringKey.MAIL_ILLEGALY) + "\n";
			}
		}
		
		// The captcha is required only when enabled and this is not the token or Facebook path.
		if (captchaEnabled) {
			if ("".equals(captchaText.getText().toString()) && !facebookLogin) {
				errorMsg += StringCache.get(StringKey.CAPT_EMPTY);
			}
		}
		
		if (!errorMsg.equals("")) {
			 Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
			 return false;
		}
    	return true;
	}		
    	

	/**
	 * Registration for the normal path; the smsCode argument is "" from submitForm. The media flag
	 * is set when this is the Facebook path or an avatar file exists.
	 */
	void sendRegistration(String smsCode, boolean facebookLogin) {
		
		final String phoneNumber = mobileText.getText().toString();
		final ApiClient apiClient = ApiClient.getInstance();
	
		// The number is split after three characters and the "+" is dropped from the prefix:
		// "+972" with "0541234567" sends "972", "054" and "1234567". A chosen avatar (tempFile)
		// goes with the registration.
		apiClient.remoteRegister(this, callNameText.getText().toString(), getUserName(), emailText.getText().toString(), getCaptchaText(), smsCode, countryPrefixText.getText().toString().substring(1), phoneNumber.substring(0, 3), phoneNumber.substring(3),facebookLogin || tempFile != null, hasSessionToken, tempFile, null);
	}

	/**
	 * Null when the captcha is disabled, so no captcha value is sent for deployments without one.
	 */
	private String getCaptchaText() {
		return captchaEnabled ? captchaText.getText().toString() : null;
	}

	/**
	 * The name sent to the server is the full name when that field is required; otherwise the call
	 * name is sent twice.
	 */
	private String getUserName() {
		return fullNameRequired ? fullNameText.getText().toString() : callNameText.getText().toString();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Drops the SMS receiver when leaving by back or Cancel, because Cancel is routed through
		// here.
		unregisterSmsReceiver();
		overridePendingTransition(AnimResources.anim_exit_leave, AnimResources.anim_exit_enter);
	};
	
	@Override
	protected void onDestroy() {
		// Unregisters before destruction so the receiver does not outlive the activity.
		unregisterSmsReceiver();
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(final View v) {
		
		// One listener serves three views: the avatar opens the camera/library picker, Cancel acts
		// as back, and Go submits.
		if (v.equals(avatarImage)) {
			pickerDialog.show(v);
		}else if(v.equals(cancelButton)) {
			onBackPressed();//same back pressed handling should be ok
		}
		else if(v.equals(goButton)) {
			submitForm(hasSessionToken);//check every time... potentiallly nasty/dangerous
		}	
	}

	/**
	 * Both paths validate, then show a progress dialog that onSuccess or onFailure later
	 * dismisses. The token path calls remoteRegister itself with an empty SMS code and the session
	 * token; the other goes through sendRegistration.
	 */
	void submitForm(boolean facebookLogin) {
		if (facebookLogin) {
			if (validateInput(facebookLogin)) {
				//launch process dialog
				UIManager.getInstance().runAsync(this, StringCache.get(StringKey.LOADING), StringCache.get(StringKey.PDTEXT));
				
				final String phoneNumber = mobileText.getText().toString();
				ApiClient apiClient = ApiClient.getInstance();
				apiClient.remoteRegister(this, callNameText.getText().toString(), getUserName(), emailText.getText().toString(), getCaptchaText(), "", countryPrefixText.getText().toString().substring(1), phoneNumber.substring(0, 3), phoneNumber.substring(3),facebookLogin, hasSessionToken, tempFile, sessionToken);
			}
		} else{
			if (validateInput(facebookLogin)) {
				//launch process dialog
				UIManager.getInstance().runAsync(this, StringCache.get(StringKey.LOADING), StringCache.get(StringKey.PDTEXT));
				sendRegistration("", false);
			}
		}
	}
	
	/**
	 * Stores and compresses an externally supplied avatar into the cache temp file like the
	 * activity results do, but does not update avatarImage.
	 */
	static void setAvatarFromBitmap(SignUpActivity activity, Bitmap avatar) {
		try {
			activity.avatarBitmap = avatar;
			activity.tempFile = activity.createCacheTempFile(activity);
			FileOutputStream out = new FileOutputStream(activity.tempFile);
			try {
				activity.avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
	    	DebugLog.logException(e);
		}
	}
	

	@Override
	public final void onSuccess(final NetworkResponse<?> response, final int resultCode) {
		switch (resultCode) {
			case 11:
    	    	// The registration reply carries a ServerInfo whose server name holds the status:
    	    	// "200" with path "validation SMS sent" starts SMS validation, "0" is success, and
    	    	// anything else is a refusal.
    	    	final ServerInfo serverInfo = (ServerInfo) response.getData();
    	    	final String serverName = serverInfo.getServerName();

    	    	if ("200".equals(serverName) && "validation SMS sent".equals(serverInfo.getServerPath())) {
    	    		errorMessage.setVisibility(View.GONE);
    	    		
    	    		//register receiver
    	    		unregisterSmsReceiver();
    	    		smsReceiver = new SmsReceiver(this);
    	    		registerReceiver(smsReceiver, new IntentFilter(smsReceivedAction));
    	    		DebugLog.logInfo("SIgnupActivity", "receiver registered");

    	    		//dismiss the progress dialog
					UIManager.getInstance().dismissProgress();
					
					// prompt user for validation code here
					
					final EditText input = new EditText(this);
					// Phone input type brings up the numeric keyboard for the SMS code.
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					
					builder.setView(input);
					// Not cancelable, so the dialog closes only through its OK or Cancel button,
					// each handled by its own listener.
					smsCodeDialog = builder.setMessage(StringCache.get(StringKey.ENTER_SMS_CODE))
							   .setCancelable(false)
							   .setPositiveButton(StringCache.get(StringKey.OKDIALOG), new SignUpConfirmListener(this, input))
							   .setNegativeButton(StringCache.get(StringKey.CANCEL), new SignUpCancelListener(this))
							   .create();
					smsCodeDialog.show();
    	    	}else if ("0".equals(serverName)) {
    	    		//we have OK code & token info, proceed
    	    		//analytics - registration
    	    		final AnalyticEvent registerEvent = new AnalyticEvent();
    	    		registerEvent.close();
    	    		registerEvent.setEventType(AnalyticEventEnum.ACTION_REGISTER);

    	    		registerEvent.putData("REGISTER_SUCCESS", "True");   
    	    		// firstNonNull stores "" instead of a null server name in the analytics data.
    	    		registerEvent.putData("SERVER_RESPONSE_CODE", MoreObjects.firstNonNull(serverInfo.getServerName(), "") );
    	    		registerEvent.putData("TIME_ELAPSED", "" + AnalyticsManager.getInstance().getSessionDuration() );
    	    		
    	    		AnalyticsManager.getInstance().forward(registerEvent);

    	    		//unregister receiver
    	    		unregisterSmsReceiver();
    	    		
    	    		errorMessage.setVisibility(View.GONE);
					UIManager.getInstance().dismissProgress();
					serverInfo.setServerLabel(callNameText.getText().toString());
					
					CallerIdSettings.getInstance();
					
					// Persists the call name, the stored DEPLOYMENT-ID preference, and the server
					// key and token returned with the success reply.
					CallerIdSettings.saveUserDetails(callNameText.getText().toString(), PreferenceStore.getString("DEPLOYMENT-ID", null), serverInfo.getServerKey(), serverInfo.getServerToken());
					
					//start the success activity; this one finishes when it returns
					final Intent intent = new Intent(this, RegistrationSuccessActivity.class);
					
					if (facebookUser != null) {
						intent.putExtra(facebookInfoKey, facebookUser);
					}
					
					// Started for result with 999, so when the success screen returns,
					// onActivityResult finishes this one.
					this.startActivityForResult(intent, 999);
		    		overridePendingTransition(AnimResources.anim_alpha2, AnimResources.anim_alpha);
							
    	    	}else {
    	    		//analytics - registration
    	    		final AnalyticEvent registerEvent = new AnalyticEvent();
    	    		registerEvent.close();
    	    		registerEvent.setEventType(AnalyticEventEnum.ACTION_REGISTER);

    	    		registerEvent.putData("REGISTER_SUCCESS", "False");   
    	    		registerEvent.putData("SERVER_RESPONSE_CODE", MoreObjects.firstNonNull(serverInfo.getServerName(), "") );
    	    		registerEvent.putData("TIME_ELAPSED", "" + AnalyticsManager.getInstance().getSessionDuration() );
    	    		
    	    		AnalyticsManager.getInstance().forward(registerEvent);
    	    		//unregistered receiver
    	    		unregisterSmsReceiver();
    	    		
    	    		UIManager.getInstance().dismissProgress();
					// Hides the soft keyboard of whichever view has focus, so the error text
					// placed above it is not covered.
					View focusedView = getCurrentFocus();
					
					if (focusedView != null)
					{
						focusedView.requestFocus();
						InputMethodManager inputManager = (InputMethodManager)
						      getSystemService(Context.INPUT_METHOD_SERVICE); 

						if (inputManager != null) {
							inputManager.hideSoftInputFromWindow(focusedView.getApplicationWindowToken(), 0);
						}
					}
					
					//clean up up captcha forms and elements
					captchaText.setText("");
					applyDeployment();//set a new captcha/flag/prefix
					
					//set error messages here
		    		errorMessage.setText("");
    	    		
		    		// Prefers the server's own message from the primary record and falls back to
		    		// the general error string.
		    		if (serverInfo.hasRecords()) {
		    			errorMessage.setText(serverInfo.getPrimaryRecord().getMessage());
		    		} else {
		    			errorMessage.setText(StringCache.get(StringKey.GENERAL_ERROR));
		    		}
		    		
		    		errorMessage.setVisibility(View.VISIBLE);
		    		callNameText.requestFocus();
					// Scrolls to the top, where the error message and the call-name field are.
					scrollLayout.scrollTo(0, 0);
    	    	}
    	    	
			break;
		
			case 21:
				// The validation reply's result is a string key, looked up in StringCache to get
				// the displayed error text.
				final ValidateCnameResponse.ValidateResponse validateResponse = (ValidateCnameResponse.ValidateResponse) response.getData();
				//animate the message in or out according to validation
				String error = StringCache.get(validateResponse.getError().getResult());
				boolean isValid = validateResponse.isValid();
				
				//set error message 1st
				cnameError.setText(error);
				//check status
				if (isValid) {
					
					// A valid name hides the error only if it is showing: the field scales back
					// horizontally from 0.9 to full width over 350 ms while the error fades out
					// over 400 ms.
					if (cnameError.getVisibility() == View.VISIBLE) {
					
						ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
						scaleAnim.setInterpolator(new AccelerateInterpolator());
						scaleAnim.setDuration(350);
						
						
						AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0);
						alphaAnim.setDuration(400);
						
						callNameText.startAnimation(scaleAnim);
						cnameError.startAnimation(alphaAnim);
						
						cnameError.setVisibility(View.GONE);
						errorImage.setVisibility(View.GONE);
					}
				}
				else {
					//message or not, we animate the height of the editbox somehow...
					if (cnameError.getVisibility() == View.GONE) {
						ScaleAnimation scaleAnim = new ScaleAnimation(0, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
						scaleAnim.setInterpolator(new AccelerateInterpolator());
						scaleAnim.setDuration(350);
						
						
						ScaleAnimation reverseScaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 1.0f, 1.0f, 1.0f);
						reverseScaleAnim.setInterpolator(new AccelerateInterpolator());
						reverseScaleAnim.setDuration(350);

						
						AlphaAnimation alphaAnim = new AlphaAnimation(0F, 1.0f);
						alphaAnim.setDuration(650);
						
						reverseScaleAnim.setAnimationListener(new AnimationEndListener(this));
						
						cnameError.setVisibility(View.VISIBLE);
						errorImage.setVisibility(View.VISIBLE);
						
						
						errorImage.startAnimation(alphaAnim);
						cnameError.startAnimation(alphaAnim);
					}
				}
			break;
		default :
		break;
		}
	}
	
	
	@Override
	public final void onFailure(final NetworkResponse<?> response, final int resultCode) {
		DebugLog.logError("", "Signup activity - net response NOT OK");
		switch (resultCode) {
			case 11:
				//analytics - registration
				final AnalyticEvent registerEvent = new AnalyticEvent();
				registerEvent.close();
				registerEvent.setEventType(AnalyticEventEnum.ACTION_REGISTER);

				registerEvent.putData("REGISTER_SUCCESS", "False");   
				registerEvent.putData("SERVER_RESPONSE_CODE", response.getData() == null ? "" : ((ServerInfo) response.getData()).getServerName() );
				registerEvent.putData("TIME_ELAPSED", "" + AnalyticsManager.getInstance().getSessionDuration() );
	
				AnalyticsManager.getInstance().forward(registerEvent);
		    		
				applyDeployment();

				UIManager.getInstance().dismissProgress();
				Toast.makeText(this, StringCache.get(StringKey.COMM_ERR), Toast.LENGTH_LONG).show();
			break;
		default :
			break;
		}
	}
	
	//draws the bitmap with rounded corners into a new bitmap
	private Bitmap makeRoundedBitmap(Bitmap bitmap) {
		// Draws onto a new ARGB_8888 bitmap of the same size so transparent corners can be kept.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// Corner radius in pixels, so its look varies with the flag bitmap's size.
		final float roundPx = 24f;
		
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The opaque rounded rectangle is a mask; only its alpha matters for the SRC_IN step that
		// follows.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		// With SRC_IN the flag's pixels are kept only where the mask was drawn, which leaves the
		// corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return output;
	}
}
