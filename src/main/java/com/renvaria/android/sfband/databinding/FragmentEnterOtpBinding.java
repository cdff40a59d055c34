package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import com.renvaria.android.sfband.utils.customviews.PinEntryEditText;

/**
 * View handles for the OTP entry screen. The layout/ and layout-sw380dp/ variants hold the same
 * views, so every field is non-null in both.
 */
public abstract class FragmentEnterOtpBinding extends ViewDataBinding {
  @NonNull
  public final TextView enterOtpText;

  @NonNull
  public final TextView incorrectOtpText;

  @NonNull
  public final PinEntryEditText otpInput;

  @NonNull
  public final TextView resendOtpButton;

  @NonNull
  public final TextView sentToPhoneNumberText;

  @NonNull
  public final TextView submitButton;

  /**
   * The order of these arguments must match the casts in the Impl classes.
   */
  protected FragmentEnterOtpBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView enterOtpText,
      TextView incorrectOtpText,
      PinEntryEditText otpInput,
      TextView resendOtpButton,
      TextView sentToPhoneNumberText,
      TextView submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enterOtpText = enterOtpText;
    this.incorrectOtpText = incorrectOtpText;
    this.otpInput = otpInput;
    this.resendOtpButton = resendOtpButton;
    this.sentToPhoneNumberText = sentToPhoneNumberText;
    this.submitButton = submitButton;
  }
}
