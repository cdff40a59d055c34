package com.renvaria.android.sfband.ui;

/**
 * Receives the outcome of a phone number check: success, an OTP sent to the number, or no change.
 */
public interface PhoneNumberValidationListener {
  void onValidationSuccess();

  void onOtpSent(String phoneNumber);

  /** The number entered when modifying is the one already stored, so there is nothing to verify. */
  void onPhoneNumberUnchanged();
}
