/*
 * Fetches the user's recharges from rechargehistory.aspx with the stored credentials and shows
 * them in a GridView through GridViewAdapter2. WebService passes the XML reply to onTaskDone,
 * where each Recharge element becomes a GridItem2. Both callbacks hide the progress bar.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The user's recharges, through GridViewAdapter2. */
public class Rechargehistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargehistory);
        SharedPreferences SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final GridView gridView = findViewById(R.id.gridView);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        try {
            // Username and Password are URL-encoded as UTF-8 so that characters such as & cannot
            // split the query. Any exception here is printed by the catch below and no request is
            // sent.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "rechargehistory.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // Hidden before parsing, so the bar is already gone if parsing the reply
                    // fails.
                    progressBar.setVisibility(View.GONE);
                    XMLParser parser = new XMLParser();
                    NodeList rows = parser.getDomElement(responseData).getElementsByTagName("Recharge");
                    ArrayList<GridItem2> mGridData = new ArrayList<>();
                    // Copies thirteen tags per row. Tag names differ from the setters: Operator
                    // goes to setOpname, OperatorRef to setOperatorid and Commission to
                    // setCommamt.
                    for (int s = 0; s < rows.getLength(); s++) {
                        Element row = (Element) rows.item(s);
                        GridItem2 item = new GridItem2();
                        item.setImage(parser.getValue(row, "Logo"));
                        item.setServicetype(parser.getValue(row, "Service"));
                        item.setRechargeid(parser.getValue(row, "Id"));
                        item.setOpname(parser.getValue(row, "Operator"));
                        item.setNumber(parser.getValue(row, "Number"));
                        item.setCost(parser.getValue(row, "Cost"));
                        item.setAmount(parser.getValue(row, "Amount"));
                        item.setStatus(parser.getValue(row, "Status"));
                        item.setUser(parser.getValue(row, "User"));
                        item.setRechargedate(parser.getValue(row, "Date"));
                        item.setOperatorid(parser.getValue(row, "OperatorRef"));
                        item.setCommamt(parser.getValue(row, "Commission"));
                        item.setBalance(parser.getValue(row, "Balance"));
                        mGridData.add(item);
                    }
                    // An empty reply still gets an adapter with no cells, and the toast explains
                    // why the grid is blank.
                    if (mGridData.isEmpty()) {
                        Toast.makeText(Rechargehistory.this, "No record(s) found", Toast.LENGTH_LONG).show();
                    }
                    // grid_item_recharge_history is the cell layout that GridViewAdapter2 inflates
                    // for each item.
                    gridView.setAdapter(new GridViewAdapter2(Rechargehistory.this, R.layout.grid_item_recharge_history, mGridData));
                }

                @Override
                public void onError() {
                    // Hidden here as well, so a failed request does not leave the bar spinning.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(Rechargehistory.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
