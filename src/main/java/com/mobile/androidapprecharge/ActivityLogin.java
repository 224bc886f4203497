/*
 * Drives the login screen: it validates the username and password fields, fetches a Firebase
 * instance ID token, and sends both with the device's ANDROID_ID as a query to the server's
 * login.aspx on a background thread. The reply text lands in the shared field responseMobile,
 * followed by a what=0 message to the main-thread handler. The handler parses the reply as XML and
 * then opens the OTP screen, or caches the account settings in the "MyPrefs" preferences and opens
 * MainActivity, or shows the server's message in a dialog. Alongside, onCreate starts a Play
 * in-app update check that onResume and onActivityResult keep pushing as an immediate update, and
 * onCreate must run first because it is where the update manager is created.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityLogin extends AppCompatActivity {

    /**
     * Static, so the last fetched messaging token outlives this activity instance; it is
     * overwritten on every login attempt and set to an empty string when the token fetch fails, in
     * which case the request carries an empty token parameter.
     */
    static String token = "";
    /**
     * Opened on "MyPrefs" in private mode in onCreate; the handler writes the logged-in account's
     * settings here.
     */
    SharedPreferences SharedPrefs;
    ProgressDialog progressDialog;
    EditText etUsername, etPassword;
    Button bttnLogin;
    TextView tvForgot, tvRegister, tvForhotPin;
    CheckBox chkRemember;
    ImageView imgPassword;
    /**
     * Shared progress instance shown when a login request starts; it is hidden by the handler, by
     * the web service's onError, or by the worker thread's catch block.
     */
    CustomProgress customProgress;
    ViewFlipper viewFlipper, viewFlipper1;
    /**
     * Wrap the username and password fields; the login button sets their errors and the text
     * watchers clear them as soon as the user types.
     */
    private CustomTextInputLayout CustomTextInputLayout, CustomTextInputLayout2;
    LinearLayout llOne, llTwo, llTwo1;

    /**
     * Both spans open the same terms-and-privacy screen with no extras, so the two links differ
     * only in which words they cover.
     */
    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
            Intent intent = new Intent(ActivityLogin.this, ActivityTermAndPrivacy.class);
            startActivity(intent);
        }
    };

    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
            Intent intent = new Intent(ActivityLogin.this, ActivityTermAndPrivacy.class);
            startActivity(intent);
        }


    };

    /**
     * Attaches clickableSpans[i] to the first occurrence of clickableValue[i] in wholeValue, so
     * the span array must be at least as long as the value array. Each value must occur in
     * wholeValue, because indexOf would give -1 and setSpan rejects a negative start. For example,
     * wholeValue "Read Terms of Use" with link "Terms of Use" gives start 5 and end 5 + 12 = 17.
     */
    public void setClickableString(String wholeValue, TextView textView, String[] clickableValue, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(wholeValue);
        for (int i = 0; i < clickableValue.length; i++) {
            // set clickableSpans[i] on clickableValue[i] position in spannableString
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = clickableValue[i];
            int startIndexOfLink = wholeValue.indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight stops the pressed link from showing a colored background, and
        // LinkMovementMethod is what routes taps to the spans; without it their onClick never
        // fires.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Login - " + getString(R.string.app_name));
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();

        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        imgPassword = (ImageView) findViewById(R.id.imgPassword);
        // The tag records which icon is showing, because an ImageView cannot report its current
        // drawable resource id; the toggle below reads it to decide which way to switch.
        imgPassword.setTag(R.drawable.ic_hide_password);

        CustomTextInputLayout = findViewById(R.id.CustomTextInputLayout);
        CustomTextInputLayout2 = findViewById(R.id.CustomTextInputLayout2);


        tvForhotPin = findViewById(R.id.tvForhotPin);

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        llTwo = (LinearLayout) findViewById(R.id.ll_view2);

        final TextView tvtandc = (TextView) findViewById(R.id.tvtandc);
        // Both phrases must appear verbatim in the terms_and_policy_login string, otherwise
        // setClickableString throws during onCreate.
        setClickableString(getString(R.string.terms_and_policy_login), tvtandc, new String[]{"Terms of Use", "Privacy Policy"}, new ClickableSpan[]{terms, privacy});
        // onResume relies on this having run, since this is the only place appUpdateManager is
        // assigned.
        checkForAppUpdate();

        viewFlipper1 = (ViewFlipper) findViewById(R.id.view_flipper1);
        llTwo1 = (LinearLayout) findViewById(R.id.ll_view21);


        chkRemember = (CheckBox) findViewById(R.id.chkRemember);
        tvForgot = (TextView) findViewById(R.id.tvForgot);
        // The forgot-password and forgot-PIN links open their screens through the application
        // context with no extras.
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),Forgot.class));
            }
        });

        tvForhotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),ForgotPin.class));
            }
        });

        tvRegister = (TextView) findViewById(R.id.tvRegister);
        bttnLogin = (Button) findViewById(R.id.bttnLogin);


        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getApplicationContext(), ActivityRegister.class);
                startActivity(it);
            }
        });

        imgPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag and resource id are compared as strings because the tag is stored as a boxed
                // Integer. Each branch swaps the input type, the icon and the tag together, then
                // moves the cursor back to the end of the text, since changing the input type can
                // reset the selection.
                if (String.valueOf(imgPassword.getTag()).equals(String.valueOf(R.drawable.ic_hide_password))) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword.setImageResource(R.drawable.ic_show_password);
                    imgPassword.setTag(R.drawable.ic_show_password);
                    etPassword.setSelection(etPassword.length());
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    imgPassword.setTag(R.drawable.ic_hide_password);
                    imgPassword.setImageResource(R.drawable.ic_hide_password);
                    etPassword.setSelection(etPassword.length());
                }
            }
        });

        etUsername.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit clears the error the login button set, so the message disappears once the
            // user starts fixing the field.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout.setError(null);
                CustomTextInputLayout.setErrorEnabled(false);
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CustomTextInputLayout2.setError(null);
                CustomTextInputLayout2.setErrorEnabled(false);
            }
        });
        bttnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The username is checked before the password, so only one error shows per tap;
                // only the empty string is rejected, so a field of spaces passes.
                CustomTextInputLayout.setEnabled(true);
                CustomTextInputLayout2.setEnabled(true);
                if (etUsername.getText().toString().equals("")) {
                    CustomTextInputLayout.setError("Please enter username");
                    return;
                } else if (etPassword.getText().toString().equals("")) {
                    CustomTextInputLayout2.setError("Please enter password");
                    return;
                } else {
                    // The progress dialog stays up across the token fetch and the request until
                    // one of the three hide paths runs.
                    customProgress.showProgress(ActivityLogin.this, getString(R.string.app_name), false);
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {

                            if (!task.isSuccessful()) {
                                Log.w("Login", "getInstanceId failed", task.getException());
                            }
                            // A failed token fetch is only logged; login still proceeds with an
                            // empty token.
                            token = task.isSuccessful() ? task.getResult().getToken() : "";
                            // The request is built and started off the main thread; the result
                            // comes back through responseMobile and the handler.
                            new Thread(() -> {
                                try {


                                    // Username and password are URL-encoded as UTF-8, so a
                                    // password such as "a&b" travels as a%26b and stays one
                                    // parameter; the token and ANDROID_ID are appended as they
                                    // are, and update=true and SerialNoUpdate=false are fixed
                                    // flags.
                                    mobile_recharge2(clsVariables.DomailUrl(getApplicationContext()) + "login.aspx?UserName=" + URLEncoder.encode(etUsername.getText().toString(), "UTF-8")
                                            + "&Password=" + URLEncoder.encode(etPassword.getText().toString(), "UTF-8") + "&update=true&token=" + token + "&SerialNo=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "&SerialNoUpdate=false");


                                } catch (Exception e) {
                                    e.printStackTrace();
                                    customProgress.hideProgress();
                                }
                            }).start();








                        }
                    });

                }
            }
        });

        viewFlipper.setInAnimation(this, R.anim.move);
        viewFlipper.setOutAnimation(this, R.anim.move1);
        // showNext on each flipper plays its in and out animations once, moving from the first
        // child to the second as the screen opens.
        viewFlipper.showNext();

        viewFlipper1.setInAnimation(this, R.anim.in_from_right);
        viewFlipper1.setOutAnimation(this, R.anim.out_to_left);
        viewFlipper1.showNext();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // If an update this app started is still in progress when the screen returns, the
        // immediate update flow is shown again.
        checkNewAppVersionState();
    }

    /**
     * Any value works as long as startAppUpdateImmediate and onActivityResult use the same
     * constant to match the update flow's result.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQ_CODE_VERSION_UPDATE:
                // Any result other than RESULT_OK, including the user cancelling, shows a toast
                // and runs the whole availability check again, so the immediate update prompt
                // keeps returning while an update is available.
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show();
                    // If the update is cancelled or fails,
                    // you can request to start the update again.
                    checkForAppUpdate();
                }
                break;
        }
    }

    /**
     * Replaces appUpdateManager each time it runs, then asks Play for update info asynchronously.
     * Only the success listener acts, and no failure listener is attached, so a failed query does
     * nothing.
     */
    private void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();


        installStateUpdatedListener = new
                InstallStateUpdatedListener() {
                    @Override
                    public void onStateUpdate(InstallState state) {
                        state.installStatus();
                    }
                };


        // Starts an immediate update when one is available and allowed.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE )) {


                startAppUpdateImmediate(appUpdateInfo);

            }
        });
    }

    /**
     * Launches Play's full-screen update flow for this activity, and its outcome arrives in
     * onActivityResult under REQ_CODE_VERSION_UPDATE. A SendIntentException is only printed, so no
     * retry happens on that path.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                    AppUpdateType.IMMEDIATE,


                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    // Only an update this app already started is resumed here; a newly available
                    // update is left to checkForAppUpdate.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        startAppUpdateImmediate(appUpdateInfo);
                    }
                });
    }


    /**
     * Reads the installed versionName from the package manager, prints it to standard output, and
     * hands it with this activity to a new Versionchecker, which is then executed.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        System.out.println(currentVersion);
        new Versionchecker(currentVersion, this).execute();
    }

    /**
     * Hands the URL to WebService, whose reply is stored in responseMobile before message 0 is
     * sent. If building or starting the service throws, the exception message is sent down the
     * same path, and the handler tries to parse it like a reply.
     */
    private void mobile_recharge2(String myurl) {
        try {

            // The query carries the credentials, so only the address part is printed
            int queryStart = myurl.indexOf('?');
            System.out.println("url:....." + (queryStart >= 0 ? myurl.substring(0, queryStart) : myurl));

            WebService ws = new WebService(this, myurl, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    // Order matters here: the field must hold the reply before the message is
                    // queued, because the handler reads it only when message 0 arrives.
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityLogin.this, "Network Error!", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            });
            ws.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }




    /**
     * Holds the latest raw reply, shared between the request callback and the handler; the OTP
     * branch forwards it whole and the success branch stores it under "images".
     */
    String responseMobile = "";
    /**
     * Created with the no-argument constructor during field initialisation, which binds the
     * handler to the looper of the thread constructing the activity, the main thread. So
     * handleMessage may touch views even though messages are sent from elsewhere.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // The progress is hidden first so that every outcome below, including the
                    // early return on a reply with no data element, leaves no spinner behind.
                    customProgress.hideProgress();
                    String strstatus, message, balance, balance2, balance3, Otp, EnableGateway2, strusertype, whatsapp, name, mobile, amobile, aaddress, aemail, v, f, p, r, color, news, MinRet, MaxRet, MinDist, MaxDist, MinSd, MaxSd, MinApi, MaxApi, MinUser, MaxUser, images, pinsecurity, KycStatus, fType, Vleid, CouponPrice, MinAmt, MaxAmt;
                    String email = "";String AePSOnboarding="false";String AePSservice="false";
                    String EnableGateway="False";String EnableGateway3="False";
                    try {
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        // Parses the reply bytes in the platform default charset and uses only the
                        // first data element; a reply with none returns silently with nothing
                        // shown to the user.
                        Document doc = db.parse(new org.xml.sax.InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() <= 0) {
                            return;
                        }
                        Node firstPersonNode = listOfPersons.item(0);
                        Element firstPersonElement = (Element) firstPersonNode;

                        // getValue throws when a tag is absent, so a reply lacking status or
                        // message, or on success any field read without its own try, drops to the
                        // outer catch and the error dialog. Only balance3, AePSOnboarding and
                        // AePSservice have fallbacks.
                        strstatus = getValue("status", firstPersonElement);
                        message = getValue("message", firstPersonElement);

                        // Only the exact string "Success" counts; any other status shows the
                        // server's message in the dialog.
                        if (strstatus.equals("Success")) {
                            String askotp = getValue("askotp", firstPersonElement);

                            // With askotp equal to "yes", nothing is saved to preferences; the OTP
                            // value, the raw reply, the remember flag and the typed credentials go
                            // to OtpClass as extras, and this screen closes.
                            if (askotp.equals("yes")) {
                                Otp = getValue("otp", firstPersonElement);

                                Intent i = new Intent(ActivityLogin.this, OtpClass.class);
                                i.putExtra("otp", Otp);
                                i.putExtra("responseMobile", responseMobile);
                                if (chkRemember.isChecked()) {
                                    i.putExtra("Remember", "On");
                                } else {
                                    i.putExtra("Remember", "Off");
                                }
                                i.putExtra("Username", etUsername.getText().toString());
                                i.putExtra("Password", etPassword.getText().toString());

                                Toast.makeText(ActivityLogin.this, message, Toast.LENGTH_SHORT).show();
                                startActivity(i);
                                finish();
                            } else {

                                balance = getValue("balance", firstPersonElement);
                                balance2 = getValue("balance2", firstPersonElement);
                                try {
                                    // A missing balance3 tag becomes "0" instead of failing the
                                    // login.
                                    balance3 = getValue("balance3", firstPersonElement);
                                }catch (Exception ex){
                                    balance3="0";
                                }

                                EnableGateway2 = getValue("EnableGateway2", firstPersonElement);

                                strusertype = getValue("usertype", firstPersonElement);
                                email = getValue("email", firstPersonElement);
                                whatsapp = getValue("whatsapp", firstPersonElement);
                                name = getValue("name", firstPersonElement);
                                mobile = getValue("mobile", firstPersonElement);
                                f = getValue("f", firstPersonElement);
                                // Tag s is read into v and stored as "success", while f, p and r
                                // are stored as "fail", "pending" and "refund".
                                v = getValue("s", firstPersonElement);
                                p = getValue("p", firstPersonElement);
                                r = getValue("r", firstPersonElement);
                                MinRet = getValue("MinRet", firstPersonElement);
                                MaxRet = getValue("MaxRet", firstPersonElement);
                                MinDist = getValue("MinDist", firstPersonElement);
                                MaxDist = getValue("MaxDist", firstPersonElement);
                                MinSd = getValue("MinSd", firstPersonElement);
                                MaxSd = getValue("MaxSd", firstPersonElement);
                                MinApi = getValue("MinAPIUser", firstPersonElement);
                                MaxApi = getValue("MaxAPIUser", firstPersonElement);
                                MinUser = getValue("MinUser", firstPersonElement);
                                MaxUser = getValue("MaxUser", firstPersonElement);
                                pinsecurity = getValue("PINStatus", firstPersonElement);
                                KycStatus = getValue("KycStatus", firstPersonElement);
                                amobile = getValue("amobile", firstPersonElement);
                                aaddress = getValue("aaddress", firstPersonElement);
                                aemail = getValue("aemail", firstPersonElement);
                                color = getValue("color", firstPersonElement);
                                news = getValue("news", firstPersonElement);

                                // images receives the whole raw reply rather than one tag's value,
                                // so it is stored as XML text.
                                images = responseMobile;
                                fType = getValue("fType", firstPersonElement);
                                CouponPrice = getValue("CouponPrice", firstPersonElement);
                                Vleid = getValue("Vleid", firstPersonElement);
                                MaxAmt = getValue("MaxAmt", firstPersonElement);
                                MinAmt = getValue("MinAmt", firstPersonElement);
                                EnableGateway=getValue("EnableGateway",firstPersonElement);
                                EnableGateway3=getValue("EnableGateway3",firstPersonElement);
                                try {
                                    AePSOnboarding=getValue("AePSOnboarding",firstPersonElement);
                                }catch (Exception e){
                                    AePSOnboarding="false";
                                }

                                try {
                                    AePSservice=getValue("AePSservice",firstPersonElement);
                                }catch (Exception e){
                                    AePSservice="false";
                                }






                                // Keys are case-sensitive and partly differ from the tag names,
                                // for example MaxAPIUser read into MaxApi and usertype stored as
                                // Usertype. commit writes synchronously, so the values are
                                // persisted before MainActivity is started.
                                SharedPreferences.Editor editor = SharedPrefs.edit();
                                editor.putString("fail", f);
                                editor.putString("success", v);
                                editor.putString("pending", p);
                                editor.putString("MinRet", MinRet);
                                editor.putString("MaxRet", MaxRet);
                                editor.putString("MinDist", MinDist);
                                editor.putString("MaxDist", MaxDist);
                                editor.putString("MinSd", MinSd);
                                editor.putString("MaxSd", MaxSd);

                                editor.putString("MinAPIUser", MinApi);
                                editor.putString("MaxAPIUser", MaxApi);
                                editor.putString("MinUser", MinUser);
                                editor.putString("MaxUser", MaxUser);
                                editor.putString("refund", r);
                                editor.putString("color", color);
                                editor.putString("news", news);
                                editor.putString("images", images);
                                editor.putString("news", news);
                                editor.putString("pinsecurity", pinsecurity);
                                editor.putString("KycStatus", KycStatus);
                                editor.putString("amobile", amobile);
                                editor.putString("aaddress", aaddress);
                                editor.putString("aemail", aemail);
                                editor.putString("fType", fType);
                                editor.putString("Vleid", Vleid);
                                editor.putString("CouponPrice", CouponPrice);
                                editor.putString("MaxAmt", MaxAmt);
                                editor.putString("MinAmt", MinAmt);
                                editor.putString("EnableGateway",EnableGateway);
                                // The typed username and password are stored whatever the Remember
                                // box says; only the Remember value itself records the checkbox as
                                // On or Off.
                                editor.putString("Username", etUsername.getText().toString());
                                editor.putString("Password", etPassword.getText().toString());

                                if (chkRemember.isChecked()) {
                                    editor.putString("Remember", "On");
                                } else {
                                    editor.putString("Remember", "Off");
                                }

                                editor.putString("Balance", balance);
                                editor.putString("Balance2", balance2);
                                editor.putString("Balance3", balance3);
                                editor.putString("EnableGateway2",EnableGateway2);
                                editor.putString("EnableGateway3",EnableGateway3);

                                editor.putString("Name", name);

                                editor.putString("Mobile", mobile);
                                editor.putString("whatsapp", whatsapp);
                                editor.putString("Email", email);
                                editor.putString("Usertype", strusertype);
                                editor.putString("AePSOnboarding",AePSOnboarding);
                                editor.putString("AePSservice",AePSservice);
                                editor.commit();
                                // Subscribes to a messaging topic named after the application
                                // package; the outcome only decides which toast is shown.
                                FirebaseMessaging.getInstance().subscribeToTopic(getApplication().getPackageName())
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                String msg = "Announcement subscribed successfully";
                                                if (!task.isSuccessful()) {
                                                    msg = "Announcement subscription failed";
                                                }
                                                Toast.makeText(ActivityLogin.this, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                Toast.makeText(ActivityLogin.this, message, Toast.LENGTH_LONG).show();
                                // finish is called before startActivity, but the launch still
                                // proceeds, so MainActivity replaces this screen. Its six extras
                                // repeat values that were just saved in preferences.
                                finish();
                                Intent intent = new Intent(ActivityLogin.this, MainActivity.class);
                                intent.putExtra("fail", f);
                                intent.putExtra("success", v);
                                intent.putExtra("pending", p);
                                intent.putExtra("refund", r);
                                intent.putExtra("color", color);
                                intent.putExtra("news", news);
                                startActivity(intent);
                            }

                        } else {
                            showCustomDialog(message);
                        }

                    } catch (Exception ex) {
                        // Any parse error or missing-tag exception lands here, and its message,
                        // which may be null, is shown in the dialog.
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 1:
                    progressDialog.dismiss();
                    break;
                case 2:
                    progressDialog.dismiss();
                    // Shows responseMobile as an HTML page inside a WebView, in an alert whose
                    // single OK button cancels it.
                    WebView wv = new WebView(ActivityLogin.this);
                    wv.loadData(responseMobile, "text/html", "utf-8");
                    AlertDialog alertDialog = new AlertDialog.Builder(ActivityLogin.this).create();
                    alertDialog.setTitle(R.string.app_name);
                    alertDialog.setView(wv);
                    alertDialog.setIcon(R.drawable.ic_menu_gallery);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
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
     * Reads the stream as UTF-8 in 4096-character chunks until read returns -1 and returns
     * everything joined; an empty stream yields an empty string. The stream is not closed here, so
     * the caller keeps ownership of it.
     */
    public static String getStringFromInputStream(InputStream stream) throws IOException {
        int n = 0;
        char[] buffer = new char[1024 * 4];
        InputStreamReader reader = new InputStreamReader(stream, "UTF8");
        StringWriter writer = new StringWriter();
        while (-1 != (n = reader.read(buffer))) writer.write(buffer, 0, n);
        return writer.toString();
    }

    /**
     * Returns the value of the first child node of the first descendant element named tag, e.g.
     * <balance>12.50</balance> gives "12.50" and an empty <balance/> gives "". When no such
     * element exists, item(0) is null and the call throws NullPointerException, which the callers'
     * try blocks catch. If the first child is an element rather than text, getNodeValue returns
     * null.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);

        String value = "";
        if (node != null) {
            value = nodes.item(0).getNodeValue();
        }

        return value;

    }

    /**
     * Inflates my_dialog against the content view only for its layout parameters, because
     * attachToRoot is false, then sets the text and wires OK to dismiss. The listener is set after
     * show and still works, because it captures the final dialog reference.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        // Create the AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }

        });

    }

}
