/*
 * Finds the dashboard views in an inflated layout and hands them to FragmentSleepDashboardBinding.
 * A static table maps each view id to a slot, and mapBindings fills a 23-slot array from the
 * root's view tree. The private constructor then casts each slot to its view type and keeps the
 * root separately. The layout binds no variables or observable fields, so the dirty-flag methods
 * only track whether a rebind is pending, and executeBindings changes no view.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvaria.android.sfband.R;

public class FragmentSleepDashboardBindingImpl extends FragmentSleepDashboardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its index in the array that mapBindings returns, and that index must
        // match the cast in the private constructor. For example, R.id.sleep_chart goes to slot
        // 15, which is cast to BarChart.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root view (tag layout/fragment_sleep_dashboard_0).
        sViewsWithIds.put(R.id.awake_duration, 1);
        sViewsWithIds.put(R.id.awake_label, 2);
        sViewsWithIds.put(R.id.calendar_item, 3);
        sViewsWithIds.put(R.id.compare, 4);
        sViewsWithIds.put(R.id.date1, 5);
        sViewsWithIds.put(R.id.date2, 6);
        sViewsWithIds.put(R.id.date3, 7);
        sViewsWithIds.put(R.id.date4, 8);
        sViewsWithIds.put(R.id.date5, 9);
        sViewsWithIds.put(R.id.deep_sleep_duration, 10);
        sViewsWithIds.put(R.id.deep_sleep_label, 11);
        sViewsWithIds.put(R.id.light_sleep_duration, 12);
        sViewsWithIds.put(R.id.light_sleep_label, 13);
        sViewsWithIds.put(R.id.selected_date, 14);
        sViewsWithIds.put(R.id.sleep_chart, 15);
        sViewsWithIds.put(R.id.sleep_end_label, 16);
        sViewsWithIds.put(R.id.sleep_end_time, 17);
        sViewsWithIds.put(R.id.sleep_stages_chart, 18);
        sViewsWithIds.put(R.id.sleep_start_label, 19);
        sViewsWithIds.put(R.id.sleep_start_time, 20);
        sViewsWithIds.put(R.id.sleep_title, 21);
        sViewsWithIds.put(R.id.total_sleep_duration, 22);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSleepDashboardBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the slot count: the root takes slot 0 and the 22 mapped ids take slots 1 to 22. A
        // smaller count would leave no room for the highest slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentSleepDashboardBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (com.github.mikephil.charting.charts.BarChart) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (com.github.mikephil.charting.charts.HorizontalBarChart) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            );
        // Slot 0 is the root LinearLayout. Its layout tag is cleared once it has been matched, and
        // setRootTag stores this binding on the root so the binding can later be found from the
        // view.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Field initializers run before this body, so mDirtyFlags holds all ones at this point;
        // invalidateAll narrows it to 0x1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        // No local fields are observed (the count passed up is 0), so a field change never asks
        // for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed under the same lock that invalidateAll uses. After this,
        // hasPendingBindings reports false until the next invalidateAll.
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
