package c.a;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/** The bindings' view binder: ButterKnife's ViewBinder taking the finder as a b_2. */
public interface c_2 extends ViewBinder<Object> {

    Unbinder a(b_2 finder, Object target, Object source);

    @Override
    default Unbinder bind(Finder finder, Object target, Object source) {
        return a(new b_2(finder), target, source);
    }
}
