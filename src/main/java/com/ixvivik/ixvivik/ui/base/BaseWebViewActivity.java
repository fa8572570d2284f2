/*
 * Shows one URL from its launch intent in a WebView under a toolbar, with the title and the left
 * button set from the intent and from subclass calls. openWebActivity builds the intent, and the
 * initWidget hook reads its extras, sets up the toolbar, then attaches a client that keeps
 * navigation inside the view and a chrome client that drives a progress bar. Page script can close
 * the activity through a bridge object. The WebView pauses, resumes and is torn down along with
 * the activity, and the cookie helpers write to or clear the shared cookie store.
 */
package com.ixvivik.ixvivik.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixvivik.ixvivik.R;

import java.util.ArrayList;

public class BaseWebViewActivity extends BaseActivity {

    private static final String TAG = "BaseWebViewActivity";

    /**
     * openWebActivity writes these extras and initWidget reads them, so both sides must use the
     * same constant.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_HIDE_TOP_BAR_AFTER_LOADED = "extra_hide_top_bar_after_loaded";

    /**
     * syncCookie adds this as a Domain entry for the given URL, after any cookies the caller
     * passed.
     */
    private static final String DOMAIN = ".test.example";

    /**
     * configToolbar assigns this before the chrome client is attached, so it is set when the page
     * finishes loading and the toolbar may be hidden.
     */
    private Toolbar topBar;
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvTitle;
    /**
     * onDestroy sets this to null after destroy(), so code that runs after teardown must check it.
     */
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        setBackgroundColor(R.color.white);

        // A missing extra gives null for the url or the title, and false for the hide flag.
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        String paramOfTitle = intent.getStringExtra(EXTRA_TITLE);
        // It is final because the anonymous chrome client below reads it.
        final boolean hideTopBarAfterLoaded = intent.getBooleanExtra(EXTRA_HIDE_TOP_BAR_AFTER_LOADED, false);

