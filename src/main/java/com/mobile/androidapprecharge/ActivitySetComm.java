/*
 * Loads the signed-in user's commission rows from getcomm.aspx and lists them in a RecyclerView.
 * The credentials come from the MyPrefs preferences. WebService fetches the reply and hands its
 * XML to onTaskDone, which turns it into GridItem rows and a list of distinct charge types. Both
 * lists then go to CustomAdapterSetComm together. On error only a toast appears and no adapter is
 * set.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The user's commission rows, each set through CustomAdapterSetComm. */
public class ActivitySetComm extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_comm);
        SharedPreferences SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        try {
            // Username and Password are URL-encoded as UTF-8 so that characters such as & or
            // spaces cannot split the query string. Any exception while building the URL or
            // starting the request is printed by the catch below, and no request is sent.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getcomm.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    XMLParser parser = new XMLParser();
                    // Each Recharge element of the reply is one commission row; a reply with none
                    // gives an adapter with no rows.
                    NodeList rows = parser.getDomElement(responseData).getElementsByTagName("Recharge");
                    ArrayList<GridItem> gridItems = new ArrayList<>();
                    ArrayList<String> chargeTypeList = new ArrayList<>();
                    for (int s = 0; s < rows.getLength(); s++) {
                        Element row = (Element) rows.item(s);
                        GridItem item = new GridItem();
                        item.setId(parser.getValue(row, "Id"));
                        item.setPackageId(parser.getValue(row, "PackageId"));
                        item.setOperatorName(parser.getValue(row, "OperatorName"));
                        item.setService(parser.getValue(row, "Service"));
                        item.setChargeType(parser.getValue(row, "ChargeType"));
                        item.setAmount(parser.getValue(row, "Commission"));
                        item.setProfit(parser.getValue(row, "Profit"));
                        gridItems.add(item);
                        // Builds chargeTypeList in first-seen order, skipping blanks and repeats.
                        // Rows typed Flat, Percent, Flat and empty give the list Flat, Percent.
                        if (!item.getChargeType().equals("") && !chargeTypeList.contains(item.getChargeType())) {
                            chargeTypeList.add(item.getChargeType());
                        }
                    }
                    // The adapter is set only after every row is parsed, so it receives complete
                    // lists.
                    recyclerView.setAdapter(new CustomAdapterSetComm(ActivitySetComm.this, ActivitySetComm.this, gridItems, chargeTypeList));
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivitySetComm.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
