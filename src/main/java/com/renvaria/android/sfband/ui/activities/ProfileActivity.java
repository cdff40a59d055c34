/*
 * Shows and edits the user's profile in two modes, chosen by the "is_create_profile" launch extra:
 * a first-time create flow and an edit flow for an existing account. Fields are filled from launch
 * extras or from saved user data and the cached fitness summary. They are changed through
 * selection dialogs, a date picker and a camera or gallery picture that is cropped square and
 * written to a private JPEG. submitClicked validates the form and then saves through a chain of
 * server calls plus a fitness command to the band. BLE state and replies arrive as Otto bus events
 * only between onStart and onStop.
 */
package com.renvaria.android.sfband.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.api.models.CheckExistingUserResponse;
import com.renvaria.android.sfband.api.models.SignUpRequest;
import com.renvaria.android.sfband.api.models.UpdateUserDetailsResponse;
import com.renvaria.android.sfband.databinding.ActivityProfileBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseAnalyticsClient;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.models.requestmodels.FitnessConfigRequest;
import com.renvaria.android.sfband.models.responsemodels.FitnessConfigResponse;
import com.renvaria.android.sfband.models.responsemodels.FitnessSummaryResponse;
import com.renvaria.android.sfband.ui.dialogs.GenericMessageDialog;
import com.renvaria.android.sfband.ui.dialogs.GenericSelectionDialog;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PermissionUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.CloveBleState;
import com.renvaria.sdk.ble.eventbus.BleEventBusManager;
import com.renvaria.sdk.ble.events.ResponseEvent;
import com.renvaria.sdk.ble.events.ResponseStatus;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.helper.DeviceInfoManager;
import com.renvaria.sdk.ble.helper.LanguageHelper;
import com.renvaria.sdk.ble.helper.UserFitnessInfo;
import com.renvaria.sdk.ble.model.BleDeviceInfo;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.gson.Gson;
import com.splunk.mint.Mint;
import com.squareup.otto.Subscribe;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for its own date picker and for every GenericSelectionDialog it opens. The
 * int passed to each dialog (1 gender, 2 height, 3 weight, 5 picture source, 6 stride) comes back
 * as the type in onOptionSelected and onCancelled, so those numbers must stay in step with the
 * switch cases.
 */
public class ProfileActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, GenericSelectionDialog.OnOptionSelectedListener {
    /**
     * Data-binding view holder created in onCreate; every method that touches a widget needs
     * onCreate to have run first.
     */
    ActivityProfileBinding binding;
    /**
     * Declared final with constant initializers, so both can serve as case labels in
     * onActivityResult. They share a number space with the other activity request codes used here
     * (10 for phone validation and the crop library's own code), but not with the permission
     * request codes 1 to 3.
     */
    private final int galleryRequestCode = 0x00;
    private final int cameraRequestCode = 0x01;
    /**
     * Read once from the "is_create_profile" extra. It then selects the theme, the analytics
     * screen names, the double-press back rule, the data source in loadProfileData and which save
     * path submitClicked takes.
     */
    public boolean isCreateProfile = false;
    /**
     * Set only by onDateSet, in yyyy-MM-dd form, for the outgoing requests. loadProfileData fills
     * the visible date text but not this field, so it stays null until the user picks a date on
     * this screen.
     */
    private String dateOfBirth;
    private String logTag = ProfileActivity.class.getSimpleName();
    private FirebaseEventParams.ScreenName currentScreen = FirebaseEventParams.ScreenName.USER_PROFILE;
    private FirebaseEventParams.ScreenName previousScreen = FirebaseEventParams.ScreenName.MAIN_HOME_NAV;
    /**
     * Points at the private JPEG that both submit paths upload as the "profilePicture" part.
     * onCreate, the Glide targets and the crop result all rewrite that same file and re-point this
     * field at it.
     */
    private File imageFile;
    /**
     * Nested "data" bundle from the launch intent; it is read only in the create flow, for the
     * keys name, email, user_gender and image.
     */
    private Bundle intentExtras;
    /**
     * Set only by showProfileImage after a crop. While it is non-null, loadDefaultProfileImage
     * leaves the picture alone, so a later gender change does not replace a photo the user chose.
     */
    private Bitmap profileBitmap;
    private LoadingDialog loadingDialog;
    /**
     * Relative file name in the app's private files directory. Every writer uses openFileOutput
     * with this name and then rebuilds imageFile as getFilesDir() + "/" + this name.
     */
    String imageFileName = "_profile_img.jpg";
    /**
     * Time of the last back press that showed the quit toast; it starts at 0, so the first press
     * in the create flow never exits.
     */
    private long lastBackPressTime;
    private int backPressDelay = 3000;
    /**
     * Holds the values last sent to the band by postFitnessConfig, so onResponseObtained can store
     * them once the band confirms.
     */
    private UserFitnessInfo userFitnessInfo;
    private FirebaseEventParams.Description screenDescription;
    /**
     * Kept up to date by onConnectionStatus and starts as DISCONNECTED. The edit-flow save is
     * refused unless this reads CONNECTED.
     */
    private CloveBleState.BleState bleState = CloveBleState.BleState.DISCONNECTED;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LanguageHelper before the activity uses it, so every
        // later getString and resource lookup here goes through the wrapped context.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();

        // Writes the placeholder drawable into the private image file before any view exists. That
        // way imageFile always names a real file, even if the user never picks a picture and
        // submits.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.profile_pic_placeholder);
            FileOutputStream fos = openFileOutput(imageFileName, Context.MODE_PRIVATE);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
            fos.flush();
            fos.close();
            imageFile = new File(getFilesDir() + "/" + imageFileName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned again outside the try, so imageFile is set even if the placeholder write above
        // threw.
        imageFile = new File(getFilesDir() + "/" + imageFileName);


        if (extras != null) {
            isCreateProfile = extras.getBoolean("is_create_profile");
        }

        // The theme has to be applied before super.onCreate and setContentView inflate the layout;
        // setting it afterwards would not restyle the views already created.
        if (isCreateProfile) {
            setTheme(R.style.AppThemePurple);
            previousScreen = FirebaseEventParams.ScreenName.PAIRING_SCREEN;
            screenDescription = FirebaseEventParams.Description.EXIT_APP_SCREEN;

            if (extras != null) {

                if (extras.getBundle("data") != null) {

                    intentExtras = extras.getBundle("data");
                }
            }

        } else {
            setTheme(R.style.AppThemeBlue);
            previousScreen = FirebaseEventParams.ScreenName.MAIN_HOME_NAV;
            screenDescription = FirebaseEventParams.Description.OPEN_MAIN_HOME_DASHBOARD;


        }
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile);
        // This is the placeholder decoded above, or null if decoding failed; loadProfileData may
        // replace it right after.
        binding.profileImage.setImageBitmap(bitmap);
        loadingDialog = new LoadingDialog(this);

        initBackButton();

        initFieldsAndListeners();

        updateProfilePhotoState();


        // setOnClickListener below marks the view clickable again. In the create flow it is the
        // setEnabled(false) in updateProfilePhotoState that stops taps from opening the
        // change-number dialog.
        if (isCreateProfile) {
            binding.mobileNumberLayout.setClickable(false);
            binding.editMobileNumberView.setVisibility(View.GONE);
        } else {
            binding.editMobileNumberView.setVisibility(View.VISIBLE);
            binding.mobileNumberLayout.setClickable(true);
        }

