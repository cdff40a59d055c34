/*
 * Connects an inflated view to AddressFragment: it fills mAutocompleteTextView from the layout and
 * routes clicks on the skip and selectAddress views to onSkipClick and onSelectAddressClick. The
 * constructor looks each view up as required, which throws when an id is absent from the layout.
 * unbind then clears the listeners and references so the fragment and views can be released.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class AddressFragment_ViewBinding implements Unbinder {
  private AddressFragment target;

  private View skipView;

  private View selectAddressView;

  @UiThread
  public AddressFragment_ViewBinding(final AddressFragment target, View source) {
    this.target = target;

    View view;
    target.mAutocompleteTextView = Utils.findRequiredViewAsType(source, R.id.autoCompleteTextView, "field 'mAutocompleteTextView'", AutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.skip, "method 'onSkipClick'");
    skipView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectAddress, "method 'onSelectAddressClick'");
    selectAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectAddressClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressFragment target = this.target;
    // unbind can run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutocompleteTextView = null;

    skipView.setOnClickListener(null);
    skipView = null;
    selectAddressView.setOnClickListener(null);
    selectAddressView = null;
  }
}
