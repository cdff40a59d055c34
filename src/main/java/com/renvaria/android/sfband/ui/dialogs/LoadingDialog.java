/*
 * Shows a non-cancellable, untitled dialog that plays the raw "loading" GIF, centred and scaled to
 * fit; the caller must dismiss it.
 */
package com.renvaria.android.sfband.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvaria.android.sfband.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.loading_dialog);

        ImageView image = findViewById(R.id.image);

        // Glide decodes the raw resource as an animated GIF, scales it with fitCenter and ties the
        // request to the given context's lifecycle.
        Glide.with(context)
                .asGif()
                .load(R.raw.loading)
                .apply(new RequestOptions()
                        .fitCenter())
                .into(image);
    }
}
