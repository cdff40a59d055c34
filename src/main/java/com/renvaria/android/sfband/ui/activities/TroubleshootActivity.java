/*
 * Shows a support page in a WebView. When the network is available, loadContent shows a spinner,
 * sets up the WebView and posts app, device and platform details to a support endpoint, then loads
 * the returned HTML into the view. After each page load, the WebView client passes the intent's
 * "query" extra to the page's script as a UI_SUPPORT_NAV message through a javascript: URL. The
 * page can call back into CoveWebInterface, which answers with JSON status strings. loadContent
 * runs from onCreate and again when a result arrives for requestCode.
 */
package com.renvaria.android.sfband.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.models.requestmodels.SupportScreenRequest;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TroubleshootActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Only a result carrying this code makes onActivityResult reload the content.
     */
    private int requestCode = 1111;
    private TextView finishTextView;

    String supportPath = "app/support";
    private ProgressBar progressBar;

    /**
     * Without a network it only hides the spinner: the WebView keeps whatever it showed and no
     * request is sent. Each call installs the bridge and clients again, so a reload through
     * onActivityResult replaces them rather than adding more.
     */
    private void loadContent() {
        if (CloveUtils.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            // The extra may be absent; String.valueOf in onPageFinished then sends the text "null"
            // as the tag.
            setupWebView(getIntent().getStringExtra("query"));
            fetchSupportScreen();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }


    private void setupWebView(String tag) {
        // Page scripts reach the methods marked @JavascriptInterface as window.CoveWebInterface,
        // the same name the javascript: URL below uses.
        webView.addJavascriptInterface(new CoveWebInterface(this), "CoveWebInterface");
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Tell the loaded support page which section to navigate to
                final String toSend;
                try {
                    JSONObject data = new JSONObject();
                    data.put("tag", String.valueOf(tag));
                    JSONObject message = new JSONObject();
                    message.put("messageType", "UI_SUPPORT_NAV");
                    message.put("data", data);
                    // The JSON goes in as a quoted string, not an object, so the page's function
                    // receives text such as
                    // {"messageType":"UI_SUPPORT_NAV","data":{"tag":"DVC_CONNECT"}} as its
                    // argument.
                    toSend = "javascript:window.CoveWebInterface.getMessage(" + toJsStringLiteral(message.toString()) + ")";
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // WebView methods must be called on the UI thread, so the load is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(toSend);
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

    }


    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }


    /**
     * Sends app, device and platform details and loads the returned HTML. The spinner is hidden
     * once the request completes, whether it succeeded or failed.
     */
    private void fetchSupportScreen() {

        SupportScreenRequest supportScreenRequest = new SupportScreenRequest();
        supportScreenRequest.setAppName(getPackageName());
        supportScreenRequest.setAppVersion("2.0.33");

        SupportScreenRequest.DeviceBean deviceBean = new SupportScreenRequest.DeviceBean();
        deviceBean.setManufacturer(Build.MANUFACTURER);
        deviceBean.setModel(Build.MODEL);
        deviceBean.setName(Build.BRAND);
        supportScreenRequest.setDevice(deviceBean);

        SupportScreenRequest.PlatformBean platformBean = new SupportScreenRequest.PlatformBean();
        platformBean.setOsName("ANDROID");
        platformBean.setApiLevel("" + Build.VERSION.SDK_INT);
        platformBean.setOsVersion(Build.VERSION.RELEASE);
        supportScreenRequest.setPlatform(platformBean);

        Gson gson = new Gson();
        try {
            // If the Gson output does not parse as JSON, the JSONException skips the request and
            // the spinner stays visible.
            new JSONObject(gson.toJson(supportScreenRequest));
            Call<String> call = ApiUtils.getInstance().getRestApi().getSupportScreen(supportScreenRequest);
            // Retrofit on Android delivers these callbacks on the main thread, so the views can be
            // changed directly.
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A non-2xx reply loads nothing, leaving the view as it was; the spinner is
                    // still hidden.
                    if (response.isSuccessful()) {
                        String s = response.body();
                        // With a null base URL the HTML gets an about:blank origin. Its load ends
                        // in onPageFinished, which sends the navigation message.
                        webView.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, as long as the request code matches.
        if (requestCode == this.requestCode)
            loadContent();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshoot);
        webView = findViewById(R.id.webView);
        finishTextView = findViewById(R.id.finishTextView);
        progressBar = findViewById(R.id.progressBar);

        loadContent();
    }

    /**
     * called when close image clicked.
     */
    public void onCloseClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Page script calls these methods on a WebView background thread, not on the UI thread.
     */
    public class CoveWebInterface {

        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public CoveWebInterface(Context c) {
            mContext = c;
        }

        /**
         * Logs that the web page has loaded
         */
        @JavascriptInterface
        public void logEvent() {
            LogHelper.logInfo("Java Script Interface", "About us pagee load complted");
        }

        /**
         * Acknowledges a message posted from the web page
         */
        @JavascriptInterface
        public String postMessage(String message) {

            // Returns the reply straight to the calling script. For example, {"messageType":"X"}
            // gives {"status":"OK","message":"received"}, while text that is not JSON gives
            // {"status":"ERROR","message":"Can't proceed"}.
            try {
                JSONObject jsonObject = new JSONObject(message);
                // Fails with an error reply when the message has no type
                jsonObject.getString("messageType");

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("status", "OK");
                jsonObject1.put("message", "received");
                return jsonObject1.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("status", "ERROR");
                    jsonObject1.put("message", "Can't proceed");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return jsonObject1.toString();
            }
        }
    }

    public enum SETTING_TAGS{
        DVC_DISCOVERY,
        DVC_CONNECT,
        DVC_AUTO_DISCONNECT
    }

}
