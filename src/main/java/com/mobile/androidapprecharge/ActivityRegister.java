/*
 * Registration screen that checks a mobile number, email, name and username, then sends them as
 * query parameters to a register.aspx endpoint and reports the server's XML reply. A click on the
 * register button validates the fields and starts a worker thread, which builds the URL and calls
 * mobile_recharge2. Its WebService callback stores the reply in responseMobile and posts message 0
 * to handler, which parses the first data element's status and message. On "Success" the form is
 * cleared; any other reply or parse error is shown in a custom dialog. customProgress is created
 * on the click and must exist before handler case 0 or onError runs, because both hide it.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityRegister extends AppCompatActivity {
    EditText etMobile,etEmail,etName,etUsername;
    /**
     * Last raw reply text, or an exception message. It is written by mobile_recharge2 and read by
     * handler cases 0 and 2.
     */
    String responseMobile = "";
    TableLayout teb;
    TextView textView ;
    Button bttnRegister;
    ProgressDialog progressDialog;
    LinearLayout llOne,llTwo,llTwo1;
    /**
     * This span and privacy both open the same ActivityTermAndPrivacy screen.
     */
    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(ActivityRegister.this,ActivityTermAndPrivacy.class));
        }
    };
    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(ActivityRegister.this,ActivityTermAndPrivacy.class));
        }
    };
    CustomProgress customProgress;
    public void setClickableString(String wholeValue, TextView textView,
            String[] clickableValue, ClickableSpan[] clickableSpans) {
        SpannableString spannableString1 = new SpannableString(wholeValue);

        for(int i=0; i<clickableValue.length; i++){
            ClickableSpan clickableSpan = clickableSpans[i];
            String clickString = clickableValue[i];
            int startPosition = wholeValue.indexOf(clickString);
            spannableString1.setSpan(clickableSpan, startPosition, startPosition+clickString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // A transparent highlight stops a coloured block from showing on tap, and
        // LinkMovementMethod is what delivers touches to the ClickableSpans.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString1, TextView.BufferType.SPANNABLE);
    }
    ViewFlipper viewFlipper,viewFlipper1;
    /**
     * Created during field initialisation, so it is bound to the thread constructing the activity.
     * Work posted from the background callback is therefore handled here rather than on the
     * worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  0:
                    // Registration response arrived in responseMobile
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();

                        // getBytes uses the platform default charset to turn the stored reply back
                        // into bytes for the XML parser.
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();
                        // Only the first data element is read. With none, the progress indicator
                        // is hidden and nothing else is shown.
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if(listOfPersons.getLength()>0) {

                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            // getValue throws NullPointerException if a tag is missing; the catch
                            // below turns that into a dialog.
                            String strstatus = getValue("status",firstPersonElement);
                            String strmessage = getValue("message",firstPersonElement);
                            // The comparison is exact and case-sensitive, so "success" goes to the
                            // error dialog.
                            if(strstatus.equals("Success")){
                                Toast.makeText(ActivityRegister.this,strmessage,Toast.LENGTH_LONG).show();
                                etEmail.setText("");
                                etMobile.setText("");
                                etName.setText("");
                                etUsername.setText("");
                                // This runs after the fields are cleared because setText("") fires
                                // the mobile watcher, which sets an error for length 0. Disabling
                                // errors afterwards leaves the empty form unmarked.
                                CustomTextInputLayout.setErrorEnabled(false);
                                CustomTextInputLayout2.setErrorEnabled(false);
                                CustomTextInputLayout3.setErrorEnabled(false);
                                CustomTextInputLayout4.setErrorEnabled(false);

                            }else {
                                showCustomDialog(strmessage);
                            }
                        }



                    }catch (Exception ex){

                        // The dialog shows the exception's own message, which may be null for some
                        // exceptions.
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    progressDialog.dismiss();

                    break;

                case 2:
                    progressDialog.dismiss();
                    // Case 2 renders responseMobile as HTML in a WebView inside an alert with an
                    // OK button that cancels it.
                    WebView wv = new WebView(ActivityRegister.this);
                    wv.loadData(responseMobile, "text/html", "utf-8");
                    AlertDialog alertDialog = new AlertDialog.Builder(ActivityRegister.this).create();
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setView(wv);
                    alertDialog.setIcon(R.drawable.ic_menu_gallery);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;

            }

        }
    };
    /**
     * In order, these wrap the mobile, email, name and username fields, matching the watcher and
     * validation code below.
     */
    private CustomTextInputLayout CustomTextInputLayout,CustomTextInputLayout2,CustomTextInputLayout3,CustomTextInputLayout4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        CustomTextInputLayout = findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2 = findViewById(R.id.CustomTextInputLayout2);
        CustomTextInputLayout3 = findViewById(R.id.CustomTextInputLayout3);
        CustomTextInputLayout4 = findViewById(R.id.CustomTextInputLayout4);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Registration");

        TextView tvtandc = (TextView)findViewById(R.id.tvtandc);
        // The terms_and_policy_register string must contain both phrases exactly, or
        // setClickableString throws.
        setClickableString(getString(R.string.terms_and_policy_register),tvtandc,new String[]{"Terms of Use", "Privacy Policy"},
                new ClickableSpan[]{terms, privacy});

        bttnRegister = (Button)findViewById(R.id.bttnRegister);
        textView = (TextView)findViewById(R.id.textView) ;
        etMobile = (EditText)findViewById(R.id.etMobile) ;
        etEmail = (EditText)findViewById(R.id.etEmail) ;
        etName = (EditText)findViewById(R.id.etName) ;
        etUsername = (EditText)findViewById(R.id.etUsername) ;
        viewFlipper1 = (ViewFlipper) findViewById(R.id.view_flipper1);
        llTwo1 = (LinearLayout) findViewById(R.id.ll_view21);

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        llTwo = (LinearLayout) findViewById(R.id.ll_view2);

        textView.setText("Welcome to "+getString(R.string.app_name));


        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters, not digits. Nine characters set the error, and exactly ten
                // clear and disable it.
                if(s.length() != 10){
                    CustomTextInputLayout.setError("Please enter valid mobile number");
                }else {
                    CustomTextInputLayout.setError(null);
                    CustomTextInputLayout.setErrorEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the email clears its error straight away; the format is checked
                // again only on the next click.
                CustomTextInputLayout2.setError(null);
                CustomTextInputLayout2.setErrorEnabled(false);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout3.setError(null);
                CustomTextInputLayout3.setErrorEnabled(false);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout4.setError(null);
                CustomTextInputLayout4.setErrorEnabled(false);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        bttnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
                        "[a-zA-Z0-9._-]+"+"@"+"[a-zA-Z0-9.-]+"+"\\.+"+"[a-zA-Z]+");
                CustomTextInputLayout.setEnabled(true);
                CustomTextInputLayout2.setEnabled(true);
                CustomTextInputLayout3.setEnabled(true);
                CustomTextInputLayout4.setEnabled(true);

                // Checks stop at the first failing field, so only one error is set per click. The
                // mobile field is only tested for emptiness here; the ten-character rule lives in
                // its watcher.
                if(etMobile.getText().toString().equals("")){
                    CustomTextInputLayout.setError("Please enter valid mobile number");
                }else if(etEmail.getText().toString().equals("")){
                    CustomTextInputLayout2.setError("Please enter valid Email ID");
                }else if(!EMAIL_ADDRESS_PATTERN.matcher(etEmail.getText().toString().trim()).matches())
                {
                    CustomTextInputLayout2.setError("Please enter valid Email ID");
                    CustomTextInputLayout2.setErrorEnabled(true);
                }else if(etName.getText().toString().equals("")){
                    CustomTextInputLayout2.setErrorEnabled(false);
                    CustomTextInputLayout3.setError("Please enter valid Name");
                }else if(etUsername.getText().toString().equals("")){
                    CustomTextInputLayout2.setErrorEnabled(false);
                    CustomTextInputLayout4.setError("Please enter valid Username");
                }
                else {
                    CustomTextInputLayout2.setErrorEnabled(false);
                    // customProgress is only assigned here, and the handler and onError later call
                    // hideProgress on it.
                    customProgress = CustomProgress.getInstance();
                    customProgress.showProgress(ActivityRegister.this, getString(R.string.app_name), false);

                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                String urlData;
                                // Each value is URL-encoded as UTF-8 before being joined to the
                                // configured base URL; for example, a space becomes "+" and "@"
                                // becomes "%40".
                                urlData = clsVariables.DomailUrl(getApplicationContext()) + "register.aspx?Mobile=" + URLEncoder.encode(etMobile.getText().toString(), "UTF-8") + "&Email=" + URLEncoder.encode(etEmail.getText().toString(), "UTF-8") + "&Name=" + URLEncoder.encode(etName.getText().toString(), "UTF-8") + "&Username=" + URLEncoder.encode(etUsername.getText().toString(), "UTF-8");

                                mobile_recharge2(urlData);
                            }
                            catch (Exception ex) {
                                // A failure while building the URL is only printed, so the
                                // progress indicator stays visible.
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                }

            }
        });

        viewFlipper.setInAnimation(this,R.anim.move);
        viewFlipper.setOutAnimation(this,R.anim.move1);
        // showNext moves each flipper once to its next child using the animations set just before.
        viewFlipper.showNext();

        viewFlipper1.setInAnimation(this,R.anim.in_from_right);
        viewFlipper1.setOutAnimation(this,R.anim.out_to_left);
        viewFlipper1.showNext();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu.
        return true;
    }
    /**
     * Runs a WebService request for myurl. On success, the reply is stored and message 0 is posted
     * so parsing and UI updates happen on the handler's thread. If starting the request throws,
     * the exception message is stored and still goes through case 0, where XML parsing of it fails
     * and the error dialog appears.
     */
    private void mobile_recharge2(final String myurl) {

        try {

            new WebService(ActivityRegister.this, myurl, new OnTaskDoneListener() {

                @Override

                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }


                @Override

                public void onError() {
                    // The error path shows a toast and hides the progress directly instead of
                    // going through the handler.
                    Toast.makeText(ActivityRegister.this, "Network Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

            }).execute();

        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Returns the text of the first child of the first element named tag anywhere under element.
     * For example, <status>Success</status> gives "Success", an empty <message/> gives "", and a
     * missing tag makes item(0) null and throws NullPointerException.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String value="";
        if(node!=null)
            value = nodes.item(0).getNodeValue();
        return value;
    }

    private void showCustomDialog(String messagetxt) {

        // The content view is passed only so the inflated layout gets proper layout parameters;
        // attachToRoot is false, and the AlertDialog hosts the view.
        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
         final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The listener is attached after show(), which still works because the button belongs to
        // the already-displayed view; OK only dismisses this dialog.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

}
