/*
 * Binds the privacy policy screen's web view to the activity and makes its back button behave like
 * the system back key; unbind does nothing.
 */
package app.reading.binding;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cellbook.wdysgf.R;
import com.ralrotro.cellbook.ui.activity.CellBookPrivacyPolicyActivity;

public class PrivacyPolicyActivityBinding<T extends CellBookPrivacyPolicyActivity> implements Unbinder {

    public PrivacyPolicyActivityBinding(T t, Finder viewFinder, Object obj) {
        t.webView = viewFinder.castView(viewFinder.findRequiredView(obj, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'", WebView.class);
        // The back button gets no field, only a debounced click handler that calls onBackPressed.
        viewFinder.findRequiredView(obj, R.id.button_back, "method 'onBackClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                t.onBackPressed();
            }
        });
    }

    // The bound views are not released.
    @Override
    public void unbind() {
    }
}
