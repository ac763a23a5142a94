// Stand-in for the native-ads SDK (mobi.belvara.nativeadslib), which no registry serves: its
// in-app browser, an Activity whose content is a WebView that loads the "url" extra.
package mobi.belvara.nativeadslib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Redirects of the ad link stay in this view instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
