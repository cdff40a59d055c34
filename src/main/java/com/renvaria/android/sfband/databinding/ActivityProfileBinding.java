/*
 * Holds the twenty-three view handles of the profile layout as public final fields. A subclass
 * constructor passes the views in a fixed order. This constructor hands the component, root and
 * observable field count to ViewDataBinding, then stores each view in the field of the same
 * position. The fields never change afterwards.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View handles for the profile screen (create and edit). All are non-null, and each is taken from
 * the layout by its id.
 */
public abstract class ActivityProfileBinding extends ViewDataBinding {
  /**
   * backButton and cameraIcon are ImageView, not ImageButton, so code that casts or styles them
   * must use ImageView.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final TextView dobLabel;

  @NonNull
  public final TextView dobText;

  @NonNull
  public final TextView editMobileNumberView;

  /**
   * emailInput and nameInput are the only EditText handles; the other values, such as dobText and
   * heightText, are plain TextView fields.
   */
  @NonNull
  public final EditText emailInput;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final TextView genderText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView heightLabel;

  @NonNull
  public final TextView heightText;

  @NonNull
  public final TextView mobileNumberLabel;

  /**
   * mobileNumberLayout is the one container among the handles, typed RelativeLayout; the rest are
   * single widgets.
   */
  @NonNull
  public final RelativeLayout mobileNumberLayout;

  @NonNull
  public final TextView mobileNumberText;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final TextView strideLengthLabel;

  @NonNull
  public final TextView strideLengthText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView weightLabel;

  @NonNull
  public final TextView weightText;

  /**
   * The order of these arguments must match the casts in the Impl classes.
   */
  protected ActivityProfileBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView backButton,
      ImageView cameraIcon,
      TextView dobLabel,
      TextView dobText,
      TextView editMobileNumberView,
      EditText emailInput,
      TextView emailLabel,
      TextView genderLabel,
      TextView genderText,
      TextView headerText,
      TextView heightLabel,
      TextView heightText,
      TextView mobileNumberLabel,
      RelativeLayout mobileNumberLayout,
      TextView mobileNumberText,
      EditText nameInput,
      TextView nameLabel,
      ImageView profileImage,
      TextView strideLengthLabel,
      TextView strideLengthText,
      TextView titleText,
      TextView weightLabel,
      TextView weightText) {
    // _localFieldCount is forwarded as given; ActivityProfileBindingImpl passes 0, as it observes
    // no fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment is positional. backButton gets whatever the subclass cast from slot 1, so
    // reordering parameters here without reordering those casts would silently swap handles of the
    // same type.
    this.backButton = backButton;
    this.cameraIcon = cameraIcon;
    this.dobLabel = dobLabel;
    this.dobText = dobText;
    this.editMobileNumberView = editMobileNumberView;
    this.emailInput = emailInput;
    this.emailLabel = emailLabel;
    this.genderLabel = genderLabel;
    this.genderText = genderText;
    this.headerText = headerText;
    this.heightLabel = heightLabel;
    this.heightText = heightText;
    this.mobileNumberLabel = mobileNumberLabel;
    this.mobileNumberLayout = mobileNumberLayout;
    this.mobileNumberText = mobileNumberText;
    this.nameInput = nameInput;
    this.nameLabel = nameLabel;
    this.profileImage = profileImage;
    this.strideLengthLabel = strideLengthLabel;
    this.strideLengthText = strideLengthText;
    this.titleText = titleText;
    this.weightLabel = weightLabel;
    this.weightText = weightText;
  }
}
