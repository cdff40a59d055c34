/*
 * Builds a fixed message dialog entirely in its constructor, reusing the confirmation layout with
 * its title, body and two action labels styled by FontUtils. Back presses and outside taps do not
 * dismiss it.
 */
package com.renvaria.android.sfband.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.utils.FontUtils;

public class GenericMessageDialog extends Dialog {

    public GenericMessageDialog(@NonNull Context context, String title, String content) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is added; the transparent background lets the layout's own shape show.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.create_new_confirmation_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView txtTitle = findViewById(R.id.title);
        TextView txtContent = findViewById(R.id.content);
        TextView txtCancel = findViewById(R.id.cancel);
        TextView txtProceed = findViewById(R.id.proceed);
        txtTitle.setTypeface(FontUtils.loadBoldTypeface(context));
        txtContent.setTypeface(FontUtils.loadRegularTypeface(context));
        txtCancel.setTypeface(FontUtils.loadSemiBoldTypeface(context));
        txtProceed.setTypeface(FontUtils.loadSemiBoldTypeface(context));
        txtTitle.setText(title);
        txtContent.setText(content);

    }


}
