package com.mellaren.of;

import android.app.Activity;
import android.util.Log;

import com.mellaren.of.util.IabHelper;

import java.util.List;

import org.dalvaria.stac.empire.pay.Payment;

/**
 * The Google Play payment. The HY channel pays through the HY pay page, so this only sets the
 * billing helper up and queries the purchases the store still holds; they are logged.
 */
public class PayGoogle extends Payment {
    private static final String TAG = "PayGoogle";

    public IabHelper m_helper;
    private boolean mSetupDone = false;

    @Override
    public void init(Activity activity) {
        m_helper = new IabHelper(activity);
        m_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(boolean success, String message) {
                if (!success) {
                    debugLog("billing setup failed: " + message);
                    return;
                }
                mSetupDone = true;
                queryPurchaseOrder();
            }
        });
    }

    /** Queries the store's purchases once setup is done; before that the setup's own query follows. */
    @Override
    public void queryPurchaseOrder() {
        if (m_helper == null || !mSetupDone) {
            debugLog("billing not set up yet");
            return;
        }
        m_helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(boolean success, List<String> purchases) {
                if (!success) {
                    debugLog("query purchases failed");
                    return;
                }
                debugLog("purchases held by the store: " + purchases);
            }
        });
    }

    public void debugLog(String msg) {
        Log.d(TAG, msg);
    }
}
