package com.valritro.nnews;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valritro.nnews.stubs.BillingStandIn;

/**
 * Offers the purchase that turns ads off (Config.ENABLE_ADS). The billing service here is a
 * stand-in that always answers unpaid, so ads stay on.
 */
public class DisableAdsActivity extends AppCompatActivity {
    static final String REMOVE_ADS_SKU = "remove_ads";
    private TextView statusView;
    private Button removeAdsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_ads);

        statusView = findViewById(R.id.adsStatus);
        removeAdsButton = findViewById(R.id.removeAdsBtn);

        if (BillingStandIn.isPurchased(REMOVE_ADS_SKU)) {
            adsRemoved();
        }

        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BillingStandIn.purchase(DisableAdsActivity.this, REMOVE_ADS_SKU)) {
                    adsRemoved();
                } else {
                    // Unpaid: Config.ENABLE_ADS stays as it is.
                    statusView.setText(R.string.purchase_not_completed);
                }
            }
        });
    }

    private void adsRemoved() {
        Config.ENABLE_ADS = false;
        statusView.setText(R.string.ads_removed);
        removeAdsButton.setEnabled(false);
    }
}
