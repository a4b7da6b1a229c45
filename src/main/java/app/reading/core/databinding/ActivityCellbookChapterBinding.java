/*
 * Inflates the given layout and wires its two pay buttons to the billing model. setViewModel must
 * run after inflate, because it looks the buttons up in the root view and each click calls buy on
 * the model passed in.
 */
package app.reading.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import app.reading.core.ui.viewmodel.BillingViewModel;

import com.cellbook.wdysgf.R;

/**
 * The catalog layout's binding, written by hand: the pay buttons ask the view model for their SKU.
 */
public class ActivityCellbookChapterBinding {
    private final View root;
    public LifecycleOwner lifecycleOwner;
    public BillingViewModel viewModel;

    private ActivityCellbookChapterBinding(View root) {
        this.root = root;
    }

    public static ActivityCellbookChapterBinding inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToRoot) {
        return new ActivityCellbookChapterBinding(inflater.inflate(layoutId, parent, attachToRoot));
    }

    public View getRoot() {
        return root;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    public void setViewModel(BillingViewModel model) {
        this.viewModel = model;
        // The SKU strings match BillingClientLifecycle.SKUS, so buy can find their details or an
        // owned purchase.
        root.findViewById(R.id.pay_little).setOnClickListener(v -> viewModel.buy("book_p30"));
        root.findViewById(R.id.pay_all).setOnClickListener(v -> viewModel.buy("book_p100"));
    }
}
