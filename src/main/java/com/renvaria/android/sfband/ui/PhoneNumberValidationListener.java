package com.renvaria.android.sfband.ui;

/**
 * Receives the outcome of a phone number check: either success, or failure with a message.
 */
public interface PhoneNumberValidationListener {
  void onValidationSuccess();

  void onValidationError(String message);

  /** The number entered when modifying is the one already stored, so there is nothing to verify. */
  void onPhoneNumberUnchanged();
}
