package c.a;

import android.view.View;

import butterknife.internal.Finder;

/** The bindings' view finder: hands the lookups on to ButterKnife's Finder. */
public class b_2 {
    public final Finder finder;

    public b_2(Finder finder) {
        this.finder = finder;
    }

    public View c(Object source, int id, String who) {
        return finder.findRequiredView(source, id, who);
    }

    public <T> T a(View view, int id, String who, Class<T> cls) {
        return finder.castView(view, id, who, cls);
    }
}
