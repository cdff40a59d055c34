/*
 * Declares the typed view fields for the achievements layout, filled once by the subclass
 * constructor from the mapped slot array and fixed after that.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

/**
 * View handles for the achievements tab: badge count and names, best rank, and the empty text.
 */
public abstract class FragmentAcheivementsBinding extends ViewDataBinding {
  @NonNull
  public final TextView badgeNamesText;

  @NonNull
  public final TextView badgesCountText;

  @NonNull
  public final TextView bestRankText;

  @NonNull
  public final TextView emptyText;

  /**
   * Argument order follows slots 1 to 4 of FragmentAcheivementsBindingImpl, so swapping two
   * TextView arguments would compile but bind the wrong views.
   */
  protected FragmentAcheivementsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView badgeNamesText, TextView badgesCountText, TextView bestRankText, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeNamesText = badgeNamesText;
    this.badgesCountText = badgesCountText;
    this.bestRankText = bestRankText;
    this.emptyText = emptyText;
  }
}
