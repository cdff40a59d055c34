package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

/**
 * View handles for the sign-in chooser: the Google and the Facebook button.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final LoginButton fbLoginButton;

  @NonNull
  public final SignInButton googleSignInButton;

  /**
   * The order of these arguments must match the casts in the Impl classes.
   */
  protected ActivityLoginBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LoginButton fbLoginButton,
      SignInButton googleSignInButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fbLoginButton = fbLoginButton;
    this.googleSignInButton = googleSignInButton;
  }
}
