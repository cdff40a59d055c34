/*
 * Shows the page named by the intent's "extra_url" extra in a WebView. The toolbar title comes
 * from "url_title", or is empty when that extra is missing. JavaScript is turned on and the cache
 * is cleared before loading. The WebView client shows a loading dialog when a page starts and
 * dismisses it when the page finishes or an error or HTTP error is reported, and it loads every
 * link in the same view. onDestroy dismisses the dialog and destroys the WebView.
 */
package com.renvaria.android.sfband.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;

public class WebActivity extends CloveBaseActivity {

    private final String tag = WebActivity.class.getSimpleName();

    private WebView webView;

    private LoadingDialog squeezyLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setTypeface(FontUtils.getDefaultTypeface(this));
        ImageView back = toolbar.findViewById(R.id.toolbar_back_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = findViewById(R.id.terms_webview);
        String loadThisUrl = getIntent().getStringExtra("extra_url");
        String titleTxt = getIntent().getStringExtra("url_title");

        title.setText(CloveUtils.isNullOrEmpty(titleTxt) ? "" : titleTxt);


        WebSettings webViewSettings = webView.getSettings();
        webView.clearCache(true);
        webViewSettings.setJavaScriptEnabled(true);

        webViewSettings.setPluginState(WebSettings.PluginState.ON);
        squeezyLoadingDialog = new LoadingDialog(this);
        // The user can dismiss the dialog with back or an outside tap, while the page keeps
        // loading.
        squeezyLoadingDialog.setCancelable(true);
        squeezyLoadingDialog.setCanceledOnTouchOutside(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The isFinishing checks keep the dialog from being shown or dismissed on a window
                // that is closing.
                if (squeezyLoadingDialog != null && squeezyLoadingDialog.isShowing() && !WebActivity.this.isFinishing()) {
                    squeezyLoadingDialog.dismiss();
                }
            }

            // Redirects and in-page link loads also pass through here, so the dialog shows again
            // for each navigation.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!WebActivity.this.isFinishing() && squeezyLoadingDialog != null && !squeezyLoadingDialog.isShowing()) {
                    squeezyLoadingDialog.show();
                }
            }

            // On newer WebView versions this reports errors for any resource, including images or
            // scripts, so the dialog can close before the main page finishes.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (squeezyLoadingDialog != null && squeezyLoadingDialog.isShowing() && !WebActivity.this.isFinishing()) {
                    squeezyLoadingDialog.dismiss();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (squeezyLoadingDialog != null && squeezyLoadingDialog.isShowing() && !WebActivity.this.isFinishing()) {
                    squeezyLoadingDialog.dismiss();
                }
            }

            // Loading the URL in this view and returning true keeps every link inside this screen
            // instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Loading starts only after the client is set, so onPageStarted sees the first page.
        webView.loadUrl(loadThisUrl);

    }

    @Override
    protected void onDestroy() {
        if (squeezyLoadingDialog != null && squeezyLoadingDialog.isShowing()) {
            squeezyLoadingDialog.dismiss();
        }
        // The WebView is destroyed before super.onDestroy and must not be used afterwards.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
