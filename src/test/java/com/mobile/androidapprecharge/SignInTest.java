/*
 * Exercises sign-in, OTP, password visibility, terms links and registration under Robolectric.
 * Each test stages replies on the TestBackend rule and checks what was sent, what was stored in
 * MyPrefs, what was shown and which screen was started. signInWith is the shared path: it stages a
 * login reply, fills the form, clicks login, waits for the login screen to finish and returns the
 * intent it started, so callers can tell the dashboard from the OTP screen. expect checks pairs of
 * names and values against any lookup, such as query parameters, preferences or intent extras.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.TestBackend.data;
import static com.mobile.androidapprecharge.TestBackend.idleUntil;
import static com.mobile.androidapprecharge.TestBackend.loginReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.SAXException;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Takes alternating names and expected values, so the array must hold pairs. Each name doubles
     * as the assertion message, so a failure reports which key differed.
     */
    private static void expect(Function<String, String> get, String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            assertEquals(namesAndValues[i], namesAndValues[i + 1], get.apply(namesAndValues[i]));
        }
    }

    /**
     * Clicks and returns the class name of the next started activity, or null if none was started.
     * getNextStartedActivity consumes the queue, so each call sees only activities started since
     * the last read.
     */
    private static String clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Errors are read from the CustomTextInputLayout wrapper rather than the EditText, so null
     * means no error is shown.
     */
    private static CharSequence error(Activity a, int id) {
        return ((CustomTextInputLayout) a.findViewById(id)).getError();
    }

    private static String dialogText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvDialogText)).getText().toString();
    }

    /**
     * The same preferences file the screens store the login reply in, and the one the tests clear
     * and compare.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh login screen and fills it. The remember flag sets the checkbox that is stored
     * as Remember On or Off.
     */
    private static ActivityLogin login(String user, String password, boolean remember) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.etUsername, user);
        type(login, R.id.etPassword, password);
        ((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(remember);
        return login;
    }

    /**
     * The reply is staged before the click. Right after the click nothing has started yet and the
     * progress dialog is showing. Once the login screen finishes, the dialog is gone and the next
     * started activity is the result.
     */
    private Intent signInWith(String reply, boolean remember) {
        backend.reply("login.aspx", reply);
        ActivityLogin login = login("ravi", "pass word&1", remember);
        assertNull(clicked(login, R.id.bttnLogin));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(login::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void loginSendsTheCredentialsStoresTheReplyAndOpensTheDashboard() {
        // With remember checked, the credentials and Remember On are stored. A password containing
        // a space and an ampersand arrives unchanged as a query parameter.
        Intent next = signInWith(loginReply("Retailer", "no", ""), true);
        // The token is read from the same FirebaseInstanceId the screen uses rather than being
        // written out.
        expect(backend.request("login.aspx")::queryParameter, "UserName", "ravi", "Password", "pass word&1", "update", "true",
                "token", FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), "SerialNoUpdate", "false");
        expect(name -> prefs().getString(name, null), "Username", "ravi", "Password", "pass word&1", "Remember", "On",
                "Balance", "500.00", "Usertype", "Retailer", "color", "#1565C0", "news", "Welcome news");
        assertTrue(ShadowToast.showedToast("Announcement subscribed successfully"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginRejectsEmptyFieldsAndReportsNetworkServerAndParserErrors() throws Exception {
        // An empty username is reported on the first layout. Filling it in clears that error and
        // moves the complaint to the password layout, with no request sent.
        ActivityLogin login = login("", "", false);
        clicked(login, R.id.bttnLogin);
        assertEquals("Please enter username", error(login, R.id.CustomTextInputLayout));
        type(login, R.id.etUsername, "ravi");
        clicked(login, R.id.bttnLogin);
        assertNull(error(login, R.id.CustomTextInputLayout));
        assertEquals("Please enter password", error(login, R.id.CustomTextInputLayout2));
        assertNull(backend.request("login.aspx"));

        // With no reply staged the request fails: a Network Error! toast appears and the progress
        // dialog is dismissed.
        type(login, R.id.etPassword, "wrong");
        clicked(login, R.id.bttnLogin);
        idleUntil(() -> "Network Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A Failure status shows the server's message in the dialog.
        backend.reply("login.aspx", data("status", "Failure", "message", "Invalid username or password"));
        clicked(login, R.id.bttnLogin);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("wrong", backend.request("login.aspx").queryParameter("Password"));
        assertEquals("Invalid username or password", dialogText());

        // A body that is not XML makes parsing fail, and the dialog shows the parser's own
        // message.
        backend.reply("login.aspx", "Server busy");
        // The earlier dialog is kept so the wait can tell the new dialog apart from it.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        clicked(login, R.id.bttnLogin);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        // The expected text is taken from the same parser failing on the same body rather than
        // written out.
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream("Server busy".getBytes()));
        } catch (SAXException parserError) {
            assertEquals(parserError.getMessage(), dialogText());
        }
        // None of the failed attempts stored anything or opened a screen.
        assertTrue(prefs().getAll().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginAsksForTheOtpAndTheRightCodeStoresTheReplyAsLoginDoes() {
        // A normal login with the same role is recorded first as the baseline, and then the
        // preferences are cleared.
        signInWith(loginReply("Distributor", "no", ""), false);
        Map<String, ?> byLogin = new HashMap<>(prefs().getAll());
        prefs().edit().clear().commit();

        // With the OTP flag set, login stores nothing and opens OtpClass. It passes the code, the
        // raw reply and the credentials as extras, with Remember Off because the box was
        // unchecked.
        String reply = loginReply("Distributor", "yes", "");
        Intent otp = signInWith(reply, false);
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(OtpClass.class.getName(), otp.getComponent().getClassName());
        expect(otp::getStringExtra, "otp", "4321", "responseMobile", reply, "Remember", "Off",
                "Username", "ravi", "Password", "pass word&1");

        OtpClass screen = Robolectric.buildActivity(OtpClass.class, otp).setup().get();
        EditText etOtp = screen.findViewById(R.id.etOtp);
        // Empty and wrong codes each set a field error, start nothing, and store nothing.
        assertNull(clicked(screen, R.id.bttnSubmit));
        assertEquals("Please enter OTP", etOtp.getError().toString());
        etOtp.setText("1234");
        assertNull(clicked(screen, R.id.bttnSubmit));
        assertEquals("Invalid OTP", etOtp.getError().toString());
        assertTrue(prefs().getAll().isEmpty());
        etOtp.setText("4321");
        // The toast log is reset so that the subscribed check can only match a toast shown during
        // the OTP step.
        ShadowToast.reset();
        assertEquals(MainActivity.class.getName(), clicked(screen, R.id.bttnSubmit));
        idleUntil(screen::isFinishing);
        // The OTP path stores the same values as login, except that images holds the whole raw
        // reply. images is removed from both maps before they are compared.
        Map<String, ?> byOtp = new HashMap<>(prefs().getAll());
        assertEquals(reply, byOtp.remove("images"));
        byLogin.remove("images");
        assertEquals(byLogin, byOtp);
        assertTrue(ShadowToast.showedToast("Announcement subscribed successfully"));
    }

    /**
     * Finds the clickable span covering label, checks that it covers exactly the label, clicks it,
     * and returns the activity it started. The movement method check confirms the spans can
     * receive taps. The label must occur in the text.
     */
    private static String openedBySpan(Activity from, String label) {
        TextView tv = from.findViewById(R.id.tvtandc);
        assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) tv.getText();
        int at = text.toString().indexOf(label);
        ClickableSpan span = text.getSpans(at, at + label.length(), ClickableSpan.class)[0];
        assertEquals(label, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        span.onClick(tv);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void passwordEyeTogglesAndLinksOpenTheirScreens() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        EditText password = login.findViewById(R.id.etPassword);
        ImageView eye = login.findViewById(R.id.imgPassword);
        // The first tap sets the bare password variation and the show icon. The second tap
        // restores class text with the password variation and the hide icon.
        eye.performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.ic_show_password, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(R.drawable.ic_hide_password, shadowOf(eye.getDrawable()).getCreatedFromResId());

        // Each of the three text links starts its own screen.
        assertEquals(Forgot.class.getName(), clicked(login, R.id.tvForgot));
        assertEquals(ForgotPin.class.getName(), clicked(login, R.id.tvForhotPin));
        assertEquals(ActivityRegister.class.getName(), clicked(login, R.id.tvRegister));
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        // The login and register screens both carry the same terms text with two spans.
        for (Activity screen : new Activity[]{login, register}) {
            assertEquals(ActivityTermAndPrivacy.class.getName(), openedBySpan(screen, "Terms of Use"));
            assertEquals(ActivityTermAndPrivacy.class.getName(), openedBySpan(screen, "Privacy Policy"));
        }
    }

    /**
     * Returns an empty string while the fragment's view does not exist yet, so the wait can poll
     * without failing.
     */
    private static String page(Fragment fragment) {
        return fragment.getView() == null ? "" : ((TextView) fragment.getView().findViewById(R.id.tvData)).getText().toString();
    }

    @Test
    public void termsAndPrivacyTabsLoadTheirPagesFromTheSiteRoot() {
        // The tabs render HTML as text, so the tags drop out and &amp; becomes &.
        backend.reply("shalihadthne.html", "<h2>Terms</h2><p>Use it fairly &amp; well</p>");
        backend.reply("shalihadthrcneapp.html", "<p>We keep your <b>data</b> safe</p>");
        ActivityTermAndPrivacy screen = Robolectric.buildActivity(ActivityTermAndPrivacy.class).setup().get();
        TabsPagerAdapter pages = (TabsPagerAdapter) ((ViewPager) screen.findViewById(R.id.viewPager)).getAdapter();
        idleUntil(() -> page(pages.getItem(0)).length() > 0 && page(pages.getItem(1)).length() > 0);
        assertEquals("Terms\n\nUse it fairly & well", page(pages.getItem(0)).trim());
        assertEquals("We keep your data safe", page(pages.getItem(1)).trim());
        // Both pages are fetched straight from the site root, with no folder before the file name.
        assertEquals("/shalihadthne.html", backend.request("shalihadthne.html").encodedPath());
        assertEquals("/shalihadthrcneapp.html", backend.request("shalihadthrcneapp.html").encodedPath());
    }

    private static void fill(Activity a, String mobile, String email, String name, String username) {
        type(a, R.id.etMobile, mobile);
        type(a, R.id.etEmail, email);
        type(a, R.id.etName, name);
        type(a, R.id.etUsername, username);
    }

    @Test
    public void registerSendsTheFormAndEmptiesItOnSuccess() {
        backend.reply("register.aspx", data("status", "Success", "message", "Registration successful"));
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        // A username containing an ampersand checks that the form value arrives intact.
        fill(register, "9800000123", "new.user@example.com", "New User", "new&user");
        clicked(register, R.id.bttnRegister);
        idleUntil(() -> "Registration successful".equals(ShadowToast.getTextOfLatestToast()));
        expect(backend.request("register.aspx")::queryParameter, "Mobile", "9800000123", "Email", "new.user@example.com",
                "Name", "New User", "Username", "new&user");
        // On success every field is emptied and no layout keeps an error.
        int[] fields = {R.id.etMobile, R.id.etEmail, R.id.etName, R.id.etUsername};
        int[] layouts = {R.id.CustomTextInputLayout, R.id.CustomTextInputLayout2, R.id.CustomTextInputLayout3, R.id.CustomTextInputLayout4};
        for (int i = 0; i < 4; i++) {
            assertEquals(0, ((EditText) register.findViewById(fields[i])).length());
            assertNull(error(register, layouts[i]));
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerFlagsEachBadFieldAndShowsTheServersMessage() {
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        // An empty form fails first on the mobile number.
        clicked(register, R.id.bttnRegister);
        assertEquals("Please enter valid mobile number", error(register, R.id.CustomTextInputLayout));
        // Each row gives an email, a name and a username, then the layout and the message
        // expected. An address with no dot after the @ fails the email check. A multi-part address
        // passes it and the empty name fails. Then only the username is empty.
        Object[][] steps = {
                {"ravi@mail", "", "", R.id.CustomTextInputLayout2, "Please enter valid Email ID"},
                {"Ravi.K@mail-2.example.co.in", "", "", R.id.CustomTextInputLayout3, "Please enter valid Name"},
                {"ravi@mail.com", "Ravi", "", R.id.CustomTextInputLayout4, "Please enter valid Username"}};
        for (Object[] step : steps) {
            fill(register, "9800000123", (String) step[0], (String) step[1], (String) step[2]);
            clicked(register, R.id.bttnRegister);
            assertEquals(step[4], error(register, (Integer) step[3]));
        }
        assertNull(backend.request("register.aspx"));
        // The mobile error follows typing without a click: five and eleven digits both fail, and
        // ten digits clears it.
        for (String mobile : new String[]{"98000", "98000001234"}) {
            type(register, R.id.etMobile, mobile);
            assertEquals("Please enter valid mobile number", error(register, R.id.CustomTextInputLayout));
        }
        type(register, R.id.etMobile, "9800000123");
        assertNull(error(register, R.id.CustomTextInputLayout));

        // With a valid form and no reply staged, the request fails with a toast. Then a Failure
        // reply's message is shown in the dialog.
        type(register, R.id.etUsername, "retailer");
        clicked(register, R.id.bttnRegister);   // no reply: the request fails
        idleUntil(() -> "Network Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend.reply("register.aspx", data("status", "Failure", "message", "Username already exists"));
        clicked(register, R.id.bttnRegister);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("retailer", backend.request("register.aspx").queryParameter("Username"));
        assertEquals("Username already exists", dialogText());
    }
}
