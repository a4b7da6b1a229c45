package app.reading.core.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ralrotro.cellbook.app.App;
import com.ralrotro.cellbook.billing.BillingClientLifecycle;

import java.util.List;
import java.util.Map;

/**
 * The pay buttons' model: asks to buy a SKU, or tells that it is owned already.
 */
public class BillingViewModel extends AndroidViewModel {
    // The details of a SKU to buy; null while the store has not sent them.
    public final MutableLiveData<SkuDetails> buyEvent = new MutableLiveData<>();
    public final MutableLiveData<String> ownedSkuEvent = new MutableLiveData<>();

    private final BillingClientLifecycle billing;

    public BillingViewModel(@NonNull Application application) {
        super(application);
        billing = ((App) application).getBillingClientLifecycle();
    }

    public void buy(String sku) {
        List<Purchase> purchases = billing.purchases.getValue();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(sku)) {
                    ownedSkuEvent.setValue(sku);
                    return;
                }
            }
        }
        Map<String, SkuDetails> details = billing.skusWithSkuDetails.getValue();
        buyEvent.setValue(details == null ? null : details.get(sku));
    }
}
