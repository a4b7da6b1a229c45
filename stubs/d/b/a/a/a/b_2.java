package d.b.a.a.a;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the adapter library's row holder: finds a row's views and sets their text.
 */
public class b_2 extends RecyclerView.ViewHolder {

    public b_2(View view) {
        super(view);
    }

    public View v(int id) {
        return itemView.findViewById(id);
    }

    public b_2 w(int id, CharSequence text) {
        ((TextView) v(id)).setText(text);
        return this;
    }
}
