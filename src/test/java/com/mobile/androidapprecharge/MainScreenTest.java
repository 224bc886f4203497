/*
 * Robolectric tests for MainActivity. Home shows the login.aspx reply, the last recharges and the
 * API types; the bottom navigation swaps one grid between the Recharge and More menus. Helpers
 * open the activity on a given login reply, switch tabs, read grid labels, tap entries and collect
 * the intents started. Menu contents depend on user type, the gateway flags and whether a VLE id
 * is present. The tests check these, both logout paths, and that every entry resolves to a
 * registered screen.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.smarteist.autoimageslider.SliderView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs the activity, its fragments and dialogs on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A fresh backend per test method; replies registered in one test do not reach another.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The signed-in preferences, read back to check stored values and that logout clears them.
     */
    private SharedPreferences prefs;
    private Activity activity;

    /**
     * One recharge row with fixed fields; only the number and the status change. Home shows two of
     * them, one Success and one Failure.
     */
    private static String row(String number, String status) {
        return TestBackend.element("Recharge", "Logo", "http://localhost:8095/op.png", "Service", "Mobile", "Id", "7", "Operator",
                "Airtel", "Number", number, "Cost", "190.00", "Amount", "199.00", "Status", status, "User", "ravi",
                "Date", "17-12-2026 10:15:00", "OperatorRef", "AT1");
    }

    /**
     * These replies are registered before any open, since Home requests them each time it opens.
     */
    @Before
    public void setUp() {
        // Home's slider and recharge rows load images through Picasso, which needs this provider.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.mobile.androidapprecharge.com.squareup.picasso");
        prefs = TestBackend.signIn("Retailer");
        backend.reply("lastrecharges.aspx", "<root>" + row("9876543210", "Success") + row("1122334455", "Failure") + "</root>");
        backend.reply("getusertype.aspx", "<root><Recharge><Id>1</Id><Name>Primary API</Name></Recharge></root>");
    }

    /** Opens MainActivity on this login reply and waits until Home shows it and the last recharges. */
    private void open(String loginReply) {
        // The login reply must be registered before the activity starts, because Home requests it
        // while opening.
        backend.reply("login.aspx", loginReply);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.card_recycler_view);
        TestBackend.idleUntil(() -> list.getAdapter() != null && text(R.id.tvBalance).startsWith("MAIN"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Both tabs use the same grid id, so after the swap this returns the grid of the tab just
     * selected.
     */
    private GridView tab(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Idling completes the fragment change before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.grid_view_image_text);
    }

    /**
     * The grid adapter's items are the label strings themselves.
     */
    private static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            labels.add((String) grid.getAdapter().getItem(i));
        }
        return labels;
    }

    /** Taps the entry with this label and returns the screen it started, if any. */
    private Intent click(GridView grid, String label) {
        // The label must be present: indexOf gives -1 otherwise, and getView would fail.
        int i = labels(grid).indexOf(label);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started nothing, for example when it opened a dialog instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the entry once per row of the dialog it opens, taps that row and keeps the screen it started. */
    private void followRows(GridView grid, String label, List<Intent> intents, int... rows) {
        // Each row gets its own tap on the entry, because choosing a row closes the dialog.
        for (int row : rows) {
            click(grid, label);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            dialog.findViewById(row).performClick();
            assertFalse(dialog.isShowing());
            intents.add(shadowOf(activity).getNextStartedActivity());
        }
    }

    /**
     * Takes the next started screen's class name; the test must know that a screen was started.
     */
    private String next() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Covers Home's first load, a refresh that hides the slider and the chat icon, and a refresh
     * whose Failure reply logs the user out.
     */
    @Test
    public void homeShowsTheLoginReplyAndLogsOutWhenARefreshFails() {
        // Holding the replies lets the activity be destroyed before its refresh fails. Zero toasts
        // after the release shows a closed screen reports nothing.
        backend.hold();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();   // left before its refresh fails
        backend.release();
        TestBackend.idleFor(500);
        assertEquals(0, ShadowToast.shownToastCount());
        // Two slider elements, so the slider must show and HomeFragment must count two slides.
        open(TestBackend.loginReply("Retailer", "no", "<slider><sliderimage>http://localhost:8095/s1.png</sliderimage></slider>"
                + "<slider><sliderimage>http://localhost:8095/s2.png</sliderimage></slider>"));
        // APIData is stored only once the getusertype.aspx reply has been handled.
        TestBackend.idleUntil(() -> prefs.getString("APIData", null) != null);
        // The login request sends the password with its space intact and SerialNoUpdate as
        // "false".
        assertEquals("pass word false", backend.request("login.aspx").queryParameter("Password") + " "
                + backend.request("login.aspx").queryParameter("SerialNoUpdate"));
        assertEquals("ravi", backend.request("lastrecharges.aspx").queryParameter("UserName"));
        assertEquals("api", backend.request("getusertype.aspx").queryParameter("gettype"));
        assertTrue(prefs.getString("APIData", null).contains("Primary API"));

        // The main and AePS balances share one view on two lines.
        assertEquals("MAIN: \u20B9 500.00\nAePS: \u20B9 30.00", text(R.id.tvBalance));
        assertEquals(Arrays.asList("Ravi Kumar", "Ravi Kumar", "ravi@example.com"),
                Arrays.asList(text(R.id.tv_home), text(R.id.tvName), text(R.id.tvSubtitle)));
        assertEquals("Welcome news", text(R.id.tvNews));
        assertEquals(0xFF1565C0, ((TextView) activity.findViewById(R.id.tvNews)).getCurrentTextColor());
        // The four counters are read only after three seconds of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("5 1 2 0", text(R.id.bttnSuccess) + " " + text(R.id.bttnFailure) + " " + text(R.id.bttnPending) + " " + text(R.id.bttnRefund));

        SliderView slider = activity.findViewById(R.id.imageSlider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(2, ((HomeFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container)).slidercount);
        RecyclerView list = activity.findViewById(R.id.card_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition works here only because the list has already been laid
        // out.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("9876543210 Success", ((TextView) first.findViewById(R.id.tvMobile)).getText() + " "
                + ((TextView) first.findViewById(R.id.tvStatus)).getText());

        View whatsapp = activity.findViewById(R.id.imgWhatsapp);
        assertEquals(View.VISIBLE, whatsapp.getVisibility());
        // The chat icon shows only when the reply has a number, and tapping it starts an
        // ACTION_VIEW intent built from that number.
        whatsapp.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://wa.me/9800000001", chat.getAction() + " " + chat.getDataString());

        // the refresh button asks again: no slides and no WhatsApp number hide both
        backend.reply("login.aspx", TestBackend.loginReply("Retailer", "no", "")
                .replace("<balance>500.00<", "<balance>450.00<").replace("<whatsapp>9800000001<", "<whatsapp><"));
        // The refresh is known to be applied when the new balance 450.00 appears; only then are
        // the slider and chat icon checked.
        activity.findViewById(R.id.fab).performClick();
        TestBackend.idleUntil(() -> text(R.id.tvBalance).contains("450.00"));
        assertEquals(View.GONE, slider.getVisibility());
        assertEquals(View.GONE, whatsapp.getVisibility());

        // A Failure reply on refresh clears every preference, opens the login screen, shows
        // "Logout" and finishes the activity.
        backend.reply("login.aspx", TestBackend.data("status", "Failure", "message", "Invalid username or password"));
        activity.findViewById(R.id.fab).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(ActivityLogin.class.getName(), next());
        assertEquals("Logout", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The Recharge menu follows EnableGateway3 and the user type. Its entries open SelectOperator,
     * the token purchase screen or the AePS dialog.
     */
    @Test
    public void rechargeMenuFollowsTheGatewaysAndTheUserType() {
        // With EnableGateway3 on, the Recharge menu for a Retailer starts with "Add Money" and has
        // 20 entries.
        open(TestBackend.loginReply("Retailer", "no", "").replace("<EnableGateway3>no<", "<EnableGateway3>yes<"));
        // Opening the Recharge tab requests login.aspx again. This changed reply is how the test
        // sees Vleid and CouponPrice stored from that request.
        backend.reply("login.aspx", TestBackend.loginReply("Retailer", "no", "")
                .replace("VLE1001", "VLE2002").replace("<CouponPrice>107<", "<CouponPrice>99<"));
        GridView grid = tab(R.id.nav_recharge);
        TestBackend.idleUntil(() -> "VLE2002".equals(prefs.getString("Vleid", null)));
        assertEquals("99", prefs.getString("CouponPrice", null));
        assertEquals("Add Money", labels(grid).get(0));
        assertEquals(20, grid.getCount());
        // The insurance entry reuses SelectOperator, with "Insurance" as the type.
        Intent insurance = click(grid, "LIC/Insurance");
        assertEquals(SelectOperator.class.getName(), insurance.getComponent().getClassName());
        assertEquals("Insurance", insurance.getStringExtra("rechargetype"));

        // With a VLE id, Pan Card first asks getPancardDetails.aspx and passes the reply's name,
        // mobile and shop name on to ActivityTokenPurchase.
        backend.reply("getPancardDetails.aspx", TestBackend.data("status", "Success", "message", "VLE VLE2002",
                "name", "Dinesh Patil", "mobile", "9800000004", "shopName", "Patil Digital Seva"));
        // An array so the lambda can store an intent that starts only after the reply; the poll
        // stops as soon as one is taken.
        Intent[] started = {click(grid, "Pan Card")};
        TestBackend.idleUntil(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent pan = started[0];
        assertEquals(ActivityTokenPurchase.class.getName(), pan.getComponent().getClassName());
        assertEquals("Dinesh Patil 9800000004 Patil Digital Seva",
                pan.getStringExtra("name") + " " + pan.getStringExtra("mobile") + " " + pan.getStringExtra("shopName"));
        assertEquals("ravi", backend.request("getPancardDetails.aspx").queryParameter("UserName"));

        // The AePS entry opens a dialog; its atom row must close the dialog and start
        // ActivityAepsToMain.
        click(grid, "AePS");
        AlertDialog aeps = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        aeps.findViewById(R.id.ll_atom).performClick();
        assertFalse(aeps.isShowing());
        assertEquals(ActivityAepsToMain.class.getName(), next());

        // The grid reads the flag again when the Recharge tab is rebuilt, so the test switches
        // away and back. "Prepaid" first means the gateway entry is gone.
        prefs.edit().putString("EnableGateway3", "no").commit();
        tab(R.id.nav_more);
        assertEquals("Prepaid", labels(tab(R.id.nav_recharge)).get(0));

        // User2 with EnableGateway on gets only the two entries Prepaid and DTH.
        open(TestBackend.loginReply("User2", "no", "").replace("<EnableGateway>no<", "<EnableGateway>yes<"));
        assertEquals(Arrays.asList("Prepaid", "DTH"), labels(tab(R.id.nav_recharge)));
    }

    /**
     * Opens the More menu for each of eight user types and records each label's icon. It also
     * checks the Administrator's Comm. Settings dialog, then Logout's cancel and submit.
     */
    @Test
    public void moreMenuLinesUpIconsForEveryUserTypeAndLogsOutOnSubmit() {
        Map<String, Integer> icons = new HashMap<>();   // a label shows the same icon for every type but Commission
        for (String type : new String[]{"Administrator", "Super Admin", "Super Distributor", "Distributor", "Retailer", "User", "API User", "User2"}) {
            open(TestBackend.loginReply(type, "no", ""));
            GridView grid = tab(R.id.nav_more);
            List<String> labels = labels(grid);
            for (int i = 0; i < labels.size(); i++) {
                ImageView view = grid.getAdapter().getView(i, null, grid).findViewById(R.id.android_gridview_image);
                int icon = shadowOf(view.getDrawable()).getCreatedFromResId();
                Integer before = icons.put(labels.get(i), icon);
                // A label seen before must keep its icon; Commission is the only label allowed to
                // change between types.
                assertTrue(type + ": " + labels.get(i), before == null || before == icon || labels.get(i).equals("Commission"));
            }
            // Only for an Administrator, Set Commission in the dialog must open
            // ActivitySetCommAdmin.
            if (type.equals("Administrator")) {
                click(grid, "Comm. Settings");
                ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_Set_Commission).performClick();
                assertEquals(ActivitySetCommAdmin.class.getName(), next());
            }
        }
        // These icons are fixed resources, whatever the type showing the entry.
        assertEquals(R.drawable.ic_logout_new, (int) icons.get("Logout"));
        assertEquals(R.drawable.auto_credit, (int) icons.get("Auto Credit Report"));
        assertEquals(R.drawable.ic_comm_setting_new, (int) icons.get("Comm. Settings"));
        GridView grid = activity.findViewById(R.id.grid_view_image_text);   // User2's
        // Cancel closes the Logout dialog and leaves the stored Username in place.
        click(grid, "Logout");
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ask.findViewById(R.id.bttnCancel).performClick();
        assertFalse(ask.isShowing());
        assertEquals("ravi", prefs.getString("Username", null));

        // Submit clears every preference, opens the login screen and finishes the activity.
        click(grid, "Logout");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnSubmit).performClick();
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(ActivityLogin.class.getName(), next());
        assertTrue(activity.isFinishing());
    }

    /**
     * Taps every entry of both menus for a Super Distributor with the gateway on and no VLE id,
     * and collects the intents. Each one must resolve in the manifest. Screens that declare no
     * methods are also opened to check their title.
     */
    @Test
    public void everyMenuEntryOpensARegisteredScreen() throws Exception {
        // Removing "VLE1001" leaves the reply without a VLE id.
        open(TestBackend.loginReply("Super Distributor", "no", "").replace("<EnableGateway>no<", "<EnableGateway>yes<")
                .replace("VLE1001", ""));
        List<Intent> intents = new ArrayList<>();
        GridView more = tab(R.id.nav_more);
        for (String label : labels(more)) {
            if (label.equals("Comm. Settings")) {
                // The dialog's Create Package and Set Commission rows each open a screen. For a
                // non-Administrator the last one must be ActivitySetComm.
                followRows(more, label, intents, R.id.ll_Create_Package, R.id.ll_Set_Commission);
                assertEquals(ActivitySetComm.class.getName(), intents.get(intents.size() - 1).getComponent().getClassName());
            } else if (!label.equals("Logout")) {
                // Logout is left out so the session stays open for the remaining taps.
                intents.add(click(more, label));
            }
            // These four entries pass "DTH" as their rechargetype extra.
            if (Arrays.asList("Commission", "Payment Request", "Bank Details", "Complain List").contains(label)) {
                assertEquals(label, "DTH", intents.get(intents.size() - 1).getStringExtra("rechargetype"));
            }
        }
        GridView recharge = tab(R.id.nav_recharge);
        for (String label : labels(recharge)) {
            if (label.equals("AePS")) {
                // Each of the three AePS dialog rows is followed to its screen.
                followRows(recharge, label, intents, R.id.ll_aeps, R.id.ll_payout, R.id.ll_atom);
            } else if (!label.equals("Bus")) {
                // The Bus entry is left out of the taps.
                intents.add(click(recharge, label));
            }
        }
        // no VLE id: Pan Card opens the UTI screen
        assertTrue(intents.stream().anyMatch(i -> i.getComponent().getClassName().equals(ActivityUtiPanCard.class.getName())));
        for (Class<?> named : new Class<?>[]{ActivitySetCommAdmin.class, MyKYC.class}) {
            intents.add(new Intent(activity, named));   // an Administrator's Set Commission; the KYC dialog that no entry opens
        }
        PackageManager pm = activity.getPackageManager();
        for (Intent intent : intents) {
            // A null ResolveInfo means the intent's activity is missing from the manifest; the
            // failure message prints the intent.
            ResolveInfo info = pm.resolveActivity(intent, 0);
            assertNotNull(String.valueOf(intent), info);
            Class<?> screen = Class.forName(info.activityInfo.name);
            if (screen.getDeclaredMethods().length == 0) {   // navigation-only: opens with its own title
                // Such a screen must open with its own manifest label as title, never the app
                // name.
                Activity opened = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
                assertEquals(info.loadLabel(pm).toString(), opened.getTitle().toString());
                assertFalse(opened.getTitle().equals(activity.getString(R.string.app_name)));
            }
        }
    }
}
