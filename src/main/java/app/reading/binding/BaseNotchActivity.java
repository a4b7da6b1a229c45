/*
 * Loads the shared base layout for any subclass, tags its notch frame and inflates the requested
 * layout into the content frame below it.
 */
package app.reading.binding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cellbook.wdysgf.R;

public class BaseNotchActivity extends AppCompatActivity {
    /**
     * Null until setContentView(int) has run; both frames are looked up again on each call.
     */
    public FrameLayout notchContainer;
    public FrameLayout contentContainer;

    // Wraps the given layout into the base layout that holds the notch container.
    @Override
    public void setContentView(int i) {
        super.setContentView(R.layout.activity_base);
        this.notchContainer = (FrameLayout) findViewById(R.id.notch_container);
        this.notchContainer.setTag("notch_container");
        this.contentContainer = (FrameLayout) findViewById(R.id.content_container);
        LayoutInflater.from(this).inflate(i, this.contentContainer, true);
    }
}
