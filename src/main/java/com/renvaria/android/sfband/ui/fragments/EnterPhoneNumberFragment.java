/*
 * Collects a mobile number, with a country prefix chosen in a separate picker activity, and sends
 * it to the backend to request a one-time code. The login button checks the input in the fragment,
 * then checkAndProceed normalises the number and shows a confirmation dialog; confirming calls
 * sendOtp and reports the result to the host activity through PhoneNumberValidationListener. The
 * same screen serves first login and number changes, picked by the "is_modify_phone_no" argument,
 * and in change mode a number equal to the stored one ends the flow at once through
 * onPhoneNumberUnchanged.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.api.models.CheckExistingUserResponse;
import com.renvaria.android.sfband.databinding.FragmentEnterPhoneNumberBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.models.requestmodels.OtpEntity;
import com.renvaria.android.sfband.ui.PhoneNumberValidationListener;
import com.renvaria.android.sfband.ui.activities.ChooseCountryCodeActivity;
import com.renvaria.android.sfband.ui.activities.WebActivity;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.CustomTypefaceSpan;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.SfDataUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requires its host activity to implement PhoneNumberValidationListener; the country picker
 * reports back through onActivityResult, which fills the prefix view that every later step reads.
 */
public class EnterPhoneNumberFragment extends Fragment {
    /**
     * Created in onCreateView, so click handlers and callbacks may only touch it while a view
     * exists.
     */
    FragmentEnterPhoneNumberBinding binding;
    /**
     * The host activity itself, cast in onAttach, which receives the OTP and unchanged-number
     * outcomes.
     */
    private PhoneNumberValidationListener validationListener;
    /**
     * Built in onCreate, before any view exists, so the lifecycle methods below can call isShowing
     * without a null check.
     */
    private LoadingDialog loadingDialog;
    /**
     * Read from the arguments in onCreateView; false when no arguments were set.
     */
    private boolean isModifyPhoneNo;

