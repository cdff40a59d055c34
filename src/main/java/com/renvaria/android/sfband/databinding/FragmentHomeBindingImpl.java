/*
 * Maps the home tab's inflated view tree into the 31 typed fields of its abstract parent and
 * tracks whether a rebind is pending. The public constructor has mapBindings fill a 32-slot array
 * from the id table. The private constructor casts each slot to the parent's declared type, keeps
 * the FrameLayout root from slot 0, and ends by marking the binding dirty. invalidateAll,
 * hasPendingBindings and executeBindings coordinate through mDirtyFlags, always under the object's
 * lock.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvaria.android.sfband.R;

public class FragmentHomeBindingImpl extends FragmentHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts are resolved; the table below covers every mapped view.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots start at 1 because mapBindings puts the root in slot 0; each id's number is the
        // index its cast reads below.
        sViewsWithIds.put(R.id.add_buddies_tv, 1);
        sViewsWithIds.put(R.id.almost_there_layout, 2);
        sViewsWithIds.put(R.id.almost_there_tv, 3);
        sViewsWithIds.put(R.id.buddies_tv, 4);
        sViewsWithIds.put(R.id.calorie_iv, 5);
        sViewsWithIds.put(R.id.champion_buddy_tv, 6);
        sViewsWithIds.put(R.id.distance_iv, 7);
        sViewsWithIds.put(R.id.goal_walk_tv, 8);
        sViewsWithIds.put(R.id.no_rank_layout, 9);
        sViewsWithIds.put(R.id.rank_layout, 10);
        sViewsWithIds.put(R.id.rank_tv, 11);
        sViewsWithIds.put(R.id.reminders_tv, 12);
        sViewsWithIds.put(R.id.rv_buddies, 13);
        sViewsWithIds.put(R.id.set_target, 14);
        sViewsWithIds.put(R.id.share_iv, 15);
        sViewsWithIds.put(R.id.sleep_goal, 16);
        sViewsWithIds.put(R.id.sleep_goal_tv, 17);
        sViewsWithIds.put(R.id.sleep_hrs, 18);
        sViewsWithIds.put(R.id.sleep_value, 19);
        sViewsWithIds.put(R.id.slept_layout, 20);
        sViewsWithIds.put(R.id.slept_tv, 21);
        sViewsWithIds.put(R.id.steps_iv, 22);
        sViewsWithIds.put(R.id.swipe_layout, 23);
        sViewsWithIds.put(R.id.tv_date, 24);
        sViewsWithIds.put(R.id.tv_details_title, 25);
        sViewsWithIds.put(R.id.tv_details_value, 26);
        sViewsWithIds.put(R.id.tv_no_rank_desc, 27);
        sViewsWithIds.put(R.id.tv_no_rank_subtitle, 28);
        sViewsWithIds.put(R.id.tv_no_rank_title, 29);
        sViewsWithIds.put(R.id.tv_no_slept_data, 30);
        sViewsWithIds.put(R.id.your_rank_tv, 31);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentHomeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the 31 ids plus the root. R.id.your_rank_tv maps to 31, the last index, so adding
        // an id means raising this size too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match both the view's real type and the parent's parameter type; for
        // example, slot 23 must be a SwipeRefreshLayout or construction throws.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.support.v7.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.support.v4.widget.SwipeRefreshLayout) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            );
        // This root is a FrameLayout, unlike the LinearLayout roots of the fitness screens, and
        // the cast throws if the layout's root changes type.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's layout tag after mapping, and setRootTag then ties the root view to
        // this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Kept as the last step so the first rebind runs only after all fields are set.
        invalidateAll();
    }

    /**
     * Sets bit 0, the only defined flag, under the lock, then asks the base class to run
     * executeBindings later.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings has zeroed the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for any id without storing anything, since the class declares no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observed fields exist, so no change notification can request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing together under the lock means an invalidateAll arriving later sets a
        // fresh bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