        // Tapping the number asks for confirmation first; OK starts PhoneValidationActivity in
        // modify mode, and its return is handled as request code 10 in onActivityResult.
        binding.mobileNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ProfileActivity.this, R.style.GenericDialog);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.generic_cancel_ok_dialog);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
                TextView tvDesc = (TextView) dialog.findViewById(R.id.dialog_desc);
                TextView tvOk = (TextView) dialog.findViewById(R.id.ok);
                TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);

                tvTitle.setText(getString(R.string.modify_mobile_no));
                tvDesc.setText(getString(R.string.modify_mobile_no_desc));
                tvTitle.setTypeface(FontUtils.loadBoldTypeface(ProfileActivity.this));
                tvDesc.setTypeface(FontUtils.loadRegularTypeface(ProfileActivity.this));
                tvOk.setTypeface(FontUtils.loadSemiBoldTypeface(ProfileActivity.this));
                tvCancel.setTypeface(FontUtils.loadSemiBoldTypeface(ProfileActivity.this));

                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProfileActivity.this, PhoneValidationActivity.class);
                        intent.putExtra("is_modify_phone_no", true);
                        startActivityForResult(intent, 10);
                        dialog.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Showing a dialog on a finishing activity can throw a window error, so each
                // dialog in this class is shown only while the activity is not finishing.
                if (!ProfileActivity.this.isFinishing()) {
                    dialog.show();
                }

            }
        });
        // Clears the name field before loadProfileData refills it from saved data or launch
        // extras.
        binding.nameInput.setText(null);
        loadProfileData(isCreateProfile);
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, currentScreen, previousScreen, null, null, null);
    }

    /**
     * isCreateFlow true means the storage grant is a step on the way to the camera (permission
     * request code 3). False means it is for the gallery (code 1). onRequestPermissionsResult uses
     * that code to pick the next step.
     */
    private void requestStoragePermission(final boolean isCreateFlow) {
        PermissionUtils.requestPermission(ProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionAskListener() {
            @Override
            public void onFirstTimeRequest() {
                if (isCreateFlow) {
                    ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                } else {
                    ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }

            @Override
            public void onShowRationale() {
                final GenericMessageDialog dialog = new GenericMessageDialog(ProfileActivity.this, "NEED STORAGE PERMISSION", "We need storage permission in order to select media from device.");
                TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
                TextView tvProceed = (TextView) dialog.findViewById(R.id.proceed);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tvProceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (isCreateFlow) {
                            ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                        } else {
                            ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    }
                });
                if (!ProfileActivity.this.isFinishing()) {
                    dialog.show();
                }
            }

            @Override
            public void onPermanentlyDenied() {
                final GenericMessageDialog dialog = new GenericMessageDialog(ProfileActivity.this, "NEED STORAGE PERMISSION", "We need storage permission in order to select media from device.");
                TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
                TextView tvProceed = (TextView) dialog.findViewById(R.id.proceed);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tvProceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                if (!ProfileActivity.this.isFinishing()) {
                    dialog.show();
                }
            }

            @Override
            public void onPermissionGranted() {
                if (isCreateFlow) {
                    openCamera();
                } else {
                    openGallery();
                }
            }
        });
    }

    /**
     * Shows the stored mobile number and applies the mode-specific icon, title and enabled state.
     * Because loadProfileData runs later in onCreate, the number it sets from user data can
     * overwrite this text in the edit flow.
     */
    private void updateProfilePhotoState() {
        binding.mobileNumberText.setText(PreferenceManager.getStringPreference(this, PreferenceNames.USER_MOBILE_NUMBER.getKey()));

        if (isCreateProfile) {
            binding.cameraIcon.setImageResource(R.drawable.ic_camera_purple);
            binding.titleText.setText(getString(R.string.tell_us_about_yourself));
            binding.mobileNumberLayout.setEnabled(false);
        } else {
            binding.cameraIcon.setImageResource(R.drawable.ic_camera_blue);
            binding.titleText.setText(getString(R.string.my_account));
            binding.mobileNumberLayout.setEnabled(true);
        }
    }

    /**
     * Applies the fonts and ties cursor visibility to taps. Tapping the name or email shows the
     * cursor, and each text change hides it again.
     */
    private void initFieldsAndListeners() {
        binding.headerText.setTypeface(FontUtils.loadMediumTypeface(this));
        binding.nameLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.emailLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.mobileNumberLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.genderLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.dobLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.heightLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.weightLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.strideLengthLabel.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.nameInput.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.emailInput.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.mobileNumberText.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.genderText.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.dobText.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.heightText.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.weightText.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.strideLengthText.setTypeface(FontUtils.loadRegularTypeface(this));
        binding.nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.nameInput.setCursorVisible(true);
            }
        });
        binding.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.nameInput.setCursorVisible(false);

            }
        });
        binding.emailInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.emailInput.setCursorVisible(true);
            }
        });
        binding.emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                binding.emailInput.setCursorVisible(false);
            }
        });
    }

    /**
     * Logs the tap, then goes through onBackPressed so the top back button follows the same
     * double-press rule as the system back key.
     */
    private void initBackButton() {
        binding.titleText.setTypeface(FontUtils.loadBoldTypeface(this));
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.TOP_BACK_BUTTON, screenDescription, null);
                onBackPressed();
            }
        });
    }

    /**
     * Picks an image from MediaStore internal content. Any failure to start the picker is only
     * printed. The result returns under galleryRequestCode.
     */
    private void openGallery() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, galleryRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of the camera path. Permission code 2 covers only CAMERA; a grant leads on to the
     * storage request with isCreateFlow true.
     */
    private void requestCameraPermission() {
        PermissionUtils.requestPermission(ProfileActivity.this, Manifest.permission.CAMERA, new PermissionUtils.PermissionAskListener() {
            @Override
            public void onFirstTimeRequest() {
                ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
            }

            @Override
            public void onShowRationale() {
                final GenericMessageDialog dialog = new GenericMessageDialog(ProfileActivity.this, "NEED CAMERA PERMISSION", "We need camera permission in order to take pictures.");
                TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
                TextView tvProceed = (TextView) dialog.findViewById(R.id.proceed);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tvProceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
                    }
                });
                if (!ProfileActivity.this.isFinishing()) {
                    dialog.show();
                }
            }

            @Override
            public void onPermanentlyDenied() {
                final GenericMessageDialog dialog = new GenericMessageDialog(ProfileActivity.this, "NEED CAMERA PERMISSION", "We need camera permission in order to take pictures.");
                TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
                TextView tvProceed = (TextView) dialog.findViewById(R.id.proceed);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                tvProceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                if (!ProfileActivity.this.isFinishing()) {
                    dialog.show();
                }
            }

            @Override
            public void onPermissionGranted() {
                // The camera output file sits on external storage (see getTempImageFile), which is
                // why storage permission is requested after the camera grant.
                requestStoragePermission(true);
            }
        });
    }

    /**
     * Builds a directory named after the package under external storage root and returns
     * "image.tmp" inside it. openCamera and the camera case of onActivityResult both call this, so
     * they agree on the same path.
     */
    private File getTempImageFile(Context context) {

        File tempFile = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }

        return new File(tempFile, "image.tmp");
    }

    /**
     * Launches the system camera to write straight into the temp file through a FileProvider
     * content URI. On success it returns at once; only the unsupported and launch-failure cases
     * reach the toast at the end.
     */
    private void openCamera() {

        boolean hasCameraSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) || getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        // The message is picked in advance: "cannot open camera" if the device has a camera,
        // "camera not supported" if it has none. The catch below can only switch it to the first.
        String mensajeAMostrar = getString(hasCameraSupport ? R.string.cannot_open_camera : R.string.camera_not_supported);

        if (hasCameraSupport) {
            try {

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), getTempImageFile(this)));
                // Grants read and write on the output URI to every activity that can handle the
                // capture intent, because the camera app writes the file through a URI owned by
                // this app's provider.
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), getTempImageFile(this)), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, cameraRequestCode);

                return;

            } catch (ActivityNotFoundException e) {
                mensajeAMostrar = getString(R.string.cannot_open_camera);
            }
        }

        showToast(mensajeAMostrar);
    }

    /**
     * Runs only when no cropped photo is held. It picks a gender placeholder, then loads the
     * picture in this order: the stored profile image URL, the launch extra "image", and otherwise
     * just the placeholder.
     */
    private void loadDefaultProfileImage() {

        RequestOptions placeholderRequestOptions;
        RequestBuilder<Bitmap> thumbnailRequest;
        if (profileBitmap == null) {

            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.profile_pic_placeholder);

            if (binding.genderText.getText().toString().trim().equalsIgnoreCase(getString(R.string.male))) {
                placeholderRequestOptions = new RequestOptions()
                        .placeholder(R.drawable.profile_pic_placeholder);
            } else {
                placeholderRequestOptions = new RequestOptions()
                        .placeholder(R.drawable.profile_pic_placeholder_female);
            }

            SfDataUtils.getUserData(this);
            // An empty or missing stored URL falls through to the launch-extra image, which only
            // the create flow supplies.
            if (!CloveUtils.isNullOrEmpty(PreferenceManager.getStringPreference(this, PreferenceNames.USER_IMAGE_URL.getKey(), ""))) {
                thumbnailRequest = Glide
                        .with(this)
                        .asBitmap().load(PreferenceManager.getStringPreference(this, PreferenceNames.USER_IMAGE_URL.getKey())).apply(new RequestOptions().circleCrop()).apply(placeholderRequestOptions);

                thumbnailRequest.apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(binding.profileImage);


            } else {
                if (intentExtras != null && intentExtras.getString(("image")) != null) {
                    thumbnailRequest = Glide
                            .with(this)
                            .asBitmap().load(intentExtras.getString(("image"))).apply(new RequestOptions().circleCrop()).apply(placeholderRequestOptions);
                    thumbnailRequest.apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)).into(binding.profileImage);
                } else {
                    if (binding.genderText.getText().toString().trim().equalsIgnoreCase(getString(R.string.male))) {
                        binding.profileImage.setImageResource(R.drawable.profile_pic_placeholder);
                    } else {
                        binding.profileImage.setImageResource(R.drawable.profile_pic_placeholder_female);
                    }
                }
            }
        }


    }

    /**
     * Fetches the fitness summary, caches it as JSON under USER_FITNESS_CONFIG, and shows and
     * stores height, weight and stride. In the create flow its success is the final step of
     * saving: it sets RESULT_OK and finishes.
     */
    private void fetchFitnessSummary() {
        ApiUtils.getInstance().getRestApi().getFitnessSummary().enqueue(new Callback<FitnessSummaryResponse>() {
            @Override
            public void onResponse(Call<FitnessSummaryResponse> call, Response<FitnessSummaryResponse> response) {
                // Replies that arrive after the activity has started finishing are ignored, so no
                // views or preferences are touched.
                if (!ProfileActivity.this.isFinishing()) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            LogHelper.logInfo(logTag, "Get fitness config data: " + new Gson().toJson(response.body()));
                            // The body is saved and then parsed back from the preference, so the
                            // values shown below are exactly what loadProfileData will read from
                            // the cache next time.
                            PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_FITNESS_CONFIG.getKey(), new Gson().toJson(response.body()));
                            FitnessSummaryResponse fitnessConfigObject = new Gson().fromJson(PreferenceManager.getStringPreference(ProfileActivity.this, PreferenceNames.USER_FITNESS_CONFIG.getKey(), ""), FitnessSummaryResponse.class);
                            if (fitnessConfigObject != null && fitnessConfigObject.getData() != null) {

                                // Each value is truncated to int and capped at 255, with fallbacks
                                // when empty (height 165, weight 55, stride 0). For example
                                // "180.7" shows "180 Cms", "300" shows "255 Cms", and an empty
                                // height shows "165 Cms".
                                binding.heightText.setText(((!CloveUtils.isNullOrEmpty(fitnessConfigObject.getData().getHeight()))) ? (int) Float.parseFloat(fitnessConfigObject.getData().getHeight()) > 255 ? 255 + " Cms" : (int) Float.parseFloat(fitnessConfigObject.getData().getHeight()) + " Cms" : 165 + " Cms");

                                binding.weightText.setText(((!CloveUtils.isNullOrEmpty(fitnessConfigObject.getData().getWeight())) ? (int) Float.parseFloat(fitnessConfigObject.getData().getWeight()) > 255 ? 255 + " Kgs" : (int) Float.parseFloat(fitnessConfigObject.getData().getWeight()) + " Kgs" : 55 + " Kgs"));

                                binding.strideLengthText.setText(((!CloveUtils.isNullOrEmpty(fitnessConfigObject.getData().getWalkingStrideLength())) ? (int) Float.parseFloat(fitnessConfigObject.getData().getWalkingStrideLength()) > 255 ? 255 + " Cms" : (int) Float.parseFloat(fitnessConfigObject.getData().getWalkingStrideLength()) + " Cms" : 0 + " Cms"));

                                // Stores the same capped ints, without unit suffixes, into the BLE
                                // preferences.
                                BlePreferenceManager.savePreference(ProfileActivity.this, CommonPreference.USER_HEIGHT, ((!CloveUtils.isNullOrEmpty(fitnessConfigObject.getData().getHeight())) ? (int) Float.parseFloat(fitnessConfigObject.getData().getHeight()) > 255 ? 255 : (int) Float.parseFloat(fitnessConfigObject.getData().getHeight()) : 165));
                                BlePreferenceManager.savePreference(ProfileActivity.this, CommonPreference.USER_WEIGHT, ((!CloveUtils.isNullOrEmpty(fitnessConfigObject.getData().getWeight())) ? (int) Float.parseFloat(fitnessConfigObject.getData().getWeight()) > 255 ? 255 : (int) Float.parseFloat(fitnessConfigObject.getData().getWeight()) : 55));
                                BlePreferenceManager.savePreference(ProfileActivity.this, CommonPreference.STRIDE_LENGTH, ((!CloveUtils.isNullOrEmpty(fitnessConfigObject.getData().getWalkingStrideLength())) ? (int) Float.parseFloat(fitnessConfigObject.getData().getWalkingStrideLength()) > 255 ? 255 : (int) Float.parseFloat(fitnessConfigObject.getData().getWalkingStrideLength()) : 0));

                                // In the edit flow the activity stays open; only the create flow
                                // closes here, after the dialog from submitClicked is dismissed.
                                if (isCreateProfile) {
                                    setResult(Activity.RESULT_OK);
                                    if (loadingDialog != null && loadingDialog.isShowing() && !ProfileActivity.this.isFinishing()) {
                                        loadingDialog.dismiss();
                                    }
                                    finish();
                                }
                            }
                        }
                    } else {
                        // showCreateFlowError does nothing outside the create flow, so an
                        // edit-flow failure here shows no message.
                        showCreateFlowError(getString(R.string.somethings_went_wrong));
                    }
                }
            }

            @Override
            public void onFailure(Call<FitnessSummaryResponse> call, Throwable t) {
                LogHelper.logInfo(logTag, getString(R.string.noconnection));
                showCreateFlowError(getString(R.string.noconnection));
            }
        });
    }

    /**
     * The edit flow fills the form from saved user data and the cached fitness summary while a
     * fresh summary is fetched in the background. The create flow fills it only from launch
     * extras.
     */
    private void loadProfileData(boolean isCreateFlow) {
        RequestOptions placeholderRequestOptions;
        RequestBuilder<Bitmap> thumbnailRequest;
        if (!isCreateFlow) {
            // The request starts before the cached values are shown; its reply arrives later and
            // replaces the height, weight and stride text.
            fetchFitnessSummary();

            CheckExistingUserResponse user = SfDataUtils.getUserData(this);
            if (user != null) {
                binding.nameInput.setText(user.name != null ? user.name : "");
                binding.emailInput.setText(user.emailId != null ? user.emailId : "");
                binding.mobileNumberText.setText(user.mobileNumber != null ? user.mobileNumber : "");
                binding.genderText.setText(user.gender != null ? user.gender : "");

                // Converts the stored yyyy-MM-dd birth date to the dd-MM-yyyy shown on screen, for
                // example "1990-05-07" becomes "07-05-1990". A parse failure is printed and leaves
                // the field empty.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    if (!CloveUtils.isNullOrEmpty(user.birthDate)) {
                        Date date = dateFormat.parse(user.birthDate);
                        DateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

                        String sdate = simpleDateFormat.format(date);
                        binding.dobText.setText(sdate);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Any gender other than the male string, including an empty one, gets the female
                // placeholder. This same rule repeats wherever a placeholder is picked.
                if (binding.genderText.getText().toString().trim().equalsIgnoreCase(getString(R.string.male))) {
                    placeholderRequestOptions = new RequestOptions().placeholder(R.drawable.profile_pic_placeholder);
                    binding.profileImage.setImageResource(R.drawable.profile_pic_placeholder);
                } else {
                    placeholderRequestOptions = new RequestOptions().placeholder(R.drawable.profile_pic_placeholder_female);
                    binding.profileImage.setImageResource(R.drawable.profile_pic_placeholder_female);
                }

                // The stored picture is loaded into a target rather than straight into the view,
                // so it can also be written to the private image file. Saving without picking a
                // new photo then uploads the current picture and not the onCreate placeholder.
                thumbnailRequest = Glide
                        .with(this)
                        .asBitmap().load(PreferenceManager.getStringPreference(this, PreferenceNames.USER_IMAGE_URL.getKey(), "")).apply(new RequestOptions().circleCrop()).apply(placeholderRequestOptions);

                thumbnailRequest.apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            FileOutputStream fos = openFileOutput(imageFileName, Context.MODE_PRIVATE);

                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            resource.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                            resource.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                            fos.flush();
                            fos.close();
                            binding.profileImage.setImageBitmap(resource);
                            imageFile = new File(getFilesDir() + "/" + imageFileName);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // The cache written by fetchFitnessSummary; an empty preference yields null from
                // Gson, and then the fields keep their layout defaults.
                FitnessSummaryResponse fitnessConfigObject = new Gson().fromJson(PreferenceManager.getStringPreference(this, PreferenceNames.USER_FITNESS_CONFIG.getKey(), ""), FitnessSummaryResponse.class);
                if (fitnessConfigObject != null && fitnessConfigObject.getData() != null) {

                    binding.heightText.setText(((!CloveUtils.isNullOrEmpty(fitnessConfigObject.getData().getHeight())) ? (int) Float.parseFloat(fitnessConfigObject.getData().getHeight()) > 255 ? 255 + " Cms" : (int) Float.parseFloat(fitnessConfigObject.getData().getHeight()) + " Cms" : 165 + " Cms"));

                    binding.weightText.setText(((!CloveUtils.isNullOrEmpty(fitnessConfigObject.getData().getWeight())) ? (int) Float.parseFloat(fitnessConfigObject.getData().getWeight()) > 255 ? 255 + " Kgs" : (int) Float.parseFloat(fitnessConfigObject.getData().getWeight()) + " Kgs" : 55 + " Kgs"));

                    binding.strideLengthText.setText(((!CloveUtils.isNullOrEmpty(fitnessConfigObject.getData().getWalkingStrideLength())) ? (int) Float.parseFloat(fitnessConfigObject.getData().getWalkingStrideLength()) > 255 ? 255 + " Cms" : (int) Float.parseFloat(fitnessConfigObject.getData().getWalkingStrideLength()) + " Cms" : 0 + " Cms"));
                }

            }

        } else {
            // Create flow: each field is set only when its key exists, so missing keys leave the
            // field empty and submitClicked's validation will ask for it.
            if (intentExtras != null) {
                if (intentExtras.getString(("name")) != null) {
                    binding.nameInput.setText(intentExtras.getString(("name")));
                }
                if (intentExtras.getString(("email")) != null) {
                    binding.emailInput.setText(intentExtras.getString(("email")));
                }
                if (intentExtras.getString(("user_gender")) != null) {
                    // Upper-cased to match the "MALE" and "FEMALE" options offered by
                    // genderClicked.
                    binding.genderText.setText(intentExtras.getString(("user_gender")).toUpperCase());
                }
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.profile_pic_placeholder);

                if (intentExtras.getString(("image")) != null) {
                    if (binding.genderText.getText().toString().trim().equalsIgnoreCase(getString(R.string.male))) {
                        placeholderRequestOptions = new RequestOptions()
                                .placeholder(R.drawable.profile_pic_placeholder);
                    } else {
                        placeholderRequestOptions = new RequestOptions()
                                .placeholder(R.drawable.profile_pic_placeholder_female);
                    }
                    thumbnailRequest = Glide
                            .with(this)
                            .asBitmap().load(intentExtras.getString(("image"))).apply(new RequestOptions().circleCrop()).apply(placeholderRequestOptions);

                    thumbnailRequest.apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                FileOutputStream fos = openFileOutput(imageFileName, Context.MODE_PRIVATE);

                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                resource.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                                resource.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                                fos.flush();
                                fos.close();
                                binding.profileImage.setImageBitmap(resource);
                                imageFile = new File(getFilesDir() + "/" + imageFileName);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        }

    }

    /**
     * Opens the picture-source choice as dialog type 5; onOptionSelected matches the exact string
     * "CAMERA" and treats any other value as local storage.
     */
    public void cameraClicked(View view) {
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                FirebaseEventParams.UiElementName.CHANGE_DP_BUTTON, FirebaseEventParams.Description.OPEN_SELECT_DP_OPTION_DIALOG, null);
        GenericSelectionDialog dialog = new GenericSelectionDialog(this, this, "SELECT PROFILE PICTURE", Arrays.asList("CAMERA", "LOCAL STORAGE"), 5);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void genderClicked(View view) {
        logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                FirebaseEventParams.UiElementName.GENDER_BUTTON, FirebaseEventParams.Description.OPEN_GENDER_POPUP, null);
        // The chosen value is put into the gender text as given; loadDefaultProfileImage then
        // re-picks the placeholder from it.
        GenericSelectionDialog dialog = new GenericSelectionDialog(this, this, "SELECT GENDER", Arrays.asList("MALE", "FEMALE"), 1);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Limits the date of birth to between 120 and 3 years before today, and opens the picker on
     * the latest allowed date.
     */
    public void dobClicked(View view) {
        logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                FirebaseEventParams.UiElementName.DATE_SELECTOR, FirebaseEventParams.Description.OPEN_DATE_PICKER, null);
        Calendar calMax = Calendar.getInstance();
        Calendar calMin = Calendar.getInstance();
        calMax.setTimeInMillis(System.currentTimeMillis());
        calMin.setTimeInMillis(System.currentTimeMillis());
        // calMax is moved back 3 years and calMin back 120 years. If today is 10 March, the range
        // is 10 March 120 years ago to 10 March 3 years ago.
        calMax.add(Calendar.YEAR, -3);
        calMin.add(Calendar.YEAR, -120);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this,
                calMax.get(Calendar.YEAR), calMax.get(Calendar.MONTH),
                calMax.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate((calMax.getTimeInMillis()));
        datePickerDialog.getDatePicker().setMinDate((calMin.getTimeInMillis()));
        if (!isFinishing()) {
            datePickerDialog.show();
        }
    }

    public void heightClicked(View view) {
        logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                FirebaseEventParams.UiElementName.HEIGHT_BUTTON, FirebaseEventParams.Description.OPEN_HEIGHT_POPUP, null);
        // Height choices run from 70 to 255 cm; the upper end matches the 255 cap applied wherever
        // heights are stored for the band.
        GenericSelectionDialog dialog = new GenericSelectionDialog(this, this, "SELECT HEIGHT(Cms)", getHeightOptions(), 2);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void weightClicked(View view) {
        logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                FirebaseEventParams.UiElementName.WEIGHT_BUTTON, FirebaseEventParams.Description.OPEN_WEIGHT_POPUP, null);
        GenericSelectionDialog dialog = new GenericSelectionDialog(this, this, "SELECT WEIGHT(Kgs)", getWeightOptions(), 3);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void strideLengthClicked(View view) {
        logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                FirebaseEventParams.UiElementName.STRIDE_BUTTON, FirebaseEventParams.Description.OPEN_STRIDE_POPUP, null);
        // Uses type 6, which onOptionSelected handles but onCancelled has no case for, so
        // cancelling this dialog logs nothing.
        GenericSelectionDialog dialog = new GenericSelectionDialog(this, this, "SELECT STRIDE LENGTH(Cms)", getStrideLengthOptions(), 6);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Returns "70" through "255" inclusive, which is 186 entries, as plain numbers; the unit
     * suffix is added when one is selected.
     */
    public List<String> getHeightOptions() {
        List<String> items = new ArrayList<>();
        for (int i = 70; i <= 255; i++) {
            items.add(String.valueOf(i));
        }
        return items;
    }

    /**
     * Returns "10" through "255" inclusive, which is 246 entries.
     */
    public List<String> getWeightOptions() {
        List<String> items = new ArrayList<>();

        for (int i = 10; i <= 255; i++) {
            items.add(String.valueOf(i));
        }
        return items;
    }

    public List<String> getStrideLengthOptions() {
        List<String> items = new ArrayList<>();
        // The int counter is compared against a double, so the last value added is 105; the list
        // is "28" through "105", which is 78 entries.
        for (int i = 28; i <= 105.315; i++) {
            items.add(String.valueOf(i));
        }
        return items;
    }

    @Override
    public void onBackPressed() {
        if (isCreateProfile) {
            setResult(Activity.RESULT_CANCELED);
            // Example: a first press at time T shows the toast and records T. A second press at
            // T+2000 exits, since T+3000 is still in the future. A press at T+3500 shows the toast
            // again and records the new time.
            if (lastBackPressTime + backPressDelay > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                CloveBaseActivity.makeToast(this, "Press back again to go quit the App", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. For year 1990, month 4 and day 7, the request
        // value is "1990-05-07" and the screen shows "07-05-1990", the same layout loadProfileData
        // uses.
        dateOfBirth = year + "-" + String.format("%1$02d", (monthOfYear + 1)) + "-" + String.format("%1$02d", (dayOfMonth));
        binding.dobText.setText(String.format("%1$02d", dayOfMonth) + "-" + String.format("%1$02d", (monthOfYear + 1)) + "-" + year);
    }

    @Override
    public void onOptionSelected(int type, String value) {
        switch (type) {
            case 1:
                binding.genderText.setText(value);
                // Refreshes the placeholder to match the new gender; it does nothing once a
                // cropped photo is set.
                loadDefaultProfileImage();
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.OK_BUTTON, null, value);
                break;
            case 2:
                // Picking 170 shows "170 Cms" and sets stride to round(170 × 0.413) = round(70.21)
                // = 70, shown as "70 Cms". This replaces any stride chosen earlier, so height has
                // to be picked before stride for a manual stride to stick.
                binding.heightText.setText(value + " Cms");
                // Stride length is estimated from the selected height
                binding.strideLengthText.setText(String.valueOf(Math.round(Integer.parseInt(value) * 0.413)) + " Cms");
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.OK_BUTTON, null, value);
                break;
            case 4:
                binding.dobText.setText(value);
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.OK_BUTTON, null, value);
                break;
            case 3:
                binding.weightText.setText(value + " Kgs");
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.OK_BUTTON, null, value);
                break;

            case 6:
                binding.strideLengthText.setText(value + " Cms");
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.OK_BUTTON, null, value);
                break;
            case 5:
                // "CAMERA" starts the camera permission chain and any other value starts the
                // gallery storage chain; both paths end in onActivityResult.
                if (value.equals("CAMERA")) {
                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen, FirebaseEventParams.UiElementName.TAKE_DP_OPTION,
                            FirebaseEventParams.Description.OPEN_CAMERA, null);
                    requestCameraPermission();
                } else {
                    AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen, FirebaseEventParams.UiElementName.CHOOSE_FROM_GALLERY_OPTION,
                            FirebaseEventParams.Description.OPEN_GALLERY, null);
                    requestStoragePermission(false);
                }
                break;
        }
    }

    @Override
    public void onCancelled(int type) {
        switch (type) {
            case 1:
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.CANCEL_BUTTON, FirebaseEventParams.Description.CANCEL_GENDER, null);
                break;
            case 2:
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.CANCEL_BUTTON, FirebaseEventParams.Description.CANCEL_HEIGHT, null);
                break;

            case 3:
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.CANCEL_BUTTON, FirebaseEventParams.Description.CANCEL_WEIGHT, null);
                break;
            case 5:
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.CANCEL_BUTTON, FirebaseEventParams.Description.CANCEL_SELECT_DP, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case galleryRequestCode:
                try {
                    if (data != null) {
                        if (resultCode == RESULT_OK) {
                            Uri imageUri = data.getData();
                            // A cancelled pick, or one that returns no data, is ignored; only an
                            // OK result with a URI opens the cropper.
                            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1).start(ProfileActivity.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case cameraRequestCode:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to the temp file whose URI was passed in openCamera, so it
                    // is read back here from the same path as a file URI.
                    CropImage.activity(Uri.fromFile(getTempImageFile(getApplicationContext()))).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1).start(ProfileActivity.this);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Read before the result code check so that both the success branch and the error
                // branch can use it.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    try {
                        Uri resultUri = result.getUri();
                        String resultPath = resultUri.getPath();
                        imageFile = new File(resultPath);
                        // Downscaled to about 400 px on the longer side before recompression, so
                        // the uploaded JPEG stays small.
                        Bitmap bitmap = decodeScaledBitmap(imageFile);
                        FileOutputStream fos = openFileOutput(imageFileName, Context.MODE_PRIVATE);

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Rewrites the private image file from the cropped bitmap at JPEG quality
                        // 70; the upload then sends this file and not the crop library's output.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                        fos.flush();
                        fos.close();
                        showProfileImage(CloveUtils.toCircleBitmap(bitmap));

                        byteArrayOutputStream.toByteArray();

                        // Re-points imageFile from the crop output to the private copy just
                        // written.
                        imageFile = new File(getFilesDir() + "/" + imageFileName);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    result.getError();
                }
                break;
            case 10:
                // Runs for any result code. It re-reads the number from saved user data, which
                // PhoneValidationActivity is expected to have updated, and keeps the current text
                // when the number is null.
                CheckExistingUserResponse user = SfDataUtils.getUserData(this);
                if (user != null) {
                    if (user.mobileNumber != null)
                        binding.mobileNumberText.setText(user.mobileNumber);
                }
                break;
        }
    }

    /**
     * Records the bitmap in profileBitmap, which stops later placeholder reloads, and shows it
     * both through Glide and directly as a circular bitmap.
     */
    private void showProfileImage(Bitmap bitmap) {
        profileBitmap = bitmap;
        RequestOptions options;
        if (binding.genderText.getText().toString().trim().equalsIgnoreCase(getString(R.string.male))) {
            options = new RequestOptions()
                    .placeholder(R.drawable.profile_pic_placeholder);
        } else {
            options = new RequestOptions()
                    .placeholder(R.drawable.profile_pic_placeholder_female);
        }
        Glide
                .with(this)
                .load(bitmap)
                .apply(new RequestOptions().circleCrop())
                .apply(options)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(binding.profileImage);
        // Sets the circular bitmap right away, without waiting for Glide's asynchronous load into
        // the same view.
        binding.profileImage.setImageBitmap(CloveUtils.toCircleBitmap(bitmap));
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Error path for the create-flow chain only: it closes the loading dialog and shows the
     * message. In the edit flow, or once finishing, it does nothing.
     */
    private void showCreateFlowError(String message) {
        if (isCreateProfile && !isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            showToast(message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions == null) {
            return;
        }
        // Only the first permission and the first grant result are checked; a denial ends the
        // chain silently.
        if (requestCode == 1) {
            if (permissions.length > 0 && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission(false);
                }
            }
        } else if ((requestCode == 2 && permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                (requestCode == 3 && permissions.length > 0 && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            requestCameraPermission();
        }
    }


    /**
     * Second step of the edit-flow save, started only after updateUserProfile returned data. It
     * uploads imageFile, and when the status is "OK" it saves the returned user into preferences
     * and user data, then finishes.
     */
    private void uploadUserProfile(final SignUpRequest signUpRequest) {
        ApiUtils.getInstance().getRestApi().uploadProfilePicture(MultipartBody.Part.createFormData("profilePicture", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile))).enqueue(new Callback<ApiResponse<CheckExistingUserResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<CheckExistingUserResponse>> call, Response<ApiResponse<CheckExistingUserResponse>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The status string is compared case-insensitively; any other value counts as
                    // a failed update even though the HTTP call succeeded.
                    if (response.body().status.equalsIgnoreCase("OK")) {
                        logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                                FirebaseEventParams.UiElementName.SAVE_BUTTON, FirebaseEventParams.Description.SAVE_USER_PROFILE, signUpRequest.toString());
                        PreferenceManager.setIntPreference(ProfileActivity.this, PreferenceNames.USER_ID.getKey(), response.body().data.userId);
                        PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_NAME.getKey(), response.body().data.name);
                        PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_EMAIL.getKey(), response.body().data.emailId);
                        PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_GENDER.getKey(), response.body().data.gender);
                        PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_IMAGE_URL.getKey(), response.body().data.dpUrl);
                        PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_MOBILE_NUMBER.getKey(), response.body().data.mobileNumber);
                        PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_DOB.getKey(), response.body().data.birthDate);
                        // Keeps the session id from the reply header; if the header is missing,
                        // null is stored.
                        PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_SESSION_ID.getKey(), response.headers().get("x-clove-session-id"));
                        CheckExistingUserResponse user = new CheckExistingUserResponse();

                        user.userId = (response.body().data.userId);
                        user.name = (response.body().data.name);
                        user.emailId = (response.body().data.emailId);
                        user.birthDate = (response.body().data.birthDate);
                        user.gender = (response.body().data.gender);
                        user.dpUrl = (response.body().data.dpUrl);
                        user.mobileNumber = (response.body().data.mobileNumber);
                        SfDataUtils.saveUserData(ProfileActivity.this, user);
                        showToast(getString(R.string.profile_update_successful));
                        finish();
                    } else {
                        showToast(getString(R.string.profile_update_failed));
                        logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                                FirebaseEventParams.UiElementName.SAVE_BUTTON, FirebaseEventParams.Description.ERROR_INTERNAL_ERROR, signUpRequest.toString());
                    }
                } else {
                    // A 401 means the session has expired and shows the shared dialog; every other
                    // unsuccessful reply is reported as a connection problem.
                    if (response.code() == 401) {
                        CloveUtils.showSessionExpiredDialog(ProfileActivity.this);
                    } else {
                        showToast(getString(R.string.noconnection));
                        logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                                FirebaseEventParams.UiElementName.SAVE_BUTTON, FirebaseEventParams.Description.ERROR_INTERNET_CONNECTION, signUpRequest.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CheckExistingUserResponse>> call, Throwable t) {
                showToast(getString(R.string.profile_update_failed));
                logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.SAVE_BUTTON, FirebaseEventParams.Description.ERROR_INTERNET_CONNECTION, signUpRequest.toString());
            }
        });
    }

    /**
     * Decodes in two passes: first only the bounds, then a decode with a power-of-two sample size
     * chosen so the longer side lands near 400 px. Returns null if reading or decoding fails.
     */
    public static Bitmap decodeScaledBitmap(final File imageFile) {
        Bitmap scaledBitmap = null;
        try {
            final int scaledBitmapSize = 400;
            final BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels.
            o.inJustDecodeBounds = true;
            //Reading image to just get height/width//
            FileInputStream fileInputStream = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(fileInputStream, null, o);
            fileInputStream.close();

            int scale = 1;
            // scale = 2^round(log(400 / longer side) / log 0.5). For 1600×1200, 400/1600 = 0.25,
            // the log ratio is 2 and scale is 4, giving 400×300. For a 1000 px side the ratio is
            // 1.32, which rounds to 1, so scale is 2 and the side becomes 500. Images of 400 px or
            // less keep scale 1.
            if (o.outHeight > scaledBitmapSize || o.outWidth > scaledBitmapSize) {
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(scaledBitmapSize
                                / (double) Math.max(o.outHeight, o.outWidth))
                                / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize makes the decoder keep every scale-th pixel in each direction, so the
            // bitmap is never fully decoded at full size.
            o2.inSampleSize = scale;
            // We are reading actual bitmap////
            FileInputStream fileInputStream2 = new FileInputStream(imageFile);
            scaledBitmap = BitmapFactory.decodeStream(fileInputStream2, null, o2);
            fileInputStream2.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null here makes the crop branch of onActivityResult throw when it compresses, which its
        // catch only prints.
        return scaledBitmap;
    }

    /**
     * First step of the edit-flow save. The unit suffix is stripped, so "170 Cms" becomes "170".
     * The picture upload runs only when the reply carries data. A 401 shows the session dialog;
     * other non-success replies show a failure toast.
     */
    private void submitSignUp() {
        final String heightValue = binding.heightText.getText().toString().trim().replace(" Cms", "");
        final String weightValue = binding.weightText.getText().toString().trim().replace(" Kgs", "");
        final SignUpRequest signUpRequest = new SignUpRequest();
        signUpRequest.name = (binding.nameInput.getText().toString().trim());
        // Prefixing "" makes the email an empty string rather than a possible null.
        signUpRequest.emailId = ("" + binding.emailInput.getText().toString().trim());
        signUpRequest.mobileNumber = (binding.mobileNumberText.getText().toString().trim());
        signUpRequest.gender = (binding.genderText.getText().toString().trim());
        signUpRequest.height = heightValue;
        signUpRequest.weight = weightValue;
        // Null unless a date was picked on this screen (see onDateSet).
        signUpRequest.birthDate = dateOfBirth;

        ApiUtils.getInstance().getRestApi().updateUserProfile(signUpRequest).enqueue(new Callback<ApiResponse<CheckExistingUserResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<CheckExistingUserResponse>> call, Response<ApiResponse<CheckExistingUserResponse>> response) {
                // The picture upload starts only if the reply has a data object; a successful
                // reply without data falls to the else branch.
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    uploadUserProfile(signUpRequest);
                } else {
                    if (response.code() == 401) {
                        CloveUtils.showSessionExpiredDialog(ProfileActivity.this);
                    } else {
                        showToast(getString(R.string.profile_update_failed));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<CheckExistingUserResponse>> call, Throwable t) {
                showToast(getString(R.string.noconnection));
                logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                        FirebaseEventParams.UiElementName.SAVE_BUTTON, FirebaseEventParams.Description.ERROR_INTERNET_CONNECTION, signUpRequest.toString());
            }
        });
    }

    /**
     * Builds a FirebaseLog from the given fields and sends it. formFieldChanged is added only when
     * non-null, and any exception is logged at debug level instead of being thrown to the caller.
     */
    private void logAnalyticsEvent(FirebaseEventParams.EventName eventName, FirebaseEventParams.ScreenName currentScreen, FirebaseEventParams.ScreenName previousScreen,
                                   FirebaseEventParams.UiElementName uiElementName, FirebaseEventParams.Description description, String formFieldChanged) {

        try {
            FirebaseLog firebaseLog = new FirebaseLog();
            firebaseLog.setEventName(eventName);
            firebaseLog.putScreenName(currentScreen);
            firebaseLog.putPreviousScreenName(previousScreen);
            firebaseLog.putUiElementName(uiElementName);
            firebaseLog.putDescription(description);
            if (formFieldChanged != null) {
                firebaseLog.putFormFieldChanged(formFieldChanged);
            }

            FirebaseAnalyticsClient.getInstance().logEvent(firebaseLog);
        } catch (Exception e) {
            LogHelper.logDebug(logTag, "error while sendig analytics" + e.toString());
        }
    }

    @Subscribe
    public void onDeviceInfoObtained(BleDeviceInfo bleDeviceInfo) {
        // Delivered through the BLE bus while registered; the handling is delegated in full to
        // SfDataUtils.
        SfDataUtils.handleDeviceInfo(this, bleDeviceInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers on the bus before requesting device info, so the reply can reach
        // onDeviceInfoObtained; onStop unregisters, which stops all three handlers.
        BleEventBusManager.getInstance().getBus().register(this);
        DeviceInfoManager.getInstance().requestDeviceInfo();

    }


    @Subscribe
    public void onResponseObtained(ResponseEvent responseEvent) {

        switch (responseEvent.getType()) {

            case USER_FITNESS_INFO:
                if (responseEvent.getStatus() == ResponseStatus.RESPONSE_STATUS_SUCCESS) {
                    showToast(getString(R.string.band_successful));
                    // userFitnessInfo is set in postFitnessConfig before the command is sent. The
                    // values saved are the ones sent, each capped at 255, and they are saved only
                    // on a success status.
                    if (userFitnessInfo != null) {
                        BlePreferenceManager.savePreference(this, CommonPreference.USER_HEIGHT, ((userFitnessInfo.getHeight() > 255) ? 255 : userFitnessInfo.getHeight()));
                        BlePreferenceManager.savePreference(this, CommonPreference.USER_WEIGHT, ((userFitnessInfo.getWeight() > 255) ? 255 : userFitnessInfo.getWeight()));
                        BlePreferenceManager.savePreference(this, CommonPreference.STRIDE_LENGTH, ((userFitnessInfo.getStrideLength() > 255) ? 255 : userFitnessInfo.getStrideLength()));
                    }
                } else {
                    showToast(getString(R.string.band_error));
                }
                break;
        }

    }

    @Override
    protected void onStop() {

        BleEventBusManager.getInstance().getBus().unregister(this);
        super.onStop();
        if (loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends height, weight and stride to the band and posts the same request to the server. On
     * server success it fetches the fitness summary, which completes the create flow; failures
     * show a message only in the create flow.
     */
    private void postFitnessConfig(FitnessConfigRequest fitnessConfigRequest) {
        // The request strings are parsed as floats and truncated to int, so "170.6" is sent as
        // 170. The band reply is checked against these values in onResponseObtained.
        userFitnessInfo = new UserFitnessInfo();
        userFitnessInfo.setHeight((int) Float.parseFloat(fitnessConfigRequest.getHeight()));
        userFitnessInfo.setWeight((int) Float.parseFloat(fitnessConfigRequest.getWeight()));
        userFitnessInfo.setStrideLength((int) Float.parseFloat(fitnessConfigRequest.getStrideLength()));
        // The band command and the server call are both fired right away, and neither waits for
        // the other.
        BleCmdManager.getInstance().sendUserFitnessInfo(userFitnessInfo);
        ApiUtils.getInstance().getRestApi().postFitnessConfig(fitnessConfigRequest).enqueue(new Callback<FitnessConfigResponse>() {
            @Override
            public void onResponse(Call<FitnessConfigResponse> call, Response<FitnessConfigResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    fetchFitnessSummary();
                    LogHelper.logInfo(logTag, "Post fitness config data: " + new Gson().toJson(response.body()));
                } else {
                    showCreateFlowError(getString(R.string.somethings_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<FitnessConfigResponse> call, Throwable t) {
                LogHelper.logInfo(logTag, getString(R.string.noconnection));
                showCreateFlowError(getString(R.string.noconnection));
            }
        });
    }

    /**
     * Validates the form in a fixed order and shows the first failing rule's message. If
     * everything passes, it saves along the path chosen by isCreateProfile and returns before the
     * toast at the end.
     */
    public void submitClicked(View view) {
        String errorMessage = "";
        // Name is required and must be at least 2 characters after trimming: "A" fails and "Al"
        // passes.
        if (binding.nameInput.getText().toString().trim().isEmpty()) {
            errorMessage = getString(R.string.please_enter_your_name);
        } else if (!binding.nameInput.getText().toString().trim().isEmpty() && binding.nameInput.getText().toString().trim().length() < 2) {
            errorMessage = getString(R.string.min_two_characters_for_name);
        } else if (!binding.emailInput.getText().toString().trim().isEmpty() && !CloveUtils.isValidEmail(binding.emailInput.getText())) {
            errorMessage = getString(R.string.enter_valid_email);
        } else if (binding.genderText.getText().toString().trim().isEmpty()) {
            errorMessage = getString(R.string.select_gender);
        } else if (binding.dobText.getText().toString().trim().isEmpty()) {
            errorMessage = getString(R.string.select_date_of_birth);
        } else if (binding.heightText.getText().toString().trim().isEmpty()) {
            errorMessage = getString(R.string.select_height);
        } else if (binding.weightText.getText().toString().trim().isEmpty()) {
            errorMessage = getString(R.string.select_weight);
        } else {
            // Suffixes are removed from the untrimmed text, so "170 Cms" becomes "170". Stride is
            // not validated and may be the layout default.
            LogHelper.logInfo(logTag, "profilePic file is present " + imageFile.getName());
            final String heightValue = binding.heightText.getText().toString().replace(" Cms", "");
            final String weightValue = binding.weightText.getText().toString().replace(" Kgs", "");
            final String stridelenghtValue = binding.strideLengthText.getText().toString().replace(" Cms", "");
            if (isCreateProfile) {
                final SignUpRequest signUpRequest = new SignUpRequest();
                signUpRequest.name = (binding.nameInput.getText().toString().trim());
                signUpRequest.emailId = (binding.emailInput.getText().toString().trim());
                signUpRequest.mobileNumber = (binding.mobileNumberText.getText().toString().trim());
                signUpRequest.gender = (binding.genderText.getText().toString().trim());
                signUpRequest.height = heightValue;
                signUpRequest.weight = weightValue;
                signUpRequest.birthDate = dateOfBirth;

                if (loadingDialog != null && !isFinishing()) {
                    loadingDialog.show();
                }
                // One multipart call carries the auth code, the sign-up request as a JSON text
                // part and the image file as the "profilePicture" part.
                ApiUtils.getInstance().getRestApi().updateUserDetails(PreferenceManager.getStringPreference(ProfileActivity.this, PreferenceNames.USER_AUTH_CODE.getKey()), RequestBody.create(MediaType.parse("text/plain"),
                        new Gson().toJson(signUpRequest)), MultipartBody.Part.createFormData("profilePicture", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile))).enqueue(new Callback<ApiResponse<UpdateUserDetailsResponse>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<UpdateUserDetailsResponse>> call, Response<ApiResponse<UpdateUserDetailsResponse>> response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            if (!ProfileActivity.this.isFinishing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        // Only HTTP 200 with a body and data continues the chain; 200 without data
                        // falls through to the generic error after this block.
                        if (response.code() == 200) {
                            logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                                    FirebaseEventParams.UiElementName.SAVE_BUTTON, FirebaseEventParams.Description.SAVE_USER_PROFILE, signUpRequest.toString());
                            if (response.body() != null) {
                                if (response.body().data != null) {
                                    PreferenceManager.setIntPreference(ProfileActivity.this, PreferenceNames.USER_ID.getKey(), response.body().data.userId);
                                    PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_NAME.getKey(), response.body().data.name);
                                    PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_EMAIL.getKey(), response.body().data.emailId);
                                    PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_GENDER.getKey(), response.body().data.gender);
                                    PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_IMAGE_URL.getKey(), response.body().data.dpUrl);
                                    PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_MOBILE_NUMBER.getKey(), response.body().data.mobileNumber);
                                    PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_DOB.getKey(), response.body().data.birthDate);
                                    PreferenceManager.setStringPreference(ProfileActivity.this, PreferenceNames.USER_SESSION_ID.getKey(), response.headers().get("x-clove-session-id"));

                                    Mint.setUserIdentifier(String.valueOf(response.body().data.userId));

                                    CheckExistingUserResponse user = new CheckExistingUserResponse();
                                    user.userId = (response.body().data.userId);
                                    user.name = (!CloveUtils.isNullOrEmpty(response.body().data.name)) ? response.body().data.name : "";
                                    user.emailId = (!CloveUtils.isNullOrEmpty(response.body().data.emailId)) ? response.body().data.emailId : "";
                                    user.birthDate = (!CloveUtils.isNullOrEmpty(response.body().data.birthDate)) ? response.body().data.birthDate : "";
                                    user.gender = (!CloveUtils.isNullOrEmpty(response.body().data.gender)) ? response.body().data.gender : "";
                                    user.dpUrl = response.body().data.dpUrl;
                                    user.mobileNumber = response.body().data.mobileNumber;
                                    SfDataUtils.saveUserData(ProfileActivity.this, user);
                                    FirebaseAnalyticsClient.getInstance().setUserId(String.valueOf(response.body().data.userId));
                                    // Marks the profile as complete as soon as the details are
                                    // saved, before the fitness config has been posted.
                                    PreferenceManager.setPreference(ProfileActivity.this, PreferenceNames.PROFILE_COMPLETE, true);
                                    // A fresh loading dialog covers the fitness steps;
                                    // fetchFitnessSummary dismisses it on success and
                                    // showCreateFlowError dismisses it on failure.
                                    loadingDialog = new LoadingDialog(ProfileActivity.this);
                                    if (loadingDialog != null && !isFinishing()) {
                                        loadingDialog.show();
                                    }
                                    FitnessConfigRequest fitnessConfigRequest = new FitnessConfigRequest(heightValue, weightValue, stridelenghtValue);
                                    postFitnessConfig(fitnessConfigRequest);
                                    // Returns so the generic error toast below is reached only by
                                    // replies that did not complete the steps above.
                                    return;
                                }
                            }
                        } else if (response.code() == 401) {
                            CloveUtils.showSessionExpiredDialog(ProfileActivity.this);
                            return;
                        }
                        // Reached for non-200, non-401 replies and for 200 replies without a body
                        // or data.
                        showToast(getString(R.string.somethings_went_wrong));
                        logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                                FirebaseEventParams.UiElementName.SAVE_BUTTON, FirebaseEventParams.Description.ERROR_INTERNAL_ERROR, signUpRequest.toString());
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<UpdateUserDetailsResponse>> call, Throwable t) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            if (!ProfileActivity.this.isFinishing()) {
                                loadingDialog.dismiss();
                            }
                        }
                        showToast(getString(R.string.noconnection));
                        logAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, currentScreen, previousScreen,
                                FirebaseEventParams.UiElementName.SAVE_BUTTON, FirebaseEventParams.Description.ERROR_INTERNET_CONNECTION, signUpRequest.toString());
                    }
                });

            } else {
                // The edit flow saves only with the band connected. The fitness post and the
                // profile update start together; the picture upload follows only the profile
                // update.
                if (bleState == CloveBleState.BleState.CONNECTED) {
                    FitnessConfigRequest fitnessConfigRequest = new FitnessConfigRequest(heightValue, weightValue, stridelenghtValue);
                    postFitnessConfig(fitnessConfigRequest);
                    submitSignUp();
                } else {
                    //Show ble error toast
                    showToast(getString(R.string.band_not_connected));
                }
            }
            return;
        }
        showToast(errorMessage);
    }

    @Subscribe
    public void onConnectionStatus(CloveBleState cloveBleState) {
        bleState = (cloveBleState != null && cloveBleState.getState() != null) ? cloveBleState.getState() : CloveBleState.BleState.DISCONNECTED;
    }

}
