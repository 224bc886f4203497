/*
 * Runs a screen for buying coupon tokens: it shows the account details passed in the starting
 * Intent, lets the user pick a coupon type and quantity, and submits the purchase to the server.
 * While a quantity is typed, each non-empty edit sends a price query through WebService, stores
 * the raw reply in responseMobile and signals the handler, which parses the XML and shows the
 * total. Pressing save checks the fields, then updatedata sends the purchase and parseResult reads
 * the reply, saves the new balance to preferences and shows the server message. Both requests take
 * the stored Username and Password from the "MyPrefs" preferences, and the purchase also uses
 * selectedType, set by the spinner listener.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityTokenPurchase extends AppCompatActivity {
	TextInputEditText name;
    Button bttnSave;
    TextView qtyprice;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    Spinner spType;
    /**
     * Holds the chosen coupon type title, or "0" while the placeholder entry is selected; the save
     * button refuses to submit while it is "0".
     */
    String selectedType = "0";
    TextView typeError;
    String Vleid1 = "";
    ArrayAdapter<String> adapter;
    ArrayList<String> typeList;
    /**
     * Kept parallel to typeList in the same order, so a spinner position is also an index into
     * this list.
     */
    ArrayList<GridItem> griditem;
    ImageView imgErrow;
    static String Username = "";
    static String CustName = "";
    static String Id = "";
    static String strstatus = "";
    static String Email = "";
    static String Mobile = "";
    TextView tvValidate;
    TextInputEditText qty;
    TextView tv_name;
    String AccountName = "";
    String ShopName = "";
    String MobileNo = "";
    TextView tv_shopname;
    TextView tv_mobile_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_purchase);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("Token Purchase");
        name = findViewById(R.id.name);
        qty = findViewById(R.id.qty);
        bttnSave = findViewById(R.id.bttnSave);

        qtyprice = findViewById(R.id.qtyprice);
        // If no "CouponPrice" is stored, string concatenation inserts the text "null" into the
        // label.
        qtyprice.setText(Html.fromHtml("Coupon Price :"+SharedPrefs.getString("CouponPrice", null)+"</font>/Qty</font>"));

        spType = findViewById(R.id.spType);
        imgErrow = findViewById(R.id.imgErrow);
        typeError = findViewById(R.id.typeError);

        tv_name = findViewById(R.id.tv_name);
        tv_shopname = findViewById(R.id.tv_shopname);
        tv_mobile_number = findViewById(R.id.tv_mobile_number);
        tvValidate = findViewById(R.id.tvValidate);

        Intent intentData = getIntent();
        AccountName = intentData.getStringExtra("name");
        ShopName = intentData.getStringExtra("shopName");
        MobileNo = intentData.getStringExtra("mobile");
        customProgress = CustomProgress.getInstance();

        Vleid1 = getIntent().getStringExtra("Vleid");
        tv_name.setText(AccountName);
        tv_shopname.setText(ShopName);
        tv_mobile_number.setText(MobileNo);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
