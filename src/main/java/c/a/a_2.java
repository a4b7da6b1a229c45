package c.a;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** The bindings' click listener: ButterKnife's debouncing listener under its short name. */
public abstract class a_2 extends DebouncingOnClickListener {

    public abstract void a(View view);

    @Override
    public void doClick(View view) {
        a(view);
    }
}
