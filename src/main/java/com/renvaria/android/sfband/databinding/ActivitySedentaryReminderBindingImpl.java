/*
 * Connects the sedentary reminder layout to ActivitySedentaryReminderBinding. mapBindings walks
 * the inflated tree once, putting the root RelativeLayout and the fifteen id-listed views into
 * slots. The private constructor casts slots 1 to 15 in order into the base constructor, whose
 * parameter names differ from the ids. The layout binds no data, so the dirty-flag methods only
 * set and clear one flag under the binding's lock.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvaria.android.sfband.R;

public class ActivitySedentaryReminderBindingImpl extends ActivitySedentaryReminderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root RelativeLayout; each id below takes the next slot.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow the alphabetical order of the id names, so the alert_every, begintime and
        // endtime groups each take three consecutive slots. Inserting an id renumbers every slot
        // after it, and the casts below must follow.
        sViewsWithIds.put(R.id.alert_every_title, 1);
        sViewsWithIds.put(R.id.alert_every_value, 2);
        sViewsWithIds.put(R.id.alert_icon, 3);
        sViewsWithIds.put(R.id.back, 4);
        sViewsWithIds.put(R.id.begintime_icon, 5);
        sViewsWithIds.put(R.id.begintime_title, 6);
        sViewsWithIds.put(R.id.begintime_value, 7);
        sViewsWithIds.put(R.id.endtime_icon, 8);
        sViewsWithIds.put(R.id.endtime_title, 9);
        sViewsWithIds.put(R.id.endtime_value, 10);
        sViewsWithIds.put(R.id.reminder_switch, 11);
        sViewsWithIds.put(R.id.save, 12);
        sViewsWithIds.put(R.id.time_header, 13);
        sViewsWithIds.put(R.id.title, 14);
        sViewsWithIds.put(R.id.toolbar, 15);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySedentaryReminderBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array size: the root at 0 plus the 15 ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivitySedentaryReminderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // By position, slot 7 (begintime_value) becomes descriptionView, slot 9 (endtime_title)
        // becomes unitText and slot 12 (save) becomes statusView. The cast types, such as Switch
        // at slot 11, must match the widgets in the layout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.Switch) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.support.v7.widget.CardView) bindings[15]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag mapBindings matched on the root before setRootTag stores this binding
        // there.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No variables are bound, so one flag covers the whole layout.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts as all ones, so this is true even before the constructor's
            // invalidateAll narrows it to 0x1, and stays true until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked step means a later invalidateAll sets the flag
            // again and requests a new pass.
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
