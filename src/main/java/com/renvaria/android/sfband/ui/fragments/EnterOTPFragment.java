/*
 * Runs the OTP verification screen: it shows the number the code was sent to, runs a 30-second
 * resend countdown, and takes the code from typing, the keyboard Done action or an SMS message
 * delivered over the event bus. Submitting turns the normalized number and code into a Base64
 * credential kept in authorization. In sign-in mode it asks the server whether an account exists;
 * in modify mode it updates the stored user's number and finishes the host activity. An existing
 * account opens a dialog to reuse that profile or, after confirmation, remove it, and the success
 * paths end in the host's PhoneNumberValidationListener callback.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.api.models.CheckExistingUserResponse;
import com.renvaria.android.sfband.api.models.SignUpRequest;
import com.renvaria.android.sfband.api.models.UpdateUserDetailsResponse;
import com.renvaria.android.sfband.databinding.FragmentEnterOtpBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseAnalyticsClient;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.model.AppReferrerDataModel;
import com.renvaria.android.sfband.models.requestmodels.OtpEntity;
import com.renvaria.android.sfband.sms.SMSOtpMessage;
import com.renvaria.android.sfband.ui.PhoneNumberValidationListener;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.google.gson.Gson;
import com.splunk.mint.Mint;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must implement PhoneNumberValidationListener, and instances should come from
 * newInstance so the arguments bundle carries the number and mode.
 */
public class EnterOTPFragment extends Fragment
{

    private static boolean enabledFlag;
    /**
     * Argument key for the phone number; newInstance writes it and onCreate reads it back from the
     * same bundle.
     */
    private static String PHONE_NUMBER_KEY = "phone_number";
    /**
     * Set in onAttach(Activity) and used for dialogs, toasts, fonts and preferences;
     * closeAndNotify casts it to Activity, so it must be the hosting activity.
     */
    private Context context;
    /**
     * Valid only between onCreateView and onDestroyView; timer ticks and network callbacks write
     * to it, which is why onDestroyView cancels the timer.
     */
    private FragmentEnterOtpBinding binding;
    /**
     * Number as passed in, possibly with spaces or hyphens; every request strips both first, e.g.
     * "12 345-678" becomes "12345678".
     */
    private String phoneNumber;
    /**
     * True sends submit to loginStoredUser to change the stored user's number; false runs the
     * account check.
     */
    private boolean modifyPhoneNo;
    /**
     * Shared progress dialog, shown before each request and dismissed in its callbacks;
     * updatePhoneNumber replaces it with a fresh instance.
     */
    private LoadingDialog loadingDialog;
    private PhoneNumberValidationListener validationListener;
    /**
     * Declared before countDownTimer because its initializer reads them, and instance field
     * initializers run in textual order.
     */
    private long timerMillis = 30000, tickIntervalMs = 1000;
    /**
     * Base64 of "number:otp", built in submitClicked or loginStoredUser; every later request,
     * including those started from the account dialogs, sends this value, so those must follow a
     * submit.
     */
    private String authorization = "";
    /**
     * Kept as fields so onDestroyView can dismiss them and so callbacks and the other dialog's
     * buttons can reach them.
     */
    private Dialog existingUserDialog;
    private Dialog confirmationDialog;

    /**
     * Counts down 30 seconds in 1-second steps, showing the seconds left on the resend button and
     * re-enabling it when the count ends.
     */
    CountDownTimer countDownTimer = new CountDownTimer(timerMillis, tickIntervalMs)
    {
        public void onTick(long millisUntilFinished)
        {
            // Integer division drops the fraction, e.g. 29400 ms left shows 29.
            String text = getResources().getString(R.string.phone_verify_code_timer, millisUntilFinished / 1000);
            binding.resendOtpButton.setText(text);
        }

        public void onFinish()
        {
            // The button is re-enabled only here, so once the resend callback disables it, it
            // stays disabled until the count ends.
            binding.resendOtpButton.setEnabled(true);
            binding.resendOtpButton.setText("RESEND OTP");
        }
    };

    public EnterOTPFragment()
    {
        // Required empty public constructor
    }

