/*
 * Robolectric tests of ProfileActivity against the StandInServer backend and a StandInBand reached
 * through the SDK's BluetoothCmdHandlerService. setUp runs before each test to start both and
 * clear the server, and tearDown stops them. connectBand saves the band address, connects, and
 * runs the main looper so the link is up before a save needs it. The create test steps through the
 * validation toasts in order, fills every field, picks and crops a gallery picture, then checks
 * the stored user, the server requests, the uploaded picture and the band's fitness command. The
 * edit test seeds a user and fitness config, shows a save refused while the band is off, then
 * saves once it connects.
 */
package com.renvaria.android.sfband.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.CheckExistingUserResponse;
import com.renvaria.android.sfband.band.SdkTestHost;
import com.renvaria.android.sfband.band.StandInBand;
import com.renvaria.android.sfband.models.requestmodels.FitnessConfigRequest;
import com.renvaria.android.sfband.models.requestmodels.OtpEntity;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.helper.BleCmdManager;
import com.renvaria.sdk.ble.model.NotificationChannelInfo;
import com.renvaria.sdk.ble.servers.BleUUID;
import com.renvaria.sdk.ble.servers.BluetoothCmdHandlerService;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.renvaria.android.sfband.ui.activities.FirstRunKit.choose;
import static com.renvaria.android.sfband.ui.activities.FirstRunKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap drawing, JPEG compression, cropping and decoding work on real
 * pixels, which the 200 by 200 size checks on the stored picture depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest {
    /**
     * Serves as the stored mobile number, the OTP key on the server and the user part of the auth
     * code.
     */
    private static final String NUMBER = "+919812345678";
    private StandInServer server;
    private StandInBand band;
    /**
     * Stays null in a test until connectBand runs, so tearDown checks it before destroying.
     */
    private ServiceController<BluetoothCmdHandlerService> service;
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        SdkTestHost.setUp();
        server = StandInServer.ensureStarted();
        // The server may still be running from an earlier test, so it is reset; received() and the
        // backend data then hold only this test's requests and users.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        band = new StandInBand().start();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        band.stop();
        SdkTestHost.tearDown();
    }

    /** The band is paired and linked, as after the pairing step. */
    private void connectBand() {
        // The SDK connects to whatever address is saved here, so it must be written before init
        // and connect.
        BlePreferenceManager.savePreference(app, CommonPreference.BLE_DEVICE_ADDRESS, band.address());
        BleCmdManager.getInstance().init(app, new NotificationChannelInfo());
        BleCmdManager.getInstance().connect();
        service = StandInBand.startCommandService();
        // Five seconds of main-looper time let the connection and the commands queued on the
        // looper run; the assert then fails fast if the link did not form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(band.isConnected());
    }

    /**
     * Reads a view's text as a String, whether it is an EditText or a plain TextView.
     */
    private String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void createChecksTheFieldsThenStoresTheUserWithTheCroppedPicture() throws Exception {
        connectBand();
        // The OTP step left the verified number's credentials.
        ApiUtils.getInstance().getRestApi().sendOtp(new OtpEntity(NUMBER, 6)).execute();
        // Builds the auth code as Base64 of "number:otp", with the OTP read back from the backend;
        // NO_WRAP keeps a line break out of the stored value.
        String auth = Base64.encodeToString((NUMBER + ":" + server.backend().otpFor(NUMBER)).getBytes(), Base64.NO_WRAP);
        PreferenceManager.setStringPreference(app, PreferenceNames.USER_AUTH_CODE.getKey(), auth);
        PreferenceManager.setStringPreference(app, PreferenceNames.USER_MOBILE_NUMBER.getKey(), NUMBER);
        Bundle login = new Bundle();
        login.putString("name", "A");
        login.putString("email", "asha@");
        // is_create_profile true opens the create flow, and the data bundle prefills the name and
        // email from the login step.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, new Intent()
                .putExtra("is_create_profile", true).putExtra("data", login)).setup().get();
        assertEquals("A", text(activity, R.id.name_input));
        assertEquals(NUMBER, text(activity, R.id.mobile_number_text));

        // The validation order shows here: the one-letter name fails first, then the email without
        // a domain, then the missing gender.
        activity.findViewById(R.id.save_button).performClick();
        assertEquals("Name must have at least two characters", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.name_input)).setText("Asha Rao");
        activity.findViewById(R.id.save_button).performClick();
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.email_input)).setText("asha@mail.example");
        activity.findViewById(R.id.save_button).performClick();
        assertEquals("Select gender", ShadowToast.getTextOfLatestToast());

        choose(activity, R.id.gender_layout, 1);        // FEMALE
        activity.findViewById(R.id.dob_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January and the date is 5 January 1990.
        date.updateDate(1990, 0, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Running the looper delivers the date callback before the next save reads the field.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.save_button).performClick();
        // With gender and date set, the missing height is the next check to fail.
        assertEquals("Select height", ShadowToast.getTextOfLatestToast());
        // The picker position is the value minus the list's first entry, so 170 cm is position
        // 100; weight 60 becomes position 50 below.
        choose(activity, R.id.height_layout, 170 - 70);
        choose(activity, R.id.weight_layout, 60 - 10);
        // The screen shows the date as day-month-year, while the stored user gets 1990-01-05.
        assertEquals("05-01-1990", text(activity, R.id.dob_text));
        assertEquals("70 Cms", text(activity, R.id.stride_length_text));

        // The picture: gallery after the storage permission, then the cropper.
        activity.findViewById(R.id.camera_icon).performClick();
        Dialog source = ShadowDialog.getLatestDialog();
        ((WheelPicker) source.findViewById(R.id.picker)).setSelectedItemPosition(1);
        source.findViewById(R.id.okay).performClick();
        // The screen asks with request code 1, and the same code must come back in
        // onRequestPermissionsResult.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant goes to the shadow application so later permission checks pass, and the
        // callback is called by hand because Robolectric does not deliver it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery result carries the file URI of a 300 by 200 JPEG written by photo().
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo(300, 200)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // Running CropImageActivity on its own intent yields the real crop result and code, which
        // is then fed back to the profile screen as the crop request's answer.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        activity.findViewById(R.id.save_button).performClick();
        // The save goes to the server asynchronously, and the screen only finishes after the
        // replies arrive.
        waitFor("the profile to be saved", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(PreferenceManager.getPreference(app, PreferenceNames.PROFILE_COMPLETE, false));
        CheckExistingUserResponse user = SfDataUtils.getUserData(app);
        assertEquals("Asha Rao", user.name);
        assertEquals("1990-01-05", user.birthDate);
        assertEquals("FEMALE", user.gender);
        List<String> received = server.received();
        // The space after /users leaves out longer paths, and the request log passed as the
        // message shows every request if the check fails.
        assertTrue(received.toString(), received.stream().anyMatch(r -> r.startsWith("POST /users ")));
        // The stride sent matches the 70 shown on screen for a height of 170.
        assertTrue(received.toString(), received.stream().anyMatch(r -> r.startsWith("POST /user/fitness/config")
                && r.contains("\"walkingStrideLength\":\"70\"")));
        // The server keeps the square picture and the band got height and weight.
        byte[] picture = new OkHttpClient().newCall(new Request.Builder().url(user.dpUrl).build()).execute().body().bytes();
        Bitmap stored = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        // The 300 by 200 source comes back 200 by 200, so the cropper kept a square as tall as the
        // shorter side.
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        // The band command is queued on the main looper, so time must pass before the band has it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(band.receivedCodes().toString(), !band.commands(BleUUID.CODE_SET_USER_FITNESS_INFO).isEmpty());
        byte[] fitness = band.commands(BleUUID.CODE_SET_USER_FITNESS_INFO).get(0);
        // Height and weight sit third and second from the end of the command; masking with 0xFF
        // reads 170 as unsigned, since as a signed byte it would be -86.
        assertEquals(170, fitness[fitness.length - 3] & 0xFF);
        assertEquals(60, fitness[fitness.length - 2] & 0xFF);
        assertEquals(170, (int) BlePreferenceManager.getPreference(app, CommonPreference.USER_HEIGHT, 0));
    }

    @Test
    public void editShowsTheStoredValuesAndSavesOnlyWithTheBandConnected() throws Exception {
        // A user and session are created straight on the backend, so the edit screen runs signed
        // in without the OTP flow.
        int userId = server.backend().createUser(NUMBER, "Asha Rao");
        PreferenceManager.setStringPreference(app, PreferenceNames.USER_SESSION_ID.getKey(), server.backend().openSession(userId));
        // The server gets the same 165/55/68 config that is stored locally in the next statement,
        // so both sides agree before the edit.
        ApiUtils.getInstance().getRestApi().postFitnessConfig(new FitnessConfigRequest("165", "55", "68")).execute();
        PreferenceManager.setStringPreference(app, PreferenceNames.USER_FITNESS_CONFIG.getKey(),
                "{\"data\":{\"height\":\"165\",\"weight\":\"55\",\"walkingStrideLength\":\"68\"}}");
        CheckExistingUserResponse user = new CheckExistingUserResponse();
        user.userId = userId;
        user.name = "Asha Rao";
        user.emailId = "asha@mail.example";
        user.gender = "FEMALE";
        user.birthDate = "1990-01-05";
        user.mobileNumber = NUMBER;
        // The edit screen reads name, email, gender, birth date and number from this saved user.
        SfDataUtils.saveUserData(app, user);

        // What the drawer's profile row opens (SfNavigator.openProfile).
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("is_create_profile", false)).setup().get();
        assertEquals("Asha Rao", text(activity, R.id.name_input));
        assertEquals("05-01-1990", text(activity, R.id.dob_text));
        assertEquals("165 Cms", text(activity, R.id.height_text));
        // Stride shows the stored 68, not a value worked out from the 165 height.
        assertEquals("68 Cms", text(activity, R.id.stride_length_text));

        ((EditText) activity.findViewById(R.id.name_input)).setText("Asha R");
        activity.findViewById(R.id.save_button).performClick();
        // With no band linked, a save stops with this toast and nothing is saved.
        assertEquals("Band is not connected", ShadowToast.getTextOfLatestToast());

        connectBand();
        // Weight 58 is list position 48, since the weight list starts at 10.
        choose(activity, R.id.weight_layout, 58 - 10);
        activity.findViewById(R.id.save_button).performClick();
        waitFor("the profile to be saved", activity::isFinishing);
        assertEquals("Profile update successful", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha R", SfDataUtils.getUserData(app).name);
        // A save in edit mode also uploads a profile picture, so the stored user ends up with a
        // dpUrl.
        assertNotNull(SfDataUtils.getUserData(app).dpUrl);
        List<String> received = server.received();
        // The space after /user keeps the check off longer paths such as /user/fitness/config.
        assertTrue(received.toString(), received.stream().anyMatch(r -> r.startsWith("PUT /user ")));
        assertTrue(received.toString(), received.stream().anyMatch(r -> r.startsWith("POST /user/profilePicture")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The changed weight reaches the band as a fitness command once the looper has run.
        assertFalse(band.receivedCodes().toString(), band.commands(BleUUID.CODE_SET_USER_FITNESS_INFO).isEmpty());
    }

    /** A picture in the phone's gallery. */
    private Uri photo(int width, int height) throws Exception {
        // A solid-colour ARGB bitmap of the given size is enough for the cropper to read and cut.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(40, 120, 200));
        // The file lives in the app's cache directory under a fixed name, so each call overwrites
        // the last picture.
        File file = new File(app.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A file URI is what the gallery result hands back to the screen.
        return Uri.fromFile(file);
    }
}