        configToolbar(paramOfTitle);

        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        // The bar is visible before loading starts, so it shows from the first progress callback;
        // it is hidden again at 100.
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progress_bar));
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Returning true after loading the URL in this same view keeps every link
                // navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and the toolbar too if the flag asks for it. A value
                // of 40, for example, sets the bar to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if (hideTopBarAfterLoaded) {
                        topBar.setVisibility(View.GONE);
                    }
                } else {
                    // A later navigation reports progress below 100 again, so a bar hidden by an
                    // earlier load is shown again here.
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings ws = webView.getSettings();
        // Script must be enabled for the page to reach the bridge registered on the next line.
        ws.setJavaScriptEnabled(true);
        // Page script reaches the bridge under the global name androidNativeInterface, for example
        // androidNativeInterface.closeWebActivity().
        webView.addJavascriptInterface(new WebJavascriptInterface(this), "androidNativeInterface");

        // Loading starts only after both clients and the settings are in place, so the first
        // callbacks already reach them.
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page processing in the WebView resumes and pauses in step with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and the reset to null below keep this teardown from running twice on the
        // same view.
        if (null != webView) {
            // The view is blanked, its history cleared, and it is detached from its parent before
            // destroy(), which expects a view that is no longer in the view tree.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Any of the looked-up views may be absent from the layout; the null checks here and in the
     * left-button methods allow for that. The defaults are the back icon and the given title.
     */
    private void configToolbar(String title) {
        topBar = findViewById(R.id.toolbar_app);
        if (topBar != null) {
            // Registering the toolbar as the action bar makes getSupportActionBar below return it.
            setSupportActionBar(topBar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            // get rid of the program's name
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ivLeft = findViewById(R.id.iv_left);
        tvLeft = findViewById(R.id.tv_left);
        tvTitle = findViewById(R.id.tv_title);
        enableDefaultLeftIconBtn();
        setTitle(title);
    }

    /**
     * Sets each given cookie for the url, then adds Domain and Path entries and persists the
     * store. A null or empty list still writes the Domain and Path entries.
     */
    private void syncCookie(String url, ArrayList<String> cookieList) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true); // 打开内核接受cookie的权限
        if (cookieList != null && cookieList.size() > 0) {
            for (String cookie : cookieList) {
                cookieManager.setCookie(url, cookie);
            }
        }
        cookieManager.setCookie(url, "Domain=" + DOMAIN);
        cookieManager.setCookie(url, "Path=/");

        // On API 21 and later the store is flushed; on older versions CookieSyncManager syncs it,
        // which is why createInstance ran first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Clears every cookie in the shared store, not only this page's, then persists the store the
     * same way syncCookie does.
     */
    private void removeCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * This String overload sets the toolbar's title view, not the activity title. It does nothing
     * before configToolbar has run or when the layout has no title view.
     */
    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Returns null before configToolbar has run or when the layout has no title view.
     */
    public TextView getTitleTextView() {
        return this.tvTitle;
    }

    public Toolbar getTopBar() {
        return this.topBar;
    }

    /**
     * The left slot shows either an icon or text, and every enable method hides the other view
     * first. This one shows the default back icon, and a click closes the page.
     */
    protected void enableDefaultLeftIconBtn() {
        if (tvLeft != null) {
            tvLeft.setVisibility(View.GONE);
        }
        if (ivLeft != null) {
            ivLeft.setImageResource(R.drawable.ic_back2);
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(view -> finishActivity());
        }
    }

    /**
     * Same as the default icon, but with the caller's image; a click still closes the page.
     */
    protected void enableCustomLeftIconBtn(int imgResourceId) {
        if (tvLeft != null) {
            tvLeft.setVisibility(View.GONE);
        }
        if (ivLeft != null) {
            ivLeft.setImageResource(imgResourceId);
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(view -> finishActivity());
        }
    }

    /**
     * Keeps whatever image is already set and only replaces the click action.
     */
    protected void enableCustomLeftIconBtn(View.OnClickListener listener) {
        if (tvLeft != null) {
            tvLeft.setVisibility(View.GONE);
        }
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(listener);
        }
    }

    /**
     * Sets both the image and the click action from the caller.
     */
    protected void enableCustomLeftIconBtn(int imgResourceId, View.OnClickListener listener) {
        if (tvLeft != null) {
            tvLeft.setVisibility(View.GONE);
        }
        if (ivLeft != null) {
            ivLeft.setImageResource(imgResourceId);
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(listener);
        }
    }

    /**
     * Shows the text view with the text it already has, and a click closes the page.
     */
    protected void enableDefaultLeftTextBtn() {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
        if (tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(view -> finishActivity());
        }
    }

    /**
     * Sets the text from a string resource, and a click closes the page.
     */
    protected void enableCustomLeftTextBtn(int titleResourceId) {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
        if (tvLeft != null) {
            tvLeft.setText(titleResourceId);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(view -> finishActivity());
        }
    }

    /**
     * Keeps the current text and only replaces the click action.
     */
    protected void enableCustomLeftTextBtn(View.OnClickListener listener) {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
        if (tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(listener);
        }
    }

    /**
     * Sets both the text and the click action from the caller.
     */
    protected void enableCustomLeftTextBtn(int titleResourceId, View.OnClickListener listener) {
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);
        }
        if (tvLeft != null) {
            tvLeft.setText(titleResourceId);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(listener);
        }
    }

    /**
     * Page script can call only the methods of this object that carry the JavascriptInterface
     * annotation.
     */
    public class WebJavascriptInterface {

        private Context context;

        public WebJavascriptInterface(Context context) {
            this.context = context;
        }

        // for android. must be public and annotated with @JavascriptInterface
        @JavascriptInterface
        public void closeWebActivity() {
            // This is the enclosing activity's finish(), which the inner class reaches directly.
            finish();
        }

    }

    /**
     * Always passes false for the hide flag, so the toolbar stays visible after loading.
     */
    public static void openWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HIDE_TOP_BAR_AFTER_LOADED, false);
        context.startActivity(intent);
    }
}