    /**
     * Stores the number and the modify flag in the arguments bundle, which the framework keeps
     * across recreation, so onCreate can read them back.
     */
    public static EnterOTPFragment newInstance(String param1, boolean modifyPhoneNo)
    {
        EnterOTPFragment fragment = new EnterOTPFragment();
        Bundle args = fragment.getArguments();
        args = new Bundle();
        args.putString(PHONE_NUMBER_KEY, param1);
        args.putBoolean("is_modify_phone_no", modifyPhoneNo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This is the deprecated Activity variant; the support Fragment's onAttach(Context) forwards
     * here when the fragment is hosted by an activity, so context is set before onCreate.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement
        // PhoneNumberValidationListener.
        validationListener = (PhoneNumberValidationListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Relies on context having been set during attach, which runs before onCreate.
        loadingDialog = new LoadingDialog(context);
        // Arguments are null only when the fragment was not built through newInstance; phoneNumber
        // then stays null, while the click handlers that normalize it need it non-null.
        if (getArguments() != null)
        {
            phoneNumber = getArguments().getString(PHONE_NUMBER_KEY);
            modifyPhoneNo = getArguments().getBoolean("is_modify_phone_no");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reference to the layout with data binding
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_enter_otp, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cancelling first stops pending ticks from writing to a binding whose views are gone;
        // dismissing the dialogs keeps their windows from outliving the view.
        countDownTimer.cancel();
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        if (existingUserDialog != null && existingUserDialog.isShowing())
        {
            existingUserDialog.dismiss();
        }
        if (confirmationDialog != null && confirmationDialog.isShowing())
        {
            confirmationDialog.dismiss();
        }

    }

    /**
     * Otto delivers SMS-read codes here only while the fragment is registered, between onStart and
     * onStop; a six-character code fills the field and submits at once, and anything else is
     * ignored.
     */
    @Subscribe
    public void onOtpReceived(SMSOtpMessage smsOtpMessage)
    {
        if (smsOtpMessage != null && !CloveUtils.isNullOrEmpty(smsOtpMessage.getOtp()))
        {
            if (smsOtpMessage.getOtp().length() == 6)
            {
                // Hides any earlier error before the auto-filled code is submitted.
                binding.incorrectOtpText.setVisibility(View.GONE);
                binding.otpInput.setText(smsOtpMessage.getOtp());
                submitClicked();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Drops the spinner when the screen leaves the foreground; callbacks check isShowing, so a
        // later dismiss does nothing.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart()
    {
        // Pairs with the unregister in onStop, so the bus does not hold this fragment while it is
        // stopped.
        CloveEventBusManager.getInstance().getBus().register(this);
        super.onStart();
    }

    @Override
    public void onStop()
    {
        CloveEventBusManager.getInstance().getBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setTypefaces();
        // The label is the resource text followed directly by the raw, unnormalized number.
        binding.sentToPhoneNumberText.setText(getResources().getString(R.string.verification_code_text) + phoneNumber);

        // Starts the first resend countdown as soon as the view exists.
        countDownTimer.start();

        // Requests a new code; on HTTP 200 the button is disabled and the countdown restarted,
        // while any other status or a network failure only shows a toast.
        binding.resendOtpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                binding.incorrectOtpText.setVisibility(View.GONE);
                if (loadingDialog != null)
                {
                    loadingDialog.show();
                }
                AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                        .setEventName(FirebaseEventParams.EventName.KH_OPEN)
                        .putScreenName(FirebaseEventParams.ScreenName.OTP_SCREEN)
                        .putPreviousScreenName(FirebaseEventParams.ScreenName.LOGIN_SCREEN)
                        .putUiElementName(FirebaseEventParams.UiElementName.RESEND_OTP_BUTTON));
                // Passes 6 with the normalized number, the same length onOtpReceived accepts for
                // auto-submit.
                OtpEntity entity = new OtpEntity(phoneNumber.replaceAll("\\s+", "").replaceAll("-", ""), 6);
                ApiUtils.getInstance().getRestApi().sendOtp(entity).enqueue(new Callback<ApiResponse<JSONObject>>()
                {
                    @Override
                    public void onFailure(Call<ApiResponse<JSONObject>> call, Throwable t)
                    {
                        // Callbacks can arrive after the fragment is detached; returning early
                        // avoids getString and binding access on a detached fragment.
                        if (!isAdded())
                        {
                            return;
                        }

                        if (loadingDialog != null && loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                        showToast(getString(R.string.noconnection));
                    }

                    @Override
                    public void onResponse(Call<ApiResponse<JSONObject>> call, Response<ApiResponse<JSONObject>> response)
                    {
                        if (!isAdded())
                        {
                            return;
                        }

                        if (loadingDialog != null && loadingDialog.isShowing())
                        {
                            loadingDialog.dismiss();
                        }
                        // Only exactly 200 counts as sent; other 2xx statuses get the error toast.
                        if (response.code() == 200)
                        {
                            Toast.makeText(getActivity(), getString(R.string.otp_sent_to_phone_no), Toast
                                    .LENGTH_SHORT).show();
                            binding.resendOtpButton.setEnabled(false);
                            countDownTimer.start();
                        }
                        else
                        {
                            showToast(getString(R.string.unexpected_error));
                        }
                    }
                });
            }
        });
        binding.submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                submitClicked();
            }
        });
        // Tapping the field hides the error with INVISIBLE, which keeps its layout space, whereas
        // the other paths use GONE or VISIBLE.
        binding.otpInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                binding.incorrectOtpText.setVisibility(View.INVISIBLE);
            }
        });

        binding.otpInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's Done action submits; returning true consumes it, and false
                // leaves other actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    submitClicked();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shared by the submit button, the keyboard Done action and SMS auto-fill. An empty field just
     * shows the error; otherwise modifyPhoneNo chooses between the account check here and
     * loginStoredUser.
     */
    private void submitClicked()
    {
        if (CloveUtils.isNullOrEmpty(binding.otpInput.getText().toString()))
        {
            binding.incorrectOtpText.setVisibility(View.VISIBLE);
            return;
        }
        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                .setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.OTP_SCREEN)
                .putPreviousScreenName(FirebaseEventParams.ScreenName.LOGIN_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.SUBMIT_BUTTON));

        if (!modifyPhoneNo)
        {
            try
            {
                // The credential is the normalized number, a colon and the trimmed code, e.g. "12
                // 345-678" with " 123456 " gives "12345678:123456"; Base64.DEFAULT appends a line
                // break, which trim removes.
                String credentials = phoneNumber.replaceAll("\\s+", "").replaceAll("-", "") + ":" + binding.otpInput.getText().toString().trim();
                authorization = Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.DEFAULT).trim();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            if (loadingDialog != null)
            {
                loadingDialog.show();
            }

            // Sends the credential and normalized number; any status other than 200 is treated as
            // a wrong code.
            ApiUtils.getInstance().getRestApi().checkExistingUser(authorization, phoneNumber.replaceAll("\\s+", "").replaceAll("-", "")).enqueue
                    (new Callback<ApiResponse<CheckExistingUserResponse>>()
                    {
                        @Override
                        public void onFailure(Call<ApiResponse<CheckExistingUserResponse>> call, Throwable t)
                        {
                            if (!isAdded())
                            {
                                return;
                            }

                            if (loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                            }
                            showToast(getString(R.string.noconnection));
                        }

                        @Override
                        public void onResponse(Call<ApiResponse<CheckExistingUserResponse>> call, Response<ApiResponse<CheckExistingUserResponse>> response)
                        {
                            if (!isAdded())
                            {
                                return;
                            }

                            if (loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                            }
                            if (response.code() == 200)
                            {
                                String phoneNumberStr = phoneNumber.replaceAll("\\s+", "").replaceAll("-", "");
                                // Existing account: the user chooses in a dialog before anything
                                // is saved.
                                if (response.body() != null && response.body().data != null)
                                {
                                    showExistingUserDialog(response.body().data);
                                }
                                else if (response.body() != null && response.body().message != null && response.body().message.equalsIgnoreCase("No user found"))
                                {
                                    PreferenceManager.setStringPreference(getActivity(), PreferenceNames.USER_AUTH_CODE.getKey(),
                                            authorization);
                                    PreferenceManager.setStringPreference(getActivity(), PreferenceNames.USER_MOBILE_NUMBER.getKey(),
                                            phoneNumberStr);
                                    validationListener.onValidationSuccess();
                                }

                                // Runs after either branch of a 200. When the stored referrer data
                                // parses to an object, the normalized number is posted; Gson
                                // returns null for a null or empty string, which skips the post.
                                AppReferrerDataModel appReferrerData =
                                        new Gson().fromJson(SfDataUtils.getAppReferrerDataResponse(getActivity()), AppReferrerDataModel.class);
                                if (appReferrerData != null)
                                {
                                    SfDataUtils.postMobileNumber(phoneNumberStr, getActivity());
                                }
                            }
                            else
                            {
                                response.code();
                                /* Show incorrect OTP UI */
                                binding.incorrectOtpText.setVisibility(View.VISIBLE);
                                binding.otpInput.setText("");
                            }
                        }
                    });
        }
        else
        {
            loginStoredUser();
        }
    }

    /**
     * Modify mode needs a stored user record with a mobile number; otherwise it returns with
     * nothing shown. The new number is normalized and the credential rebuilt from it before
     * updatePhoneNumber sends both numbers.
     */
    private void loginStoredUser()
    {
        CheckExistingUserResponse userData = SfDataUtils.getUserData(context);
        if (userData != null && userData.mobileNumber != null)
        {
            String oldPhoneNumber = userData.mobileNumber;

            String newPhoneNumber = phoneNumber.replaceAll("\\s+", "").replaceAll("-", "");

            try
            {
                String credentials = phoneNumber.replaceAll("\\s+", "").replaceAll("-", "") + ":" + binding.otpInput.getText().toString().trim();
                authorization = Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.DEFAULT).trim();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            updatePhoneNumber(oldPhoneNumber, newPhoneNumber);
        }
    }

    /**
     * Sends userId, the new number and the code as a JSON body along with the credential. Success
     * needs both a 2xx status and a body status of "OK" (case ignored); then savePhoneNumber
     * stores the number and closes the screen. Any other response shows the wrong-code error.
     */
    private void updatePhoneNumber(String oldPhoneNumber, String newPhoneNumber)
    {
        // A new dialog replaces the shared one, so later dismiss calls act on this instance.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        try
        {
            JSONObject updatePhoneNumberReq = new JSONObject();
            // getUserData is read again here; a JSONException from put, or a null record, lands in
            // the outer catch, which only logs it.
            updatePhoneNumberReq.put("userId", SfDataUtils.getUserData(context).userId);
            updatePhoneNumberReq.put("mobileNumber", newPhoneNumber);
            updatePhoneNumberReq.put("verificationCode", binding.otpInput.getText().toString().trim());
            ApiUtils.getInstance().getRestApi().updatePhoneNumber(authorization, updatePhoneNumberReq).enqueue
                    (new Callback<ApiResponse<JSONObject>>()
                    {
                        @Override
                        public void onFailure(Call<ApiResponse<JSONObject>> call, Throwable t)
                        {
                            LogHelper.logInfo(TAG, "On Error Response : " + t.getMessage());
                            if (!isAdded())
                            {
                                return;
                            }
                            Toast.makeText(context, getString(R.string.checkyourinternet), Toast.LENGTH_SHORT).show();
                            if (loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(Call<ApiResponse<JSONObject>> call, Response<ApiResponse<JSONObject>> response)
                        {
                            if (loadingDialog != null && loadingDialog.isShowing())
                            {
                                loadingDialog.dismiss();
                            }
                            // Exceptions thrown while reading the response, such as a body whose
                            // status is null, are logged and shown as a generic error toast.
                            try
                            {
                                if (response.isSuccessful())
                                {
                                    if (response.body() != null && response.body().status.equalsIgnoreCase("OK"))
                                    {
                                        LogHelper.logInfo(TAG, "Phone number udpate successful");
                                        savePhoneNumber(newPhoneNumber);
                                        return;
                                    }
                                    else
                                    {
                                        LogHelper.logInfo(TAG, "Server returned ERROR as response ok");
                                        binding.incorrectOtpText.setVisibility(View.VISIBLE);
                                        binding.otpInput.setText("");
                                    }
                                }
                                else
                                {
                                    LogHelper.logInfo(TAG, "Server returned null");
                                    binding.incorrectOtpText.setVisibility(View.VISIBLE);
                                    binding.otpInput.setText("");
                                }

                            }
                            catch (Exception ex)
                            {
                                LogHelper.logInfo(TAG, ex.toString());
                                Toast.makeText(context, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
        catch (Exception ex)
        {
            LogHelper.logInfo(TAG, ex.toString());
        }
    }

    /**
     * Writes the new number into the cached user record. The finally block makes closeAndNotify
     * run even if reading or saving the record throws, so the host is notified and finished either
     * way.
     */
    private void savePhoneNumber(String newPhoneNumber)
    {
        try
        {
            Toast.makeText(context, "Phone number updated to " + newPhoneNumber, Toast
                    .LENGTH_SHORT).show();
            CheckExistingUserResponse userData = SfDataUtils.getUserData(context);
            userData.mobileNumber = newPhoneNumber;
            SfDataUtils.saveUserData(context, userData);
        }
        catch (Exception ex)
        {
            LogHelper.logInfo(TAG, ex.toString());
        }
        finally
        {
            closeAndNotify();
        }
    }

    /**
     * Medium weight goes to the labels and input, bold to the two buttons, and the input text also
     * gets the dark purple color.
     */
    private void setTypefaces()
    {
        binding.sentToPhoneNumberText.setTypeface(FontUtils.loadMediumTypeface(context));
        binding.enterOtpText.setTypeface(FontUtils.loadMediumTypeface(context));
        binding.otpInput.setTypeface(FontUtils.loadMediumTypeface(context));
        binding.incorrectOtpText.setTypeface(FontUtils.loadMediumTypeface(context));
        binding.otpInput.setTextColor(ContextCompat.getColor(context, R.color.ColorPrimaryDarkPurple));
        binding.resendOtpButton.setTypeface(FontUtils.loadBoldTypeface(context));
        binding.submitButton.setTypeface(FontUtils.loadBoldTypeface(context));
    }

    private void showToast(String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static final String TAG = "EnterOTPFragment";

    /**
     * Notifies the host before finishing it; context must be an Activity, or the cast throws.
     */
    private void closeAndNotify()
    {
        if (validationListener != null)
        {
            validationListener.onValidationSuccess();
        }
        ((Activity) context).finish();
    }

    /**
     * Reuses an existing account: copies its name, gender, email, number, birth date and
     * isCloveUser into a SignUpRequest and sends that as a text/plain JSON body under the
     * account's userId.
     */
    private void createUserProfile(CheckExistingUserResponse userResponse)
    {
        if (loadingDialog != null)
        {
            loadingDialog.show();
        }
        SignUpRequest userDataInput = new SignUpRequest();
        userDataInput.name = userResponse.name;
        userDataInput.gender = userResponse.gender;
        userDataInput.emailId = userResponse.emailId;
        userDataInput.mobileNumber = userResponse.mobileNumber;
        userDataInput.birthDate = userResponse.birthDate;
        userDataInput.isCloveUser = userResponse.isCloveUser;
        ApiUtils.getInstance().getRestApi().updateUserDetails(authorization, userResponse.userId, RequestBody.create(MediaType.parse("text/plain"), new Gson().toJson(userDataInput))).enqueue(new Callback<ApiResponse<UpdateUserDetailsResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<UpdateUserDetailsResponse>> call, Throwable t) {

                if (!isAdded()) return;

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(getString(R.string.noconnection));}

            @Override
            public void onResponse(Call<ApiResponse<UpdateUserDetailsResponse>> call, Response<ApiResponse<UpdateUserDetailsResponse>> response) {

                if (!isAdded()) return;


                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A 200 with a body caches the returned profile, marks it complete, closes the
                // dialog and notifies the host. A 401 opens the session-expired dialog; any other
                // status, or a 200 with no body, falls through to the generic toast.
                if (response.code() == 200) {
                    if (response.body() != null) {

                        /* Saving user info to devices preferences */
                        PreferenceManager.setIntPreference(context, PreferenceNames.USER_ID.getKey(), response.body().data.userId);
                        PreferenceManager.setStringPreference(context, PreferenceNames.USER_NAME.getKey(), response.body().data.name);
                        PreferenceManager.setStringPreference(context, PreferenceNames.USER_EMAIL.getKey(), response.body().data.emailId);
                        PreferenceManager.setStringPreference(context, PreferenceNames.USER_GENDER.getKey(), response.body().data.gender);
                        PreferenceManager.setStringPreference(context, PreferenceNames.USER_IMAGE_URL.getKey(), response.body().data.dpUrl);
                        PreferenceManager.setStringPreference(context, PreferenceNames.USER_MOBILE_NUMBER.getKey(), response.body().data.mobileNumber);
                        PreferenceManager.setStringPreference(context, PreferenceNames.USER_DOB.getKey(), response.body().data.birthDate);
                        // The session id comes from the response header, not the body; OkHttp
                        // returns null when the header is absent.
                        PreferenceManager.setStringPreference(context, PreferenceNames.USER_SESSION_ID.getKey(), response.headers().get("x-clove-session-id"));

                        // Tags crash reports with this user id.
                        Mint.setUserIdentifier(String.valueOf(response.body().data.userId));

                        PreferenceManager.setPreference(context, PreferenceNames.PROFILE_COMPLETE, true);
                        existingUserDialog.dismiss();
                        validationListener.onValidationSuccess();
                        return;
                    }
                } else if (response.code() == 401) {
                    CloveUtils.showSessionExpiredDialog(context);
                    return;
                    }
                    showToast("Something's wrong and we are on it, Please try later !");
                }
        });
    }

    /**
     * Used by the create-new path: asks the server to remove the existing account for this user
     * and number. Only HTTP 200 closes the confirmation dialog, stores the credential and that
     * number, and notifies the host; other statuses and failures just hide the spinner.
     */
    private void authenticateExistingUser(CheckExistingUserResponse userResponse) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        ApiUtils.getInstance().getRestApi().removeExistingUser(userResponse.userId, userResponse.mobileNumber, authorization).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (response.code() == 200) {
                    confirmationDialog.dismiss();
                    PreferenceManager.setStringPreference(context, PreferenceNames.USER_AUTH_CODE.getKey(), authorization);
                    PreferenceManager.setStringPreference(context, PreferenceNames.USER_MOBILE_NUMBER.getKey(), userResponse.mobileNumber);
                    validationListener.onValidationSuccess();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds a dialog that cannot be cancelled, so back presses and outside taps do nothing and
     * the user must pick one of its two buttons.
     */
    private void showExistingUserDialog(CheckExistingUserResponse userResponse) {
        existingUserDialog = new Dialog(context);
        existingUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        existingUserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        existingUserDialog.setContentView(R.layout.existing_user_dialog);
        existingUserDialog.setCancelable(false);
        existingUserDialog.setCanceledOnTouchOutside(false);

        ImageView profilePic = existingUserDialog.findViewById(R.id.profile_pic);
        TextView userName = existingUserDialog.findViewById(R.id.user_name);
        // This local TextView hides the phoneNumber field inside this method; it shows the
        // account's stored number.
        TextView phoneNumber = existingUserDialog.findViewById(R.id.phone_number);
        TextView content = existingUserDialog.findViewById(R.id.content);
        TextView useThis = existingUserDialog.findViewById(R.id.use_this);
        TextView createNew = existingUserDialog.findViewById(R.id.create_new);

        // Shows a placeholder until the image loads, crops it to a circle, and caches both the
        // source and the transformed image on disk.
        Glide.with(context)
                .load(userResponse.dpUrl)
                .apply(new RequestOptions().placeholder(R.drawable.profile_pic_placeholder))
                .apply(new RequestOptions().circleCrop())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(profilePic);
        userName.setText(userResponse.name);
        phoneNumber.setText(userResponse.mobileNumber);

        userName.setTypeface(FontUtils.loadRegularTypeface(context));
        phoneNumber.setTypeface(FontUtils.loadRegularTypeface(context));
        content.setTypeface(FontUtils.loadMediumTypeface(context));
        useThis.setTypeface(FontUtils.loadBoldTypeface(context));
        createNew.setTypeface(FontUtils.loadBoldTypeface(context));

        // Use this caches the account, sets it as the analytics user id, then sends the profile
        // through createUserProfile, which closes this dialog on success.
        useThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SfDataUtils.saveUserData(context, userResponse);
                FirebaseAnalyticsClient.getInstance().setUserId(String.valueOf(userResponse.userId));
                createUserProfile(userResponse);
                AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                        .setEventName(FirebaseEventParams.EventName.KH_TAP)
                        .putPreviousScreenName(FirebaseEventParams.ScreenName.OTP_SCREEN)
                        .putScreenName(FirebaseEventParams.ScreenName.ACCOUNT_POPUP)
                        .putUiElementName(FirebaseEventParams.UiElementName.USE_THIS_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_RUSH_PAIRING_SCREEN));
            }
        });

        // Create new hides this dialog and opens a confirmation; cancel brings this same dialog
        // back, and proceed removes the account through authenticateExistingUser.
        createNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                existingUserDialog.dismiss();
                AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                        .setEventName(FirebaseEventParams.EventName.KH_TAP)
                        .putPreviousScreenName(FirebaseEventParams.ScreenName.OTP_SCREEN)
                        .putScreenName(FirebaseEventParams.ScreenName.ACCOUNT_POPUP)
                        .putUiElementName(FirebaseEventParams.UiElementName.CREATE_NEW_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_REMOVE_PROFILE_POPUP));
                // A fresh dialog is built on each tap and replaces the field, so onDestroyView and
                // the proceed callback see the latest one.
                confirmationDialog = new Dialog(context);
                confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                confirmationDialog.setContentView(R.layout.create_new_confirmation_dialog);
                confirmationDialog.setCancelable(false);
                confirmationDialog.setCanceledOnTouchOutside(false);

                TextView title = confirmationDialog.findViewById(R.id.title);
                TextView content = confirmationDialog.findViewById(R.id.content);
                TextView cancel = confirmationDialog.findViewById(R.id.cancel);
                TextView proceed = confirmationDialog.findViewById(R.id.proceed);
                title.setTypeface(FontUtils.loadBoldTypeface(context));
                content.setTypeface(FontUtils.loadRegularTypeface(context));
                cancel.setTypeface(FontUtils.loadSemiBoldTypeface(context));
                proceed.setTypeface(FontUtils.loadSemiBoldTypeface(context));

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmationDialog.dismiss();
                        existingUserDialog.show();
                        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                                .setEventName(FirebaseEventParams.EventName.KH_TAP)
                                .putPreviousScreenName(FirebaseEventParams.ScreenName.ACCOUNT_POPUP)
                                .putScreenName(FirebaseEventParams.ScreenName.REMOVE_PROFILE_POPUP)
                                .putUiElementName(FirebaseEventParams.UiElementName.CANCEL_BUTTON)
                        .putDescription(FirebaseEventParams.Description.OPEN_RUSH_PAIRING_SCREEN));
                    }
                });

                proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        authenticateExistingUser(userResponse);
                        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                                .setEventName(FirebaseEventParams.EventName.KH_TAP)
                                .putPreviousScreenName(FirebaseEventParams.ScreenName.ACCOUNT_POPUP)
                                .putScreenName(FirebaseEventParams.ScreenName.REMOVE_PROFILE_POPUP)
                                .putUiElementName(FirebaseEventParams.UiElementName.CONTINUE_BUTTON)
                        .putDescription(FirebaseEventParams.Description.OPEN_RUSH_PAIRING_SCREEN));
                    }
                });

                confirmationDialog.show();
            }
        });

        existingUserDialog.show();
    }

}
