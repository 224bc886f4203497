/*
 * Robolectric tests for SelectOperator and FastagRecharge, run against TestBackend. Each test
 * registers a canned reply for a named .aspx page, drives the screen by clicks, and reads back the
 * request the backend recorded. Each test signs in as a Retailer whose stored balance is 500.00,
 * so balance changes show in both the view and the preferences. Replies are registered before the
 * click that sends the request, and idleUntil runs the main looper until the asynchronous result
 * is visible.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.TestBackend.data;
import static com.mobile.androidapprecharge.TestBackend.element;
import static com.mobile.androidapprecharge.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs the activities, dialogs and toasts on the JVM, with shadows to inspect them.
 */
@RunWith(RobolectricTestRunner.class)
public class FastagRechargeTest {
    /**
     * JUnit makes a new test instance per test method, so each test starts with its own backend
     * and no replies left over from another test.
     */
    @Rule
    public TestBackend backend = new TestBackend();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Keeps the preferences so tests can check the Balance that the screen writes after a
        // recharge.
        prefs = TestBackend.signIn("Retailer");
        // Picasso.get() takes its context from this provider; the operator rows load their logos
        // through it.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.mobile.androidapprecharge.com.squareup.picasso");
    }

    /**
     * Opens FastagRecharge with the same three extras that SelectOperator passes; setup() takes it
     * through create, start and resume.
     */
    private FastagRecharge open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastagRecharge.class)
                .putExtra("title", "ICICI Bank FASTag").putExtra("image", "http://localhost:8095/images/op-ICF.png").putExtra("opcode", "ICF");
        return Robolectric.buildActivity(FastagRecharge.class, intent).setup().get();
    }

    /**
     * Returns the message of the alert dialog now showing, or null when none is showing, so null
     * means no message dialog is up.
     */
    private static String shown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tvDialogText)).getText().toString() : null;
    }

    /**
     * Idles once after the click so the work the click posted runs before the test checks the
     * result.
     */
    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    /**
     * Checks both paths of SelectOperator: the request parameters and rows for a FASTag list, then
     * the toast for any other type.
     */
    @Test
    public void selectOperatorListsTheTypeAndOpensFastagRecharge() {
        // Two rows in reply order, so position 1 is the second operator.
        backend.reply("getoperators.aspx", "<root>" + element("Recharge", "OperatorName", "ICICI Bank FASTag", "OperatorCode", "ICF", "Logo", "http://x/icf.png")
                + element("Recharge", "OperatorName", "HDFC Bank FASTag", "OperatorCode", "HDF", "Logo", "http://x/hdf.png") + "</root>");
        SelectOperator select = Robolectric.buildActivity(SelectOperator.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectOperator.class).putExtra("rechargetype", "FASTag")).setup().get();
        ListView list = select.findViewById(R.id.listView);
        // The adapter is set only after the reply is parsed, so a non-null adapter means both rows
        // are in.
        idleUntil(() -> list.getAdapter() != null);
        HttpUrl sent = backend.request("getoperators.aspx");
        assertEquals("FASTag", sent.queryParameter("rechargetype"));
        assertEquals("ravi", sent.queryParameter("UserName"));
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes getView inflate a fresh row, independent of what the list has
        // laid out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("HDFC Bank FASTag", ((TextView) row.findViewById(R.id.tvOperator)).getText().toString());

        // Position 1 must send the second row's name, logo and code as the title, image and opcode
        // extras.
        list.performItemClick(row, 1, 1);
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(FastagRecharge.class.getName(), next.getComponent().getClassName());
        assertEquals("HDFC Bank FASTag", next.getStringExtra("title"));
        assertEquals("http://x/hdf.png", next.getStringExtra("image"));
        assertEquals("HDF", next.getStringExtra("opcode"));

        // A screen opened for another type lists the same registered reply, but tapping a row must
        // start nothing.
        SelectOperator dth = Robolectric.buildActivity(SelectOperator.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectOperator.class).putExtra("rechargetype", "DTH")).setup().get();
        ListView dthList = dth.findViewById(R.id.listView);
        idleUntil(() -> dthList.getAdapter() != null);
        // A null view is enough because the click handler only uses the position.
        dthList.performItemClick(null, 0, 0);
        assertNull(shadowOf(dth).getNextStartedActivity());
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A successful fetch turns each label/value pair into a row, hides Fetch, shows Recharge and
     * the details, and locks the number.
     */
    @Test
    public void fetchListsTheBillAndLocksTheNumber() {
        FastagRecharge screen = open();
        // The action bar is hidden; the screen shows its own "FASTag" title view instead.
        assertFalse(screen.getSupportActionBar().isShowing());
        assertEquals("FASTag", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        // The balance shown comes from the signed-in preferences, with the rupee sign.
        assertEquals("\u20B9 500.00", screen.tvBalance.getText().toString());

        // The message is a JSON text whose data array holds one label/value object per bill row;
        // two objects mean two rows.
        backend.reply("billinfo.aspx", data("status", "Success", "message",
                "{\"data\":[{\"label\":\"Customer Name\",\"value\":\"Ravi Kumar\"},{\"label\":\"Tag Status\",\"value\":\"Active\"}]}"));
        screen.etMobile.setText("MH12AB1234");
        screen.bttnFetch.performClick();
        // The Recharge button turning visible is the signal that the bill reply has been applied.
        idleUntil(() -> screen.bttnRecharge.getVisibility() == View.VISIBLE);
        HttpUrl sent = backend.request("billinfo.aspx");
        assertEquals("ICF", sent.queryParameter("operatorcode"));
        assertEquals("MH12AB1234", sent.queryParameter("number"));
        // The password with a space must arrive intact, which shows the screen encodes its
        // parameters.
        assertEquals("pass word", sent.queryParameter("Password"));

        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        // A RecyclerView builds its children only after it is measured and laid out; without this
        // findViewByPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(2, rows.getAdapter().getItemCount());
        View second = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("Tag Status", ((TextView) second.findViewById(R.id.tvLabel)).getText().toString());
        assertEquals("Active", ((TextView) second.findViewById(R.id.tvValue)).getText().toString());
        assertEquals(View.GONE, screen.bttnFetch.getVisibility());
        assertEquals(View.VISIBLE, screen.liBilldetails.getVisibility());
        assertFalse(screen.etMobile.isEnabled());
    }

    /**
     * An empty number is caught on the device with no request sent. A Failure reply's message is
     * shown as sent, and the screen stays ready for another fetch.
     */
    @Test
    public void fetchNeedsANumberAndShowsAFailure() {
        FastagRecharge screen = open();
        screen.bttnFetch.performClick();
        assertEquals("Please Enter Vehicle number", shown());
        assertNull(backend.request("billinfo.aspx"));

        backend.reply("billinfo.aspx", data("status", "Failure", "message", "No ICICI Bank FASTag account found for XX1"));
        screen.etMobile.setText("XX1");
        screen.bttnFetch.performClick();
        // Waits for both the recorded request and the dialog, since the dialog appears only after
        // the reply is back.
        idleUntil(() -> backend.request("billinfo.aspx") != null && "No ICICI Bank FASTag account found for XX1".equals(shown()));
        // After a failure Recharge stays hidden and the number stays editable for a corrected
        // entry.
        assertEquals(View.GONE, screen.bttnRecharge.getVisibility());
        assertTrue(screen.etMobile.isEnabled());
    }

    /**
     * Recharge works without a prior fetch: a confirm dialog comes first, then Submit sends
     * MobRecharge.aspx, and a Success reply updates the balance and resets the form.
     */
    @Test
    public void rechargeConfirmsSendsAndResetsTheForm() {
        FastagRecharge screen = open();
        screen.etMobile.setText("MH12AB1234");
        screen.etAmount.setText("250");
        // The confirm dialog repeats the operator, the amount with the rupee sign and the number
        // for the user to check.
        screen.bttnRecharge.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ICICI Bank FASTag", ((TextView) confirm.findViewById(R.id.tvOperator)).getText().toString());
        assertEquals("\u20B9 250", ((TextView) confirm.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals("MH12AB1234", ((TextView) confirm.findViewById(R.id.tvMobile)).getText().toString());

        // The reply carries the new balance, which the screen must store and show.
        backend.reply("MobRecharge.aspx", data("status", "Success", "message", "Recharge of 250.00 successful",
                "rechargestatus", "Success", "balance", "250.00"));
        click(confirm, R.id.bttnSubmit);
        idleUntil(() -> "Recharge of 250.00 successful".equals(shown()));
        HttpUrl sent = backend.request("MobRecharge.aspx");
        // This page's parameter is camel-case rechargeType, unlike rechargetype in the operator
        // request.
        assertEquals("FASTag", sent.queryParameter("rechargeType"));
        assertEquals("ICF", sent.queryParameter("operatorcode"));
        assertEquals("MH12AB1234", sent.queryParameter("number"));
        assertEquals("250", sent.queryParameter("amount"));
        // The balance from the reply replaces 500.00 both in the preferences and on screen.
        assertEquals("250.00", prefs.getString("Balance", null));
        assertEquals("\u20B9 250.00", screen.tvBalance.getText().toString());
        // A reset means an empty number, Fetch back, and Recharge and the bill details hidden
        // again.
        assertEquals("", screen.etMobile.getText().toString());
        assertEquals(View.VISIBLE, screen.bttnFetch.getVisibility());
        assertEquals(View.GONE, screen.bttnRecharge.getVisibility());
        assertEquals(View.GONE, screen.liBilldetails.getVisibility());
    }

    /**
     * Checks run in order: number first, then an empty amount, then its form. "0250" with a
     * leading zero is refused while "250" is accepted.
     */
    @Test
    public void rechargeChecksTheFormAndCancelSendsNothing() {
        FastagRecharge screen = open();
        screen.bttnRecharge.performClick();
        assertEquals("Please enter vehicle number", shown());
        screen.etMobile.setText("MH12AB1234");
        screen.bttnRecharge.performClick();
        assertEquals("Please enter amount", shown());
        screen.etAmount.setText("0250");
        screen.bttnRecharge.performClick();
        assertEquals("Please enter valid amount", shown());

        screen.etAmount.setText("250");
        screen.bttnRecharge.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel only closes the dialog; no request is recorded.
        click(confirm, R.id.bttnCancel);
        assertFalse(confirm.isShowing());
        assertNull(backend.request("MobRecharge.aspx"));

        // With no reply registered the request fails, which must give the "Error" toast and close
        // the dialog the screen had open.
        screen.bttnRecharge.performClick();   // no reply: the request fails
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.bttnSubmit);
        idleUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // On a Failure reply the stored balance stays at 500.00, even though the reply reports
        // 100.00, and the number is kept.
        backend.reply("MobRecharge.aspx", data("status", "Failure", "message", "Insufficient balance: 100.00",
                "rechargestatus", "Failure", "balance", "100.00"));
        screen.bttnRecharge.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.bttnSubmit);
        idleUntil(() -> "Insufficient balance: 100.00".equals(shown()));
        assertEquals("500.00", prefs.getString("Balance", null));
        assertEquals("MH12AB1234", screen.etMobile.getText().toString());
    }
}
