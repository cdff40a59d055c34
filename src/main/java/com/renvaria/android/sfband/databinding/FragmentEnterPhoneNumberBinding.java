package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View handles for the phone number entry screen. The layout/ and layout-sw380dp/ variants
 * hold the same views, so every field is non-null in both.
 */
public abstract class FragmentEnterPhoneNumberBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox agreementCheckbox;

  @NonNull
  public final View dropDownView;

  @NonNull
  public final ImageView flagImageButton;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final EditText phoneNumberEdit;

  @NonNull
  public final TextView phoneNumberPrefix;

  @NonNull
  public final TextView termsAndConditionText;

  /**
   * The order of these arguments must match the casts in the Impl classes.
   */
  protected FragmentEnterPhoneNumberBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, CheckBox agreementCheckbox,
      View dropDownView,
      ImageView flagImageButton,
      TextView headerText,
      TextView loginButton,
      EditText phoneNumberEdit,
      TextView phoneNumberPrefix,
      TextView termsAndConditionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementCheckbox = agreementCheckbox;
    this.dropDownView = dropDownView;
    this.flagImageButton = flagImageButton;
    this.headerText = headerText;
    this.loginButton = loginButton;
    this.phoneNumberEdit = phoneNumberEdit;
    this.phoneNumberPrefix = phoneNumberPrefix;
    this.termsAndConditionText = termsAndConditionText;
  }
}
