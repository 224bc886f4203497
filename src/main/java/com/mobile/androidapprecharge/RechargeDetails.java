/*
 * Shows one recharge from intent extras. Picasso loads the logo URL from the image extra, and the
 * other extras are joined into one multi-line text, each after its label.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/** Shows one recharge, as GridViewAdapter2 sends it. */
public class RechargeDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details);
        // progress_animation shows while the logo loads and nopreview if loading fails.
        Picasso.get().load(getIntent().getStringExtra("image")).placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview).into((ImageView) findViewById(R.id.imgLogo));
        ((TextView) findViewById(R.id.tvDetails)).setText("Operator: " + getIntent().getStringExtra("opname")
                + "\nService: " + getIntent().getStringExtra("service")
                + "\nNumber: " + getIntent().getStringExtra("number")
                + "\nAmount: \u20B9 " + getIntent().getStringExtra("amount")
                + "\nStatus: " + getIntent().getStringExtra("status")
                + "\nDate: " + getIntent().getStringExtra("date")
                + "\nTxn Id: " + getIntent().getStringExtra("txnid")
                + "\nOperator Ref: " + getIntent().getStringExtra("Opref")
                + "\nCashback: \u20B9 " + getIntent().getStringExtra("cashback")
                + "\nClosing Balance: \u20B9 " + getIntent().getStringExtra("closingBal"));
    }
}
