package app.reading.binding;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.cellbook.wdysgf.R;
import com.ralrotro.cellbook.ui.activity.CellBookPrivacyPolicyActivity;

import c.a.a_2;
import c.a.b_2;

public class PrivacyPolicyActivityBinding<T extends CellBookPrivacyPolicyActivity> implements Unbinder {

    /**
     * Binds the privacy policy WebView and the back button onto the activity.
     */
    public PrivacyPolicyActivityBinding(T t, b_2 viewFinder, Object obj) {
        t.webView = viewFinder.a(viewFinder.c(obj, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'", WebView.class);
        // The back button view is not kept in a field; only its click listener is attached.
        viewFinder.c(obj, R.id.button_back, "method 'onBackClick'").setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                t.onBackPressed();
            }
        });
    }

    // The bound views are not released.
    @Override
    public void unbind() {
    }
}
