/*
 * Binds the band display screen's views to the fields of ActivityBandDisplayBinding. The static
 * table gives 22 view ids slots 1 to 22: toolbar, back and title, then six segments (calorie,
 * distance, active time, alarm, progress percentage, emoticon), each taking three consecutive
 * slots, and finally save. mapBindings fills a 23-slot array with the root at 0, and the private
 * constructor casts each slot and passes it on; the dirty-flag cycle sets and clears only flag 0
 * and applies no expressions.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvaria.android.sfband.R;

public class ActivityBandDisplayBindingImpl extends ActivityBandDisplayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.back, 2);
        sViewsWithIds.put(R.id.title, 3);
        // Each segment takes three consecutive slots in layout, header, value order; calorie takes
        // 4, 5 and 6.
        sViewsWithIds.put(R.id.calorie_segment, 4);
        sViewsWithIds.put(R.id.calorie_header, 5);
        sViewsWithIds.put(R.id.calorie_value, 6);
        sViewsWithIds.put(R.id.distance_segment, 7);
        sViewsWithIds.put(R.id.distance_header, 8);
        sViewsWithIds.put(R.id.distance_value, 9);
        sViewsWithIds.put(R.id.active_time_segment, 10);
        sViewsWithIds.put(R.id.active_time_header, 11);
        sViewsWithIds.put(R.id.active_time_value, 12);
        sViewsWithIds.put(R.id.alarm_segment, 13);
        sViewsWithIds.put(R.id.alarm_header, 14);
        sViewsWithIds.put(R.id.alarm_value, 15);
        sViewsWithIds.put(R.id.progress_precentage_segment, 16);
        sViewsWithIds.put(R.id.progress_precentage_header, 17);
        sViewsWithIds.put(R.id.progress_precentage_value, 18);
        sViewsWithIds.put(R.id.emoticon_segment, 19);
        sViewsWithIds.put(R.id.emoticon_header, 20);
        sViewsWithIds.put(R.id.emoticon_value, 21);
        sViewsWithIds.put(R.id.save, 22);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityBandDisplayBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the 22 id slots plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private ActivityBandDisplayBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are not in slot order: they go header, layout, value per segment, starting
        // with active time (11, 10, 12) and alarm (14, 13, 15), then back (2), calorie, distance,
        // emoticon and progress percentage, then save (22), title (3) and toolbar (1); reordering
        // them would hand views to the wrong fields. Every value slot is cast to Switch, so those
        // ids must be Switch views in the layout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.Switch) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.Switch) bindings[15]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.Switch) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.Switch) bindings[9]
            , (android.widget.TextView) bindings[20]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.Switch) bindings[21]
            , (android.widget.TextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.Switch) bindings[18]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[3]
            , (android.support.v7.widget.CardView) bindings[1]
            );
        // The root must be a RelativeLayout; clearing its tag and tagging the root lets the
        // binding be looked up from the view.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0 exists, so any number of invalidations collapses to 0x1.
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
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
