/*
 * Checks the code the user types against the otp extra. On a match it saves the sign-in reply from
 * the responseMobile extra into MyPrefs and opens MainActivity. The first data element of the
 * reply is read tag by tag through KEYS, and the whole reply and the credential extras are stored
 * too. The activity then finishes, so Back does not return to it.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import org.w3c.dom.Element;

/** Asks for the code that login.aspx sent, then stores the login reply and subscribes to the topic as ActivityLogin does. */
public class OtpClass extends AppCompatActivity {

    /** Preference key and reply tag of each value that a sign-in stores. */
    private static final String[][] KEYS = {
            {"fail", "f"}, {"success", "s"}, {"pending", "p"}, {"refund", "r"}, {"MinRet", "MinRet"}, {"MaxRet", "MaxRet"},
            {"MinDist", "MinDist"}, {"MaxDist", "MaxDist"}, {"MinSd", "MinSd"}, {"MaxSd", "MaxSd"}, {"MinAPIUser", "MinAPIUser"},
            {"MaxAPIUser", "MaxAPIUser"}, {"MinUser", "MinUser"}, {"MaxUser", "MaxUser"}, {"color", "color"}, {"news", "news"},
            {"pinsecurity", "PINStatus"}, {"KycStatus", "KycStatus"}, {"amobile", "amobile"}, {"aaddress", "aaddress"},
            {"aemail", "aemail"}, {"fType", "fType"}, {"Vleid", "Vleid"}, {"CouponPrice", "CouponPrice"}, {"MaxAmt", "MaxAmt"},
            {"MinAmt", "MinAmt"}, {"EnableGateway", "EnableGateway"}, {"EnableGateway2", "EnableGateway2"},
            {"EnableGateway3", "EnableGateway3"}, {"Balance", "balance"}, {"Balance2", "balance2"}, {"Balance3", "balance3"},
            {"Name", "name"}, {"Mobile", "mobile"}, {"whatsapp", "whatsapp"}, {"Email", "email"}, {"Usertype", "usertype"},
            {"AePSOnboarding", "AePSOnboarding"}, {"AePSservice", "AePSservice"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        EditText etOtp = findViewById(R.id.etOtp);
        Button bttnSubmit = findViewById(R.id.bttnSubmit);
        // There are three outcomes. An empty field or a code that differs from the otp extra sets
        // an error on the field and keeps the user here. Only an exact match saves the reply and
        // moves on.
        bttnSubmit.setOnClickListener(view -> {
            if (etOtp.getText().toString().equals("")) {
                etOtp.setError("Please enter OTP");
            } else if (!etOtp.getText().toString().equals(getIntent().getStringExtra("otp"))) {
                etOtp.setError("Invalid OTP");
            } else {
                String responseMobile = getIntent().getStringExtra("responseMobile");
                XMLParser parser = new XMLParser();
                // Only the first data element is read; every value stored through KEYS comes from
                // it.
                Element data = (Element) parser.getDomElement(responseMobile).getElementsByTagName("data").item(0);
                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                // Each pair stores the tag named second under the key named first. For example,
                // the balance tag is saved as Balance and PINStatus as pinsecurity.
                for (String[] key : KEYS) {
                    editor.putString(key[0], parser.getValue(data, key[1]));
                }
                // The whole reply is also kept under images.
                editor.putString("images", responseMobile);
                editor.putString("Username", getIntent().getStringExtra("Username"));
                editor.putString("Password", getIntent().getStringExtra("Password"));
                editor.putString("Remember", getIntent().getStringExtra("Remember"));
                // commit writes synchronously, so MainActivity and its fragments read the new
                // values, such as whatsapp, as soon as they start.
                editor.commit();
                // The topic is the app's package name. The subscription finishes in the
                // background, so its toast may appear after MainActivity is already showing.
                FirebaseMessaging.getInstance().subscribeToTopic(getApplication().getPackageName())
                        .addOnCompleteListener(task -> Toast.makeText(OtpClass.this, task.isSuccessful()
                                ? "Announcement subscribed successfully" : "Announcement subscription failed", Toast.LENGTH_SHORT).show());
                startActivity(new Intent(OtpClass.this, MainActivity.class));
                // Finishing removes this screen from the back stack.
                finish();
            }
        });
    }
}
