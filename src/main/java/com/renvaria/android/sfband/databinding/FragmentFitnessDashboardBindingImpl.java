/*
 * Maps the fitness dashboard's inflated views into the typed fields of its abstract parent and
 * tracks whether a rebind is pending. The public constructor has mapBindings fill a 14-slot array
 * by id. The private one casts slots 1 to 13 into the parent's fields in argument order, keeps
 * slot 0 as the LinearLayout root, and ends by marking everything dirty. mDirtyFlags is shared by
 * invalidateAll, hasPendingBindings and executeBindings, and each reads or writes it only while
 * holding the object's lock.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvaria.android.sfband.R;

public class FragmentFitnessDashboardBindingImpl extends FragmentFitnessDashboardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings resolves nothing beyond the ids below.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root view (tag layout/fragment_fitness_dashboard_0).
        sViewsWithIds.put(R.id.activity_chart, 1);
        sViewsWithIds.put(R.id.calendar_item, 2);
        sViewsWithIds.put(R.id.calories_text, 3);
        sViewsWithIds.put(R.id.compare, 4);
        sViewsWithIds.put(R.id.date1, 5);
        sViewsWithIds.put(R.id.date2, 6);
        sViewsWithIds.put(R.id.date3, 7);
        sViewsWithIds.put(R.id.date4, 8);
        sViewsWithIds.put(R.id.date5, 9);
        sViewsWithIds.put(R.id.distance_text, 10);
        sViewsWithIds.put(R.id.heading_text, 11);
        sViewsWithIds.put(R.id.selected_date_text, 12);
        sViewsWithIds.put(R.id.steps_text, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentFitnessDashboardBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the 13 mapped ids plus the root: for example, R.id.steps_text goes to slot 13, the
        // last index of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentFitnessDashboardBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing is observed, so onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (com.github.mikephil.charting.charts.LineChart) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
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
            );
        // The root must be a LinearLayout or this cast throws.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the root's layout tag after mapping, and setRootTag then lets the root view be
        // traced back to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after all fields are set, so the first rebind never sees a half-built binding.
        invalidateAll();
    }

    /**
     * Sets bit 0, the only flag listed, and then asks the base class to run executeBindings later
     * instead of running it at once.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true whenever any dirty bit is set, including before the first executeBindings pass
     * has cleared them.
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
     * Accepts any variable id and returns true, storing nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observed fields, so this always returns false and never triggers a rebind.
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
        // Takes and zeroes the flags under the same lock invalidateAll uses, so a flag set during
        // this pass stays set for the next pass.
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