// Enable the Up button
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {

                try {

                    // Queries the server only for non-empty text; clearing the field just blanks
                    // the total, so an empty quantity never reaches the URL.
                    if (text.toString().length() != 0) {
                        String finalAmount = null;
                        try {
                            // Every parameter is URL-encoded, so a quantity such as "1 0" is sent
                            // as "1+0" rather than breaking the query string.
                            finalAmount = clsVariables.DomailUrl(getApplicationContext()) + "CouponTotalAmt.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&qty="+URLEncoder.encode(text.toString(), "UTF-8");
                            mobile_recharge3(finalAmount);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {

                        tvValidate.setText("");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tvValidate.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Position 0 holds the " - Select Type - " placeholder; any other position, for
                // example 2, sets selectedType to griditem.get(2).getTitle(), which is "Physical
                // Coupon".
                if (!arg0.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Type - ")) {
                    System.out.println("type: " + arg0.getItemAtPosition(position).toString());
                    selectedType = griditem.get(position).getTitle();
                    typeError.setVisibility(View.GONE);
                } else {
                    selectedType = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        imgErrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spType.performClick();
            }
        });
        // Prefills the VLE ID field from the stored "Vleid" preference only when it is non-empty,
        // so the first check on save passes for users who already have one.
        if (!"".equalsIgnoreCase(SharedPrefs.getString("Vleid", ""))){
            name.setText(""+SharedPrefs.getString("Vleid", null));
        }
        getType();
        bttnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure: missing VLE ID opens a
                // dialog, unselected type shows typeError, empty quantity sets a field error, and
                // only then is the purchase sent.
                if (name.getText().length() == 0) {
                    showCustomDialog("You need to create VLE ID");
                } else if (selectedType.equalsIgnoreCase("0")) {
                    typeError.setVisibility(View.VISIBLE);
                } else if (qty.getText().length() == 0) {
                    qty.requestFocus();
                    qty.setError("Enter qty");
                } else {
                    updatedata();
                }
            }
        });
    }

    private void getType() {

        try {
            parseResultType();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the three fixed spinner entries, adding each title to griditem and typeList at the
     * same time so the two lists stay index-aligned with the adapter.
     */
    private void parseResultType() {
        try {
            griditem = new ArrayList<GridItem>();
            typeList = new ArrayList<String>();
            GridItem item = new GridItem();
            item.setTitle(" - Select Type - ");
            griditem.add(item);
            typeList.add(" - Select Type - ");
            GridItem item1 = new GridItem();
            item1.setTitle("E-Coupon");
            griditem.add(item1);
            typeList.add("E-Coupon");
            GridItem item2 = new GridItem();
            item2.setTitle("Physical Coupon");
            griditem.add(item2);
            typeList.add("Physical Coupon");
            adapter = new ArrayAdapter<String>(this, android.R.layout
                    .simple_spinner_item, typeList);

            adapter.setDropDownViewResource(R.layout.simple_dialog);
            spType.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by the WebService callback in mobile_recharge3 just before the handler is signalled,
     * and read by the handler when it parses the price reply.
     */
    String responseMobile="";
    /**
     * Created as an instance field, so it is bound to the looper of the thread that builds the
     * activity and runs handleMessage there, where the text views can be updated.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0 ){
                try {

                    DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document document = documentBuilder.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    document.getDocumentElement().normalize();
                    // Expects a reply with a <data> element; only the first one is read, and a
                    // reply without one leaves the total label unchanged.
                    NodeList listOfPersons = document.getElementsByTagName("data");
                    if (listOfPersons.getLength() > 0) {

                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;
                        // Shows "Total Amount" followed by the Amount value only on status
                        // "Success"; any other status blanks the label.
                        if (getValue("status", firstPersonElement).equals("Success")) {
                            String name = getValue("Amount", firstPersonElement);

                            tvValidate.setText("Total Amount " + name);
                            tvValidate.setVisibility(View.VISIBLE);
                        }else{
                            tvValidate.setText("");
                        }
                    }

                } catch (Exception ex) {
                    // A parse failure, or getValue throwing because a tag is missing, is shown to
                    // the user as a dialog with the exception message.
                    showCustomDialog(ex.getMessage());
                }
            }
        }
    };
    /**
     * Sends one price query per call; the reply is not parsed here but passed through
     * responseMobile and message 0 to the handler.
     */
    private void mobile_recharge3(String myurl) {
        try {

            WebService webService = new WebService(ActivityTokenPurchase.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);

                }

                @Override
                public void onError() {
                   Toast.makeText(ActivityTokenPurchase.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            webService.execute();

        } catch (Exception ex) {
            // When building or starting the request throws, the exception message is fed to the
            // handler as if it were the reply, so the XML parse normally fails and the handler
            // shows a dialog.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    private void updatedata() {

        // The progress dialog opened here is closed either by parseResult on a reply or by
        // onError.
        customProgress.showProgress(ActivityTokenPurchase.this, getString(R.string.app_name), false);

        String FEED_URL = null;
        try {
            // Sends the credentials, VLE ID, quantity and coupon type title as encoded query
            // parameters; if encoding threw, FEED_URL would stay null and still be passed to
            // WebService.
            FEED_URL =clsVariables.DomailUrl(getApplicationContext()) + "tokenpurchase.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&vleid=" + URLEncoder.encode(name.getText().toString(), "UTF-8") + "&qty=" + URLEncoder.encode(qty.getText().toString(), "UTF-8") + "&type=" + URLEncoder.encode(selectedType, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Make the calling by passing the URL as a string
        WebService webService = new WebService(ActivityTokenPurchase.this, FEED_URL, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {

                parseResult(responseData);

            }

            @Override
            public void onError() {
                customProgress.hideProgress();
                Toast.makeText(ActivityTokenPurchase.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        webService.execute();
    }

    /**
     * Hides the progress dialog first so it closes even when parsing fails; parse errors are only
     * printed and no dialog is shown.
     */
    private void parseResult(String result) {
        customProgress.hideProgress();
        try {
            String strbalance;
            System.out.println("OUTPUT:.........." + result);
            try {

                DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document document = documentBuilder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                document.getDocumentElement().normalize();
                NodeList listOfPersons = document.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {

                    Node firstPersonNode = listOfPersons.item(0);
                    Element firstPersonElement = (Element) firstPersonNode;
                    strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);
                    // On "Success" the returned balance is stored under "Balance" with commit,
                    // which writes synchronously, and the quantity is cleared, which also fires
                    // the TextWatcher and blanks the total.
                    if(strstatus.equals("Success")){
                        strbalance = getValue("balance", firstPersonElement);
                        SharedPreferences.Editor editor = SharedPrefs.edit();
                        editor.putString("Balance", strbalance);
                        editor.commit();
                        qty.setText("");
                    }
                    // The server message is shown whatever the status, so failures reach the user
                    // through the same dialog.
                    showCustomDialog(strmessage);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
     * has no children; if no such element exists, item(0) returns null and the call throws into
     * the caller's catch.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String value = "";
        if (node != null)
            value = nodes.item(0).getNodeValue();
        return value;
    }
    /**
     * Inflates my_dialog with the content view as parent only for layout parameters and without
     * attaching it, then sets the message and shows it in an AlertDialog.
     */
    private void showCustomDialog(String messagetxt) {
// Find and set up the views in the dialog layout
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

// Build and show the dialog

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

// Set click listener for the OK button
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here, by closing the activity; every other item goes to
        // the superclass.
        if (item.getItemId() != android.R.id.home) {
            // If we got here, the user's action was not recognized.
            // Invoke the superclass to handle it.
            return super.onOptionsItemSelected(item);
        }
        // Handle the Up button click
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true allows the options menu to be shown, but no items are added to it.
        return true;
    }
}
