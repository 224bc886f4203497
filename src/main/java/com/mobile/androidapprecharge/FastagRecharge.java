/*
 * Runs a two-step recharge screen for a vehicle number. The fetch button calls getFetch, which
 * sends the stored username and password, the operator code from the launching intent and the
 * typed number to the billinfo endpoint. setFetch parses the XML reply, fills the recycler view
 * with label/value rows taken from the JSON inside its message element, and swaps the fetch button
 * for the recharge button. The recharge button checks the amount and shows a confirmation dialog,
 * whose submit button builds the recharge URL on a new thread and passes it to mobile_recharge2.
 * That reply is stored in responseMobile and handled by the handler as message 1, which saves the
 * returned balance and resets the form.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FastagRecharge extends AppCompatActivity {
    public static final int RequestPermissionCode = 1;
    RecyclerView recyclerview;
    LinearLayout liBilldetails;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    /**
     * Reply text of the last recharge request. mobile_recharge2 writes it and the handler reads
     * it, so it is a field rather than a message argument.
     */
    String responseMobile = "";
    /**
     * Operator code from the launching intent. It is appended without URL encoding to both the
     * fetch and the recharge URLs.
     */
    String opcode = "";
    String no1 = "";
    String operator1 = "";
    TextView tvOperator, tvBalance;
    EditText etMobile, etAmount;
    Button bttnRecharge, bttnFetch;
    /**
     * Label/value rows of the last successful fetch, replaced by a new list on each success.
     */
    public ArrayList<GridItem> gridItems;
    private CustomAdapterFetchLabels customAdapterFetchLabels;
    ProgressDialog progressDialog;
    /**
     * Confirmation dialog of the current recharge. The handler cancels it again after a successful
     * recharge if it is still set.
     */
    AlertDialog alertDialog, dialog1;
    ImageView imgLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastag_recharge);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // Balance, Username and Password are all read from this private preferences file, and the
        // handler writes the new Balance back to it.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("FASTag");

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);
        // The layout supplies its own title text and back image, so the action bar is hidden.
        getSupportActionBar().hide();
        TextView mTitleTextView = (TextView) findViewById(R.id.title_text);
        ImageView imagBack = (ImageView) findViewById(R.id.imgBack);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        // Precondition: Balance must already be stored, because a missing key returns the null
        // default and trim() would then throw. The rupee sign is prefixed to the value.
        tvBalance.setText("\u20B9 " + SharedPrefs.getString("Balance", null).trim());

        mTitleTextView.setText("FASTag");

        imagBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FastagRecharge.this.finish();
            }
        });

        customProgress = CustomProgress.getInstance();
        String title = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        // The title is rendered as HTML and the image is loaded by URL with Picasso. Both are
        // shown again in the confirmation dialog.
        opcode = getIntent().getStringExtra("opcode");

        tvOperator = (TextView) findViewById(R.id.tvOperator);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etAmount = (EditText) findViewById(R.id.etAmount);
        bttnRecharge = (Button) findViewById(R.id.bttnRecharge);
        bttnFetch = (Button) findViewById(R.id.bttnFetch);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        liBilldetails = (LinearLayout) findViewById(R.id.liBilldetails);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        tvOperator.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(imgLogo);

        bttnFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected. Any other text, including spaces, is sent as
                // the number.
                if (etMobile.getText().toString().equals("")) {
                    showCustomDialog("Please Enter Vehicle number");
                    etMobile.requestFocus();
                    return;
                }
                getFetch();
            }
        });


        bttnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etMobile.getText().toString().equals("")) {
                    showCustomDialog("Please enter vehicle number");
                    etMobile.requestFocus();
                    return;
                }
                if (etAmount.getText().toString().equals("")) {
                    showCustomDialog("Please enter amount");
                    etAmount.requestFocus();
                    return;
                }
                // A leading zero rejects amounts such as "0" or "050".
                if (etAmount.getText().toString().startsWith("0")) {
                    showCustomDialog("Please enter valid amount");
                    etAmount.requestFocus();
                    return;
                }

                // The content view is only the parent used to resolve the confirmation layout's
                // parameters. It is not attached, because the attach flag is false.
                ViewGroup viewGroup = findViewById(android.R.id.content);
                Rect displayRectangle = new Rect();
                Window window = FastagRecharge.this.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

                // AlertDialog builder instance to build the alert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(FastagRecharge.this, R.style.NewDialog);

                // set the custom layout
                final View customLayout = LayoutInflater.from(FastagRecharge.this).inflate(R.layout.confirm_recharge, viewGroup, false);

                ImageView imgLogo = customLayout.findViewById(R.id.imgLogo);
                TextView tvOperator = customLayout.findViewById(R.id.tvOperator);
                TextView tvAmount = customLayout.findViewById(R.id.tvAmount);
                TextView tvMobile = customLayout.findViewById(R.id.tvMobile);

                tvOperator.setText(Html.fromHtml(title));
                tvAmount.setText("\u20B9 " + etAmount.getText().toString());
                tvMobile.setText(etMobile.getText().toString());
                Picasso.get().load(image).into(imgLogo);

                // Back and outside touches are ignored, so the dialog closes only through its
                // Cancel or Submit views.
                builder.setCancelable(false);
                builder.setView(customLayout);


                // dialog buttons
                TextView bttnCancel = customLayout.findViewById(R.id.bttnCancel);
                TextView bttnSubmit = customLayout.findViewById(R.id.bttnSubmit);

                // create and show the alert dialog
                dialog1 = builder.create();
                bttnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes before the request starts. The progress
                        // indicator stays up until the handler or onError hides it.
                        dialog1.cancel();
                        customProgress.showProgress(FastagRecharge.this, getString(R.string.title_pleasewait),
                                false);
                        // The URL is assembled on a new thread, which reads both fields and the
                        // stored credentials. An exception while building it is only printed to
                        // the stack trace.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // Username, password and number are URL-encoded. The operator
                                    // code and amount are appended as they are, and circlecode,
                                    // rechargeType and dob carry fixed values.
                                    String myurl = clsVariables.DomailUrl(getApplicationContext()) + "MobRecharge.aspx?UserName="
                                            + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                                            + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                                            + "&circlecode=12"
                                            + "&operatorcode=" + opcode
                                            + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8")
                                            + "&amount=" + etAmount.getText().toString()
                                            + "&rechargeType=FASTag"
                                            + "&dob=na";

                                    mobile_recharge2(myurl);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
                bttnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                dialog1.show();
            }
        });

    }

    /**
     * Shows the progress indicator and requests bill details for the typed number, with the reply
     * going to setFetch. onError only shows a toast and hides the indicator, so the fetch button
     * stays available for another try.
     */
    private void getFetch() {
        try {
            customProgress.showProgress(FastagRecharge.this, getString(R.string.title_pleasewait),
                    false);
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "billinfo.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")
                    + "&operatorcode=" + opcode
                    + "&number=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8");

            new WebService(getApplicationContext(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    setFetch(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(FastagRecharge.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects XML whose first data element holds status and message children. On status Success
     * the message text is itself parsed as JSON with a data array of label/value objects; for
     * example {"data":[{"label":"Name","value":"X"}]} gives one row, Name / X. Any other status
     * shows the message in a dialog, and a reply with no data element changes nothing.
     */
    private void setFetch(String result) {
        customProgress.hideProgress();
        System.out.println(result);
        try {

            DocumentBuilder db = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result
                    .getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {
                Node firstPersonNode = listOfPersons.item(0);

                Element firstPersonElement = (Element) firstPersonNode;
                String strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);

                // This comparison is case-sensitive, unlike the check in the recharge handler.
                if (strstatus.equals("Success")) {
                    gridItems = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(strmessage);
                        JSONArray m_jArry = obj.getJSONArray("data");

                        for (int i = 0; i < m_jArry.length(); i++) {
                            JSONObject jo_inside = m_jArry.getJSONObject(i);
                            String label = jo_inside.getString("label");
                            String value = jo_inside.getString("value");
                            GridItem gridItem = new GridItem();
                            gridItem.setName(label);
                            gridItem.setValue(value);
                            gridItems.add(gridItem);
                        }
                    } catch (JSONException e) {
                        // With malformed JSON, rows added before the error are kept, and the
                        // screen still switches to the recharge state below.
                        e.printStackTrace();
                    }
                    customAdapterFetchLabels = new CustomAdapterFetchLabels(this, gridItems);
                    recyclerview.setAdapter(customAdapterFetchLabels);
                    recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    // The number field is locked so the recharge is sent for the same number whose
                    // details were just fetched.
                    bttnFetch.setVisibility(View.GONE);
                    bttnRecharge.setVisibility(View.VISIBLE);
                    liBilldetails.setVisibility(View.VISIBLE);
                    etMobile.setEnabled(false);
                } else {
                    showCustomDialog(strmessage);
                }
            }
        } catch (Exception ex) {
            // Parse failures are reported by showing the exception message. These include a
            // missing status or message child, which makes getValue throw.
            showCustomDialog(ex.getMessage());
        }
    }

    /**
     * Sends the recharge request. Both a reply and an exception raised while starting the request
     * go into responseMobile and reach the handler as message 1. An exception message is not XML,
     * so the handler's parse fails and that parse error text is shown instead.
     */
    private void mobile_recharge2(final String myurl) {
        try {
            new WebService(FastagRecharge.this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(FastagRecharge.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * activity, which is the main thread. Messages sent from other threads are therefore handled
     * where views may be updated.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0: {
                    customProgress.hideProgress();
                    try {
                        System.out.println("OUTPUT:......." + responseMobile);
                        DocumentBuilder db = DocumentBuilderFactory.newInstance()
                                .newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile
                                .getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);

                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);

                            if (strstatus.equals("Success")) {
                                showCustomDialog(strmessage);
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                }
                // Recharge reply: the same data, status and message layout as the fetch reply,
                // plus a balance child that is read only on success.
                case 1:
                    System.out.println("output: " + responseMobile);
                    customProgress.hideProgress();
                    try {

                        DocumentBuilder db = DocumentBuilderFactory.newInstance()
                                .newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile
                                .getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList listOfPersons = doc.getElementsByTagName("data");

                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);

                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            try {
                                getValue("rechargestatus", firstPersonElement);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Case-insensitive, so "SUCCESS" also counts. A successful reply must
                            // carry a balance child; otherwise getValue throws and the catch shows
                            // the exception message.
                            if (strstatus.equalsIgnoreCase("Success")) {
                                String strbalance = getValue("balance", firstPersonElement);
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("Balance", strbalance);
                                // commit() writes synchronously, so the read on the next line
                                // already sees the new balance.
                                editor.commit();

                                tvBalance.setText("\u20B9 " + SharedPrefs.getString("Balance", null).trim());
                                showCustomDialog(strmessage);
                                // Returns the form to its pre-fetch state, so the next recharge
                                // has to start with a new fetch.
                                etMobile.setEnabled(true);
                                etAmount.setEnabled(true);
                                etMobile.getText().clear();
                                etAmount.getText().clear();
                                bttnFetch.setVisibility(View.VISIBLE);
                                bttnRecharge.setVisibility(View.GONE);
                                liBilldetails.setVisibility(View.GONE);
                                if (dialog1 != null) {
                                    dialog1.cancel();
                                }
                            } else {
                                showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Returns the text of the first child of the first descendant named tag, or an empty string
     * when that element has no children. For <message>Done</message> the result is "Done". A
     * missing tag makes item(0) null and throws NullPointerException, which every caller catches.
     * normalize() beforehand merges adjacent text nodes, so plain text comes back whole.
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
     * Shows the text in the custom dialog layout, and its OK button dismisses only this dialog.
     * Each call builds a new dialog, so several messages can be open at once.
     */
    private void showCustomDialog(final String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);


        final AlertDialog alertDialog = builder.create();

        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * The home item closes the screen, and any other item gets the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
