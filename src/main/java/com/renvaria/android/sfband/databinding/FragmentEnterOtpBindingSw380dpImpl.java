/*
 * Binds the layout-sw380dp/ variant of the OTP screen to the same six fields as
 * FragmentEnterOtpBindingImpl. Its id-to-slot table matches that class entry for entry, so code
 * holding a FragmentEnterOtpBinding reaches the same kind of view whichever variant was inflated.
 * Construction maps, casts and tags the root, then invalidateAll marks the binding dirty;
 * executeBindings only clears the flag.
 */
package com.renvaria.android.sfband.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.renvaria.android.sfband.R;

/**
 * Binding for the layout-sw380dp/ variant of the layout (root tag "layout-sw380dp/..._0").
 */
public class FragmentEnterOtpBindingSw380dpImpl extends FragmentEnterOtpBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The variant has no include tags, so no included-layout table is passed to mapBindings.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.enter_otp_text, 1);
        sViewsWithIds.put(R.id.incorrect_otp_text, 2);
        sViewsWithIds.put(R.id.otp_input, 3);
        sViewsWithIds.put(R.id.resend_otp_button, 4);
        sViewsWithIds.put(R.id.sent_to_phone_number_text, 5);
        sViewsWithIds.put(R.id.submit_button, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentEnterOtpBindingSw380dpImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Same size as in FragmentEnterOtpBindingImpl: seven slots for the root and six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentEnterOtpBindingSw380dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root at slot 0 is not passed up; only slots 1 to 6 fill the public fields, in the
        // base constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.renvaria.android.sfband.utils.customviews.PinEntryEditText) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once mapBindings has used it to place the root at slot 0.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: with a single flag there are no other bits to keep.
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
        // The empty switch matches nothing, so every field change is ignored.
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
