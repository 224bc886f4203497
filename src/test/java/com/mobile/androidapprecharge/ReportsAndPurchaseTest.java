/*
 * Drives four screens under Robolectric. Each test stages XML replies on the TestBackend rule
 * before building the activity whose startup request needs them, then reads back both the widgets
 * and the query parameters the screen sent. The helpers keep each check to one assertion: rows
 * wraps element strings in one root document, text joins view texts with spaces, sent joins named
 * parameters from a page's recorded request, and select waits for a spinner position to settle. A
 * page with no staged reply makes its request fail, and some tests rely on that on purpose.
 */
package com.mobile.androidapprecharge;

import static com.mobile.androidapprecharge.TestBackend.data;
import static com.mobile.androidapprecharge.TestBackend.element;
import static com.mobile.androidapprecharge.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.StringJoiner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Token purchase, auto credit report, recharge history and commission setting against TestBackend. */
@RunWith(RobolectricTestRunner.class)
public class ReportsAndPurchaseTest {
    /**
     * JUnit creates a new test object for each test method, so each test gets its own TestBackend
     * instance through this rule field.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Wraps already-built element strings in one root element after an XML declaration. With no
     * rows it yields an empty root.
     */
    private static String rows(String... rows) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + String.join("", rows) + "</root>";
    }

    /**
     * Joins the text of each view found under parent by id, in argument order, with single spaces.
     * An empty TextView still adds an empty part, so two emptied fields give a single space, as
     * the purchase test expects after saving.
     */
    private static String text(View parent, int... ids) {
        StringJoiner texts = new StringJoiner(" ");
        for (int id : ids) {
            texts.add(((TextView) parent.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /**
     * Joins the named query parameters of the request recorded for page with spaces. StringJoiner
     * adds a parameter that was never sent as the text null, which is why the opening report
     * search expects "null null" for userid and status.
     */
    private String sent(String page, String... names) {
        StringJoiner values = new StringJoiner(" ");
        for (String name : names) {
            values.add(backend.request(page).queryParameter(name));
        }
        return values.toString();
    }

    /**
     * Reads tvDialogText from the decor view of the latest alert dialog, so it only works once a
     * dialog built from that layout has been shown.
     */
    private static String dialogText() {
        return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.tvDialogText);
    }

    /**
     * Sets the position and then waits in idleUntil until the spinner reports it, so the next step
     * sees the new selection.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idleUntil(() -> spinner.getSelectedItemPosition() == position);
    }

    /**
     * Starts the purchase screen with the three header extras. setup() takes it through create,
     * start and resume, so its views are ready to use.
     */
    private static ActivityTokenPurchase tokenPurchase() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTokenPurchase.class)
                .putExtra("name", "Ravi Kumar").putExtra("shopName", "Ravi Stores").putExtra("mobile", "9800000000");
        return Robolectric.buildActivity(ActivityTokenPurchase.class, intent).setup().get();
    }

    @Test
    public void tokenPurchaseShowsTotalAndStoresNewBalance() {
        // signIn returns the preferences it filled, and the test later polls them for the updated
        // Balance.
        SharedPreferences prefs = TestBackend.signIn("Retailer");
        backend.reply("CouponTotalAmt.aspx", data("status", "Success", "message", "2 x 107", "Amount", "214.00"));
        backend.reply("tokenpurchase.aspx", data("status", "Success", "message", "2 coupons bought", "balance", "286.00"));
        ActivityTokenPurchase activity = tokenPurchase();
        View root = activity.findViewById(android.R.id.content);
        // The header joins the three extras, the name field already holding VLE1001, and the fixed
        // price line.
        assertEquals("Ravi Kumar Ravi Stores 9800000000 VLE1001 Coupon Price :107/Qty",
                text(root, R.id.tv_name, R.id.tv_shopname, R.id.tv_mobile_number, R.id.name, R.id.qtyprice));

        ((EditText) activity.findViewById(R.id.qty)).setText("2");
        // Typing the quantity starts the total lookup by itself with no click. The test waits for
        // the label and then checks that qty=2 was sent.
        idleUntil(() -> text(root, R.id.tvValidate).equals("Total Amount 214.00"));
        assertEquals("2", sent("CouponTotalAmt.aspx", "qty"));

        select(activity.findViewById(R.id.spType), 2);
        activity.findViewById(R.id.bttnSave).performClick();
        // The purchase counts as finished once the reply's balance is stored under Balance.
        idleUntil(() -> "286.00".equals(prefs.getString("Balance", null)));
        // The request carries the stored password, the name field's value, the quantity, and the
        // spinner's label text rather than its position 2.
        assertEquals("pass word VLE1001 2 Physical Coupon", sent("tokenpurchase.aspx", "Password", "vleid", "qty", "type"));
        // After success both the quantity field and the total label are emptied, which leaves only
        // the joining space.
        assertEquals(" ", text(root, R.id.qty, R.id.tvValidate));
        assertEquals("2 coupons bought", dialogText());
    }

    @Test
    public void tokenPurchaseChecksEachFieldBeforeSending() {
        TestBackend.signIn("Retailer");
        ActivityTokenPurchase activity = tokenPurchase();
        EditText name = activity.findViewById(R.id.name);
        EditText qty = activity.findViewById(R.id.qty);
        View save = activity.findViewById(R.id.bttnSave);
        // The name is checked first, and its failure is reported in a dialog rather than as a
        // field error.
        name.setText("");
        save.performClick();
        assertEquals("You need to create VLE ID", dialogText());

        name.setText("VLE1001");
        save.performClick();
        // With a name but no type chosen, save only shows typeError. Selecting position 1 hides it
        // again without another click.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.typeError).getVisibility());
        select(activity.findViewById(R.id.spType), 1);
        assertEquals(View.GONE, activity.findViewById(R.id.typeError).getVisibility());
        save.performClick();
        // Only after a type is set does the empty quantity get its field error.
        assertEquals("Enter qty", qty.getError().toString());
        // None of the failed checks reached the purchase page, so no request was recorded for it.
        assertNull(backend.request("tokenpurchase.aspx"));
    }

    /**
     * One transfer row. ReceivedDate and ReceiptNo start empty, so marking it received can be seen
     * filling them in.
     */
    private static String transfer(String id, String status) {
        return element("Recharge", "Id", id, "Amount", "2000", "User", "r", "FromUser", "d", "TransferDate", "01-03-2024",
                "ReceivedDate", "", "ReceivedStatus", status, "ReceiptNo", "");
    }

    /**
     * A report reply is a summary data element with the totals, followed by any transfer rows.
     * With no transfers it stands for an empty result.
     */
    private static String report(String... transfers) {
        return rows(element("data", "status", "Success", "Total", "3500", "Received", "1500", "NotReceived", "2000"), String.join("", transfers));
    }

    @Test
    @Config(qualifiers = "h1600dp") // tall enough to lay out both rows
    public void autoCreditReportSearchesAndMarksTransferReceived() {
        SharedPreferences prefs = TestBackend.signIn("Super Distributor");
        // No replies are staged for this first activity. Its requests fail, it shows an Error
        // toast, and it hides its progress bar.
        Autocreditreport failed = Robolectric.buildActivity(Autocreditreport.class).setup().get();   // no replies: the requests fail
        idleUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());
        // The users reply has two entries, but the spinner shows three with " - All - " first.
        // Position 2 is therefore the second element, with id 4.
        backend.reply("getusers.aspx", rows(element("Recharge", "User", "retailer", "Id", "5"), element("Recharge", "User", "dist", "Id", "4")));
        backend.reply("AutoCrdr.aspx", report(transfer("1", "Not Received"), transfer("2", "Received")));
        Autocreditreport activity = Robolectric.buildActivity(Autocreditreport.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        GridView grid = activity.findViewById(R.id.gridView);
        Spinner users = activity.findViewById(R.id.spUsers);
        // Waits for both startup loads: two grid rows, and the users spinner filled.
        idleUntil(() -> grid.getChildCount() == 2 && users.getCount() == 3);
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // The opening search uses today for both ends of the range and sends no userid or status.
        assertEquals(today + " " + today + " null null", sent("AutoCrdr.aspx", "from", "to", "userid", "status"));
        assertEquals(" - All - dist", users.getItemAtPosition(0) + "" + users.getItemAtPosition(2));
        assertEquals("Total: 3500 Not Received: 2000", text(root, R.id.totalSuccess, R.id.totalnotrecevied));
        // Row 1 holds the transfer that is already Received, so its accept button is disabled and
        // uses the green background.
        View done = grid.getChildAt(1).findViewById(R.id.bttnAccept);
        assertFalse(done.isEnabled());
        assertEquals(R.drawable.green, shadowOf(done.getBackground()).getCreatedFromResId());

        // User position 2 and type position 2 should send userid 4 and status Not Received on the
        // next search.
        select(users, 2);
        select(activity.findViewById(R.id.sptype), 2);
        activity.findViewById(R.id.imgFrom).performClick();
        // DatePickerDialog months are zero-based, so updateDate(2024, 2, 5) is 5 March and shows
        // as 05-03-2024.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(2024, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> text(root, R.id.etFrom).equals("05-03-2024"));
        activity.findViewById(R.id.bttnSearch).performClick();
        // The search is done once the recorded request carries userid 4 and the grid has been
        // refilled.
        idleUntil(() -> "4".equals(backend.request("AutoCrdr.aspx").queryParameter("userid")) && grid.getChildCount() == 2);
        assertEquals("05-03-2024 Not Received", sent("AutoCrdr.aspx", "from", "status"));

        View row = grid.getChildAt(0);
        // As Distributor the accept click opens nothing, so the latest dialog is still the date
        // picker.
        prefs.edit().putString("Usertype", "Distributor").commit();
        row.findViewById(R.id.bttnAccept).performClick();
        assertEquals(picker, ShadowAlertDialog.getLatestAlertDialog());
        // Back as Super Distributor, the same click opens the receipt dialog.
        prefs.edit().putString("Usertype", "Super Distributor").commit();
        row.findViewById(R.id.bttnAccept).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText receipt = dialog.findViewById(R.id.etRemarks);
        // An empty receipt number gives a field error. The update reply is staged only after this
        // check.
        dialog.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Enetr Receipt No", receipt.getError().toString());
        backend.reply("updatereceive.aspx", data("status", "Success", "message", "Transfer 1 marked received",
                "ReceivedStatus", "Received", "ReceivedDate", "05-03-2024", "ReceiptNo", "RC-7"));
        receipt.setText("RC-7");
        dialog.findViewById(R.id.bttnSubmit).performClick();
        // The visible row is updated in place from the reply: receipt number, the button text, the
        // received date, and the button disabled.
        idleUntil(() -> text(row, R.id.tvReceiptno).equals("RC-7"));
        // Id comes from the row's transfer id 1, and receiptno from the typed text.
        assertEquals("1 RC-7", sent("updatereceive.aspx", "Id", "receiptno"));
        assertEquals("Received 05-03-2024", text(row, R.id.bttnAccept, R.id.tvReceivedate));
        assertFalse(row.findViewById(R.id.bttnAccept).isEnabled());
        assertEquals("Transfer 1 marked received", dialogText());
        // Binding position 0 into a new view shows the same values, so the reply was also written
        // into the adapter's item, not only into the row on screen.
        assertEquals("Received RC-7", text(grid.getAdapter().getView(0, null, grid), R.id.bttnAccept, R.id.tvReceiptno));   // bound again
        // Kept so it can be fed back into the adapter once the grid has been emptied.
        GridItem2 marked = (GridItem2) grid.getAdapter().getItem(0);

        // A report with only the summary element counts as no data: the toast appears and the grid
        // is cleared.
        backend.reply("AutoCrdr.aspx", report());
        activity.findViewById(R.id.bttnSearch).performClick();
        idleUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid.getChildCount());
        ((GridViewAdapter12) grid.getAdapter()).setGridData(new ArrayList<>(Arrays.asList(marked)));
        assertEquals(1, grid.getAdapter().getCount());
    }

    /**
     * One history row. Status drives the status colour and the share icon, and Number is what the
     * copy icon puts on the clipboard.
     */
    private static String recharge(String id, String status, String number) {
        return element("Recharge", "Logo", "http://localhost/at.png", "Service", "Mobile", "Id", id, "Operator", "Airtel",
                "Number", number, "Cost", "97", "Amount", "100", "Status", status, "User", "ravi", "Date", "01-03-2024",
                "OperatorRef", "AT1", "Commission", "3", "Balance", "403");
    }

    @Test
    public void rechargeHistoryListsRowsCopiesAndShares() {
        // Picasso.get() takes its context from PicassoProvider, so the provider is registered here
        // before rows load their Logo images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.mobile.androidapprecharge.com.squareup.picasso");
        TestBackend.signIn("Retailer");
        backend.reply("rechargehistory.aspx", rows(recharge("7", "Success", "9812345678"), recharge("6", "Failure", "9898989898")));
        Rechargehistory activity = Robolectric.buildActivity(Rechargehistory.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        idleUntil(() -> grid.getChildCount() == 2);
        // The history request sends the signed-in username.
        assertEquals("ravi", sent("rechargehistory.aspx", "UserName"));
        View success = grid.getChildAt(0), failure = grid.getChildAt(1);
        // Success is coloured jade and Failure the non-refundable red. The failed row also hides
        // its share icon.
        assertEquals(activity.getColor(R.color.jade), ((TextView) success.findViewById(R.id.tvStatus)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.red_non_refundable_color), ((TextView) failure.findViewById(R.id.tvStatus)).getCurrentTextColor());
        assertEquals(View.GONE, failure.findViewById(R.id.imgShare).getVisibility());

        // The copy icon puts the row's number in as the first clip item.
        failure.findViewById(R.id.iv_copy_code).performClick();
        assertEquals("9898989898", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        // Share on the successful row starts RechargeDetails. The test builds that screen from the
        // captured intent to check the text it assembles.
        success.findViewById(R.id.imgShare).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeDetails.class.getName(), details.getComponent().getClassName());
        RechargeDetails shown = Robolectric.buildActivity(RechargeDetails.class, details).setup().get();
        // Fields appear one per line, with a rupee sign on money values. Commission is shown as
        // Cashback and Id as Txn Id.
        assertEquals("Operator: Airtel\nService: Mobile\nNumber: 9812345678\nAmount: ₹ 100\nStatus: Success\n"
                + "Date: 01-03-2024\nTxn Id: 7\nOperator Ref: AT1\nCashback: ₹ 3\nClosing Balance: ₹ 403",
                text(shown.findViewById(android.R.id.content), R.id.tvDetails));

        // Replacing the data with only the failed row leaves one item, and position 0 then binds
        // that row's number.
        GridViewAdapter2 adapter = (GridViewAdapter2) grid.getAdapter();
        adapter.setGridData(new ArrayList<>(Arrays.asList(adapter.getItem(1))));
        assertEquals(1, adapter.getCount());
        assertEquals("9898989898", text(adapter.getView(0, null, grid), R.id.grid_item_number));
    }

    @Test
    public void setCommissionChecksRowAndSendsIt() {
        TestBackend.signIn("Distributor");
        // The first operator has a ChargeType. The second has an empty one, which makes its update
        // click stop early.
        backend.reply("getcomm.aspx", rows(
                element("Recharge", "Id", "AT", "PackageId", "3", "OperatorName", "Airtel", "Service", "Mobile", "ChargeType", "Commission",
                        "Commission", "3.00", "Profit", "0.50"),
                element("Recharge", "Id", "BSR", "PackageId", "3", "OperatorName", "BSES", "Service", "", "ChargeType", "",
                        "Commission", "0", "Profit", "0")));
        backend.reply("setcomm.aspx", data("status", "Success", "message", "Airtel commission set to 2.50"));
        ActivitySetComm activity = Robolectric.buildActivity(ActivitySetComm.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        idleUntil(() -> list.getChildCount() == 2);
        View airtel = list.getChildAt(0);
        // The row shows the operator name, the charge type, the current commission in the editable
        // field, and the labelled profit.
        assertEquals("Airtel Commission 3.00 Your Profit : 0.50", text(airtel, R.id.tv_opName, R.id.tv_charge, R.id.etComm, R.id.tv_your_profit));

        // An update on the row with no charge type stops at a toast.
        list.getChildAt(1).findViewById(R.id.bttnUpdate).performClick();
        assertEquals("Select Charge Type", ShadowToast.getTextOfLatestToast());
        EditText comm = airtel.findViewById(R.id.etComm);
        // Clearing the commission stops the update with a field error. Neither failed update
        // reached setcomm.
        comm.setText("");
        airtel.findViewById(R.id.bttnUpdate).performClick();
        assertEquals("Enter Comm.", comm.getError().toString());
        assertNull(backend.request("setcomm.aspx"));

        comm.setText("2.50");
        airtel.findViewById(R.id.bttnUpdate).performClick();
        // Waits for both the recorded request and the result dialog before checking either one.
        idleUntil(() -> backend.request("setcomm.aspx") != null && ShadowAlertDialog.getLatestAlertDialog() != null);
        // percentage is the typed value, packageid and operatorid come from the row's PackageId
        // and Id, and commandtype is edit.
        assertEquals("2.50 3 AT edit", sent("setcomm.aspx", "percentage", "packageid", "operatorid", "commandtype"));
        assertEquals("Airtel commission set to 2.50", dialogText());
    }
}