    /**
     * Stores the mode in the arguments Bundle rather than a field so that it is restored with the
     * fragment when the system recreates it.
     */
    public static EnterPhoneNumberFragment newInstance(boolean isModifyPhoneNo) {

        Bundle args = new Bundle();
        args.putBoolean("is_modify_phone_no", isModifyPhoneNo);

        EnterPhoneNumberFragment fragment = new EnterPhoneNumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException at attach time if the host does not implement the listener,
        // rather than failing later on a callback.
        validationListener = (PhoneNumberValidationListener) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The binding is inflated without attaching to the container, because the fragment manager
        // adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_enter_phone_number, container, false);
        view = binding.getRoot();
        if (getArguments() != null) {
            isModifyPhoneNo = getArguments().getBoolean("is_modify_phone_no");
        }

        // In change mode the button reads the update string instead of the login string; the rest
        // of the screen looks the same.
        binding.loginButton.setText(getString(isModifyPhoneNo ? R.string.update : R.string.login));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the loading dialog when the view goes away keeps its window from outliving the
        // screen.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also dismissed on pause, so a spinner left by a pending request is not showing when the
        // user returns; the request itself keeps running.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets fonts and the clickable terms and privacy links before the listeners are wired.
        setupTermsLinks();
        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String errorMessage = "";
                // Checks run in order and only the first failure is shown: empty number, then the
                // prefix plus number rejected by CloveUtils, then the unticked agreement box; an
                // empty message means every check passed.
                if (binding.phoneNumberEdit.getText().toString().trim().isEmpty()) {
                    errorMessage = "Please enter your mobile number.";
                } else if (!CloveUtils.isValidPhoneNumber(binding.phoneNumberPrefix.getText().toString().trim() + binding.phoneNumberEdit.getText().toString().trim())) {
                    errorMessage = "Please enter a valid mobile number.";
                } else if (!binding.agreementCheckbox.isChecked()) {
                    errorMessage = "Please agree to terms and conditions.";
                }
                if (!errorMessage.isEmpty()) {
                    showToast(errorMessage);
                } else {
                    checkAndProceed();
                }
            }
        });

        binding.flagImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountryPicker();
            }
        });

        binding.dropDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountryPicker();
            }
        });

    }

    private void checkAndProceed() {
        // Joins prefix and number, then removes all whitespace and hyphens; for example a prefix
        // "+1 - " and a number "555-0100" give "+1 - 555-0100", then "+1-555-0100", then
        // "+15550100".
        String phoneNo = (binding.phoneNumberPrefix.getText().toString().trim() + " " + binding.phoneNumberEdit.getText().toString().trim()).replaceAll("\\s+", "").replaceAll("-", "");
        // The unchanged-number check only applies in change mode and only when stored user data
        // exists; otherwise the confirmation dialog always follows.
        if (isModifyPhoneNo && SfDataUtils.getUserData(getActivity()) != null) {
            CheckExistingUserResponse existingUserResponse = SfDataUtils.getUserData(getActivity());
            // Compares the normalised number with the stored mobileNumber ignoring case; a null
            // stored number skips the check.
            if (existingUserResponse.mobileNumber != null && existingUserResponse.mobileNumber.equalsIgnoreCase(phoneNo)) {
                Toast.makeText(getActivity(), "Phone number is same as existing one", Toast.LENGTH_SHORT).show();
                // The host is told the number did not change and no OTP is requested.
                validationListener.onPhoneNumberUnchanged();
                return;
            }
        }
        // The normalised number is shown to the user in the confirmation text.
        showConfirmDialog(phoneNo);
    }

    private void showConfirmDialog(String phoneNo) {
        // The dialog reference is final so the OK and cancel handlers and the network callbacks
        // can dismiss it later.
        final Dialog dialog = new Dialog(getActivity(), R.style.GenericDialog);
        dialog.setContentView(R.layout.dialog_save_changes);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The window is sized to its content and centred.
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        final TextView title = (TextView) dialog.findViewById(R.id.title);
        final TextView cancelText = (TextView) dialog.findViewById(R.id.cancel);
        final TextView okText = (TextView) dialog.findViewById(R.id.ok);

        title.setTypeface(FontUtils.getBodyTypeface(getActivity()));
        cancelText.setTypeface(FontUtils.getDialogActionTypeface(getActivity()));
        okText.setTypeface(FontUtils.getDialogActionTypeface(getActivity()));

        // The confirmation string resource is a format pattern that receives the normalised
        // number.
        title.setText(String.format(getString(R.string.mobile_number_confirmation_text), phoneNo));

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner stays up until one of the sendOtp callbacks runs, or until onPause
                // or onDestroyView closes it.
                loadingDialog.show();
                AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                        .setEventName(FirebaseEventParams.EventName.KH_TAP)
                        .putScreenName(FirebaseEventParams.ScreenName.LOGIN_SCREEN)
                        .putPreviousScreenName(FirebaseEventParams.ScreenName.MAIN_SPLASH)
                        .putUiElementName(FirebaseEventParams.UiElementName.LOGIN_BUTTON)
                        .putDescription(FirebaseEventParams.Description.OPEN_OTP_SCREEN));
                // The number for the request is rebuilt from the views with the same whitespace
                // and hyphen removal as in checkAndProceed, so it matches what the dialog showed
                // unless the fields were edited in between.
                OtpEntity otpEntity = new OtpEntity((binding.phoneNumberPrefix.getText().toString().trim() + binding.phoneNumberEdit.getText().toString().trim()).replaceAll("\\s+", "").replaceAll("-", ""), 6);
                // Retrofit's enqueue runs the request off the main thread and delivers onResponse
                // or onFailure on the main thread on Android.
                ApiUtils.getInstance().getRestApi().sendOtp(otpEntity).enqueue(new Callback<ApiResponse<JSONObject>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<JSONObject>> call, Response<ApiResponse<JSONObject>> response) {
                        // If the fragment is no longer attached, the callback returns before
                        // touching dialogs, the binding or getString, which would throw without a
                        // host.
                        if (!isAdded()) {
                            return;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Only HTTP 200 moves the flow on; 400 is shown as an invalid number, and
                        // every other status as a general error.
                        if (response.code() == 200) {
                            // The listener gets the number as prefix, a space and the typed text,
                            // without the whitespace and hyphen removal used for the request.
                            validationListener.onOtpSent(
                                    binding.phoneNumberPrefix.getText().toString().trim() + " " + binding.phoneNumberEdit.getText().toString().trim());
                        } else if (response.code() == 400) {
                            String message = "Please enter a valid phone number";
                            showToast(message);
                        } else {
                            String message = "Something's wrong and we are on it, Please try later !";
                            showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<JSONObject>> call, Throwable t) {
                        // The same attachment guard as onResponse; a network or conversion failure
                        // is reported as no connection.
                        if (!isAdded()) {
                            return;
                        }
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        showToast(getString(R.string.noconnection));
                    }
                });
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the confirmation dialog; no request has started at this
                // point.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


        dialog.show();

    }

    /**
     * Applies fonts to the header, prefix, number field and button, then builds the agreement text
     * with two tappable spans that each log an analytics event and open WebActivity with a title
     * and a page address.
     */
    private void setupTermsLinks() {
        binding.headerText.setTypeface(FontUtils.getHighlightTypeface(getActivity()));
        binding.phoneNumberPrefix.setTypeface(FontUtils.getHighlightTypeface(getActivity()));
        binding.phoneNumberEdit.setTypeface(FontUtils.getHighlightTypeface(getActivity()));
        binding.loginButton.setTypeface(FontUtils.getButtonTypeface(getActivity()));
        // Each span logs its own UI element and description before starting WebActivity with the
        // "url_title" and "extra_url" extras.
        ClickableSpan termsAndConditionsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                        .setEventName(FirebaseEventParams.EventName.KH_TAP)
                        .putScreenName(FirebaseEventParams.ScreenName.LOGIN_SCREEN)
                        .putPreviousScreenName(FirebaseEventParams.ScreenName.MAIN_SPLASH)
                        .putUiElementName(FirebaseEventParams.UiElementName.TERMS_AND_CONDITION_LINK)
                        .putDescription(FirebaseEventParams.Description.OPEN_TERMS_AND_CONDITION_SCREEN));
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url_title", getString(R.string.terms_and_conditions));
                intent.putExtra("extra_url", "http://static.example/legal/eula.html");
                startActivity(intent);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                        .setEventName(FirebaseEventParams.EventName.KH_TAP)
                        .putScreenName(FirebaseEventParams.ScreenName.LOGIN_SCREEN)
                        .putPreviousScreenName(FirebaseEventParams.ScreenName.MAIN_SPLASH)
                        .putUiElementName(FirebaseEventParams.UiElementName.PRIVACY_POLICY_LINK)
                        .putDescription(FirebaseEventParams.Description.OPEN_PRIVACY_POLICY_SCREEN));
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url_title", getString(R.string.privacy_policy));
                intent.putExtra("extra_url", "http://static.example/legal/privacy-policy.html");
                startActivity(intent);
            }
        };
        // The span offsets below hold only for the current text of this string resource; the
        // privacy span runs to ss.length(), so only its start is fixed.
        String termsAndConditionsText = getActivity().getResources().getString(R.string.enter_phone_number_terms_and_conditions_text);
        SpannableString ss = new SpannableString(termsAndConditionsText);
        // Fixed offsets: leading text, terms link, then privacy policy link to the end.
        ss.setSpan(new CustomTypefaceSpan("", FontUtils.getBodyTypeface(getActivity())), 0, 18, 0);
        ss.setSpan(termsAndConditionsSpan, 18, 38, 0);
        ss.setSpan(new CustomTypefaceSpan("", FontUtils.getHighlightTypeface(getActivity())), 18, 38, 0);
        // Characters 38 to 40 carry no span and keep the view's default font and style.
        ss.setSpan(privacyPolicySpan, 41, ss.length(), 0);
        ss.setSpan(new CustomTypefaceSpan("", FontUtils.getHighlightTypeface(getActivity())), 41, ss.length(), 0);
        ss.setSpan(new UnderlineSpan(), 18, 38, 0);
        ss.setSpan(new UnderlineSpan(), 41, ss.length(), 0);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // only shows them.
        binding.termsAndConditionText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.termsAndConditionText.setSelected(true);
        binding.termsAndConditionText.setText(ss);
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs the tap and then opens the country picker with request code 100, which onActivityResult
     * matches.
     */
    private void openCountryPicker() {
        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                .setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.LOGIN_SCREEN)
                .putPreviousScreenName(FirebaseEventParams.ScreenName.MAIN_SPLASH)
                .putUiElementName(FirebaseEventParams.UiElementName.COUNTRY_SELECTION_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_COUNTRY_SELECTION_MENU));
        Intent countryCodeSelector = new Intent(getContext(), ChooseCountryCodeActivity.class);
        startActivityForResult(countryCodeSelector, 100);
    }


    /**
     * Loads the flag image for the given country code from the "flags" assets folder.
     *
     * @param context     Context
     * @param countryCode Country code
     * @return Drawable flag, or a black drawable if it cannot be loaded
     */
    public Drawable loadFlagDrawable(Context context, String countryCode) {
        Resources resources = context.getResources();
        try {
            resources.getIdentifier(countryCode, "drawable",
                    context.getPackageName());
            InputStream ims = null;
            try {
                // The flag is read from assets/flags/ under the country code plus ".png"; any
                // failure to open or decode it falls through to the black fallback.
                ims = context.getAssets().open("flags/"
                        + countryCode + ".png");
                Drawable d = Drawable.createFromStream(ims, null);
                return d;
            } catch (Exception ex) {
                ex.printStackTrace();

            } finally {
                // The stream is closed in finally on every path, including the early return of the
                // decoded drawable, and errors from close are dropped.
                if (ims != null) {
                    try {
                        ims.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Reached when opening or decoding the asset threw; a plain black drawable stands in
            // for the flag.
            return new ColorDrawable(Color.BLACK);
        } catch (Resources.NotFoundException ex) {
            // A missing resource lookup gives the same black fallback.
            return new ColorDrawable(Color.BLACK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the picker started by openCountryPicker (request 100) when it returns
        // result code 200; other results leave the flag and prefix as they were.
        if (requestCode == 100 && resultCode == 200) {
            // The "extra_country_selected" extra becomes the visible prefix text, while
            // "country_code" names the flag asset.
            String countryName = data.getStringExtra("extra_country_selected");
            String countrycode = data.getStringExtra("country_code");
            binding.flagImageButton.setImageDrawable(loadFlagDrawable(getActivity(), countrycode));
            // The prefix is written as "+", the extra's value and " - "; the spaces and hyphen are
            // removed again when the number is normalised in checkAndProceed.
            binding.phoneNumberPrefix.setText("+" + countryName + " - ");
        }
    }
}
