/*
 * Holds final, non-null typed references to every mapped view of the home tab, from text and image
 * views to layouts, a RecyclerView and a SwipeRefreshLayout. The subclass casts each view from its
 * bindings array and passes it to the constructor, so callers use these fields instead of looking
 * views up by id. The declared field types must agree with the views in the layout, because the
 * subclass casts to exactly these types.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * View handles for the home tab: today's values, sleep, buddies' progress and rank.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView addBuddiesTv;

  /**
   * A LinearLayout from slot 2; the view with id almost_there_layout must have that type.
   */
  @NonNull
  public final android.widget.LinearLayout almostThereLayout;

  @NonNull
  public final android.widget.TextView almostThereTv;

  @NonNull
  public final android.widget.TextView buddiesTv;

  @NonNull
  public final android.widget.ImageView calorieIv;

  @NonNull
  public final android.widget.TextView championBuddyTv;

  @NonNull
  public final android.widget.ImageView distanceIv;

  @NonNull
  public final android.widget.TextView goalWalkTv;

  /**
   * noRankLayout is a LinearLayout from slot 9, while rankLayout just below is a RelativeLayout
   * from slot 10. Changing either type here needs the same change to its cast in the subclass.
   */
  @NonNull
  public final android.widget.LinearLayout noRankLayout;

  @NonNull
  public final android.widget.RelativeLayout rankLayout;

  @NonNull
  public final android.widget.TextView rankTv;

  @NonNull
  public final android.widget.TextView remindersTv;

  /**
   * A support-library RecyclerView from slot 13; the android.support.v7 type must match the class
   * used in the layout.
   */
  @NonNull
  public final android.support.v7.widget.RecyclerView rvBuddies;

  @NonNull
  public final android.widget.TextView setTarget;

  @NonNull
  public final android.widget.ImageView shareIv;

  @NonNull
  public final android.widget.TextView sleepGoal;

  @NonNull
  public final android.widget.TextView sleepGoalTv;

  @NonNull
  public final android.widget.TextView sleepHrs;

  @NonNull
  public final android.widget.TextView sleepValue;

  /**
   * A RelativeLayout from slot 20.
   */
  @NonNull
  public final android.widget.RelativeLayout sleptLayout;

  @NonNull
  public final android.widget.TextView sleptTv;

  @NonNull
  public final android.widget.ImageView stepsIv;

  /**
   * A support-library SwipeRefreshLayout from slot 23, of the android.support.v4 type.
   */
  @NonNull
  public final android.support.v4.widget.SwipeRefreshLayout swipeLayout;

  @NonNull
  public final android.widget.TextView tvDate;

  @NonNull
  public final android.widget.TextView tvDetailsTitle;

  @NonNull
  public final android.widget.TextView tvDetailsValue;

  @NonNull
  public final android.widget.TextView tvNoRankDesc;

  @NonNull
  public final android.widget.TextView tvNoRankSubtitle;

  @NonNull
  public final android.widget.TextView tvNoRankTitle;

  @NonNull
  public final android.widget.TextView tvNoSleptData;

  @NonNull
  public final android.widget.TextView yourRankTv;

  /**
   * The 31 view arguments follow the subclass's slots 1 to 31 exactly. Inserting or moving one
   * shifts every later assignment and usually ends in a ClassCastException at construction.
   */
  protected FragmentHomeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.TextView addBuddiesTv,
      android.widget.LinearLayout almostThereLayout,
      android.widget.TextView almostThereTv,
      android.widget.TextView buddiesTv,
      android.widget.ImageView calorieIv,
      android.widget.TextView championBuddyTv,
      android.widget.ImageView distanceIv,
      android.widget.TextView goalWalkTv,
      android.widget.LinearLayout noRankLayout,
      android.widget.RelativeLayout rankLayout,
      android.widget.TextView rankTv,
      android.widget.TextView remindersTv,
      android.support.v7.widget.RecyclerView rvBuddies,
      android.widget.TextView setTarget,
      android.widget.ImageView shareIv,
      android.widget.TextView sleepGoal,
      android.widget.TextView sleepGoalTv,
      android.widget.TextView sleepHrs,
      android.widget.TextView sleepValue,
      android.widget.RelativeLayout sleptLayout,
      android.widget.TextView sleptTv,
      android.widget.ImageView stepsIv,
      android.support.v4.widget.SwipeRefreshLayout swipeLayout,
      android.widget.TextView tvDate,
      android.widget.TextView tvDetailsTitle,
      android.widget.TextView tvDetailsValue,
      android.widget.TextView tvNoRankDesc,
      android.widget.TextView tvNoRankSubtitle,
      android.widget.TextView tvNoRankTitle,
      android.widget.TextView tvNoSleptData,
      android.widget.TextView yourRankTv) {
    // The base class is set up first with the root and a local field count of 0, and only then are
    // the view fields assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.addBuddiesTv = addBuddiesTv;
    this.almostThereLayout = almostThereLayout;
    this.almostThereTv = almostThereTv;
    this.buddiesTv = buddiesTv;
    this.calorieIv = calorieIv;
    this.championBuddyTv = championBuddyTv;
    this.distanceIv = distanceIv;
    this.goalWalkTv = goalWalkTv;
    this.noRankLayout = noRankLayout;
    this.rankLayout = rankLayout;
    this.rankTv = rankTv;
    this.remindersTv = remindersTv;
    this.rvBuddies = rvBuddies;
    this.setTarget = setTarget;
    this.shareIv = shareIv;
    this.sleepGoal = sleepGoal;
    this.sleepGoalTv = sleepGoalTv;
    this.sleepHrs = sleepHrs;
    this.sleepValue = sleepValue;
    this.sleptLayout = sleptLayout;
    this.sleptTv = sleptTv;
    this.stepsIv = stepsIv;
    this.swipeLayout = swipeLayout;
    this.tvDate = tvDate;
    this.tvDetailsTitle = tvDetailsTitle;
    this.tvDetailsValue = tvDetailsValue;
    this.tvNoRankDesc = tvNoRankDesc;
    this.tvNoRankSubtitle = tvNoRankSubtitle;
    this.tvNoRankTitle = tvNoRankTitle;
    this.tvNoSleptData = tvNoSleptData;
    this.yourRankTv = yourRankTv;
  }
}
