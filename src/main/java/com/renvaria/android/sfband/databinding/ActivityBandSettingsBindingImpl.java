/*
 * Binds the band settings layout, which declares no variables or expressions. The static id table
 * tells mapBindings where to put each view it finds, and the constructors cast those views into
 * the parent's fields. After construction, invalidateAll marks the layout dirty and requests a
 * rebind. executeBindings then only clears the dirty flag under the object's lock, and
 * hasPendingBindings reports true until it has done so. setVariable and onFieldChange have nothing
 * to bind.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvaria.android.sfband.R;

public class ActivityBandSettingsBindingImpl extends ActivityBandSettingsBinding  {

    /**
     * Null because the layout has no included layout whose bindings need mapping.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root LinearLayout. Rows 1 to 4 take three slots each (row, title, value),
        // row 5 takes two (row, value) and rows 6 to 8 one.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.back, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.goal_setting_row, 4);
        sViewsWithIds.put(R.id.goal_setting_title, 5);
        sViewsWithIds.put(R.id.goal_setting_value, 6);
        sViewsWithIds.put(R.id.band_display_row, 7);
        sViewsWithIds.put(R.id.band_display_title, 8);
        sViewsWithIds.put(R.id.band_display_value, 9);
        sViewsWithIds.put(R.id.vibration_alarm_row, 10);
        sViewsWithIds.put(R.id.vibration_alarm_title, 11);
        sViewsWithIds.put(R.id.vibration_alarm_value, 12);
        sViewsWithIds.put(R.id.sedentary_reminder_row, 13);
        sViewsWithIds.put(R.id.sedentary_reminder_title, 14);
        sViewsWithIds.put(R.id.sedentary_reminder_value, 15);
        sViewsWithIds.put(R.id.firmware_update_row, 16);
        sViewsWithIds.put(R.id.firmware_version_row_value, 17);
        sViewsWithIds.put(R.id.call_alert_row, 18);
        sViewsWithIds.put(R.id.swap_band_row, 19);
        sViewsWithIds.put(R.id.troubleshoot_row, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks the view tree under root, puts root at slot 0 and places each view whose
     * id is in sViewsWithIds at that id's slot.
     */
    public ActivityBandSettingsBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the array size: the root at 0 plus the 20 ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityBandSettingsBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.support.v7.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[20]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout file set on the root; setRootTag then records this binding on
        // the root view so it can be looked up later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Without this call nothing would be marked dirty, and no first bind would be scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No variables are bound, so one flag covers the whole layout.
                mDirtyFlags = 0x1L;
        }
        // requestRebind is called after leaving the lock, so scheduling never runs while this
        // object is held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Right after construction the flag is 0x1, so this answers true until executeBindings has
        // reset it to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables: the argument is not stored, and true is returned for
        // every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no id matches, and false means no rebind is
        // requested.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Resetting the flag inside the lock means that an invalidateAll running after this
            // point sets the flag again, and its request is not lost.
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
