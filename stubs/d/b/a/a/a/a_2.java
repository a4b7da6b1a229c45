package d.b.a.a.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RecyclerView adapter library that no registry here serves: a list adapter that
 * inflates one row layout per item, binds it through i(), and shows an empty view for no data.
 */
public abstract class a_2 extends RecyclerView.Adapter<b_2> {
    private static final int EMPTY_VIEW = -1;

    // Shows the empty view when there is no data.
    public boolean e;
    // Header and footer beside the empty view; this stand-in has neither.
    public boolean g;
    public boolean h;
    // n is the empty view shown; o keeps the first one set.
    public View n;
    public View o;
    public List s;

    private final int layoutResId;

    public a_2(int layoutResId, List data) {
        this.layoutResId = layoutResId;
        this.s = data == null ? new ArrayList() : data;
    }

    public abstract void i(b_2 helper, Object item);

    public boolean isEmptyShown() {
        return e && n != null && s.isEmpty();
    }

    @Override
    public int getItemCount() {
        return isEmptyShown() ? 1 : s.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmptyShown() ? EMPTY_VIEW : 0;
    }

    @Override
    public b_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
            return new b_2(frame);
        }
        return new b_2(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(b_2 holder, int position) {
        if (isEmptyShown()) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            if (n.getParent() != null) {
                ((ViewGroup) n.getParent()).removeView(n);
            }
            frame.addView(n);
        } else {
            i(holder, s.get(position));
        }
    }
}
