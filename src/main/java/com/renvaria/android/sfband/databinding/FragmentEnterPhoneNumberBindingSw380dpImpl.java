/*
 * Binds the layout-sw380dp/ variant of the phone number screen to the eight fields declared in
 * FragmentEnterPhoneNumberBinding. Its ids, slot numbers and casts match
 * FragmentEnterPhoneNumberBindingImpl, so both give a ScrollView root at slot 0 and the same field
 * types. The constructor maps and casts the views, tags the root and calls invalidateAll;
 * executeBindings then only clears mDirtyFlags, which hasPendingBindings tests.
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
public class FragmentEnterPhoneNumberBindingSw380dpImpl extends FragmentEnterPhoneNumberBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keys are view ids and values are slot indexes; an id not found in the inflated tree leaves
     * its slot null.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.agreement_checkbox, 1);
        sViewsWithIds.put(R.id.drop_down_view, 2);
        sViewsWithIds.put(R.id.flag_image_button, 3);
        sViewsWithIds.put(R.id.header_text, 4);
        sViewsWithIds.put(R.id.login_button, 5);
        sViewsWithIds.put(R.id.phone_number_edit, 6);
        sViewsWithIds.put(R.id.phone_number_prefix, 7);
        sViewsWithIds.put(R.id.terms_and_condition_text, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentEnterPhoneNumberBindingSw380dpImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, the root plus eight ids; phone_number_edit maps to 6 and arrives as
        // bindings[6].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentEnterPhoneNumberBindingSw380dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order here must line up with the base constructor's parameters: slot 6 becomes
        // phoneNumberEdit as an EditText, slot 7 becomes phoneNumberPrefix as a TextView.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Lets the binding be looked up later from the root view.
        setRootTag(root);
        // Sets the dirty flag and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to run a pass later, which calls executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any flag is set; it becomes false only after executeBindings zeroes the
            // flags.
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
