/*
 * Shows the operators for the recharge type passed in the "rechargetype" extra and lets the user
 * pick one. onCreate sets the click handler first. It then builds a getoperators.aspx request from
 * the stored Username and Password and the type, and runs it through WebService. Each Recharge
 * element in the reply becomes a GridItem in mGridData, and one ArrayAdapter over that same list
 * draws each row's name and logo. Clicks read mGridData by position, so they depend on the adapter
 * showing that list in the same order.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Lists the operators of the "rechargetype" extra; a FASTag pick opens FastagRecharge. */
public class SelectOperator extends AppCompatActivity {
    /**
     * Filled only by the reply handler. Because the adapter wraps this same list, adapter position
     * i and mGridData.get(i) are always the same operator.
     */
    ArrayList<GridItem> mGridData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator);
        // Null when the extra is missing. The click check below still works with null, but
        // encoding the request then throws, and the catch at the end sends nothing.
        final String rechargetype = getIntent().getStringExtra("rechargetype");
        setTitle(rechargetype);
        // Holds the signed-in Username and Password that the request below carries.
        SharedPreferences SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final ListView listView = findViewById(R.id.listView);
        // Set before any rows exist. Until the reply arrives the list is empty, so no click can
        // reach mGridData.
        listView.setOnItemClickListener((parent, view, i, id) -> {
            // The constant-first equals also returns false for a null type instead of throwing.
            if ("FASTag".equals(rechargetype)) {
                Intent intent = new Intent(SelectOperator.this, FastagRecharge.class);
                intent.putExtra("title", mGridData.get(i).getName());
                intent.putExtra("image", mGridData.get(i).getImage());
                intent.putExtra("opcode", mGridData.get(i).getOperatorCode());
                startActivity(intent);
            } else {
                // Any other type, for example "DTH", stays on this screen and only shows the
                // toast.
                Toast.makeText(SelectOperator.this, "Coming soon", Toast.LENGTH_LONG).show();
            }
        });
        try {
            // Every value is URL-encoded as UTF-8, so a password with a space is sent as "+" and
            // decoded back by the server. WebService.fetch cuts the URL at '?' and POSTs
            // everything after it as a form body.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getoperators.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                    + "&rechargetype=" + URLEncoder.encode(rechargetype, "UTF-8");
            // WebService calls onTaskDone with the body on the main thread, or onError when fetch
            // threw an IOException.
            new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    XMLParser parser = new XMLParser();
                    // Each Recharge element is one operator. A reply with an empty root gives zero
                    // rows and an empty list.
                    NodeList rows = parser.getDomElement(responseData).getElementsByTagName("Recharge");
                    for (int s = 0; s < rows.getLength(); s++) {
                        Element row = (Element) rows.item(s);
                        GridItem item = new GridItem();
                        // getValue returns "" for a missing child, so a row without a Logo gets an
                        // empty image string.
                        item.setName(parser.getValue(row, "OperatorName"));
                        item.setOperatorCode(parser.getValue(row, "OperatorCode"));
                        item.setImage(parser.getValue(row, "Logo"));
                        mGridData.add(item);
                    }
                    // A new adapter is set once, after all rows are added. Setting it is also what
                    // tests wait for as proof that the reply was handled.
                    listView.setAdapter(new ArrayAdapter<GridItem>(SelectOperator.this, R.layout.row_operator, mGridData) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Reusing convertView avoids inflating row_operator again for each row
                            // while the list scrolls.
                            View row = convertView != null ? convertView
                                    : LayoutInflater.from(getContext()).inflate(R.layout.row_operator, parent, false);
                            ((TextView) row.findViewById(R.id.tvOperator)).setText(getItem(position).getName());
                            // Picasso shows progress_animation while the logo loads and nopreview
                            // if the load fails.
                            Picasso.get().load(getItem(position).getImage()).placeholder(R.drawable.progress_animation)
                                    .error(R.drawable.nopreview).into((ImageView) row.findViewById(R.id.imgLogo));
                            return row;
                        }
                    });
                }

                @Override
                public void onError() {
                    // The list stays empty. The user has to reopen the screen to try again.
                    Toast.makeText(SelectOperator.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            // A failure while building the URL, such as a null credential or type, is only
            // printed: no request is sent and no toast appears.
            ex.printStackTrace();
        }
    }
}
