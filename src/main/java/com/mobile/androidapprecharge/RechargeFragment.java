/*
 * Builds the home grid of recharge and payment tiles and sends each tap to the matching screen.
 * onCreateView picks the tile labels and icons from values in the "MyPrefs" store, and the click
 * handler switches on the tapped label, so a label in the arrays and its case in the switch must
 * match character for character. Each onStart re-sends the stored login to the server and saves
 * the returned Vleid and CouponPrice; the Pan Card tile later reads Vleid to choose between a
 * server lookup and a direct screen. Server replies are XML whose first data element is read
 * through getValue, and the AePS and KYC choices are shown as custom dialogs.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RechargeFragment extends Fragment {
    /**
     * Tile labels, parallel to gridViewImageId: the label at index i is drawn with the icon at
     * index i, and the click handler reads this array by grid position to decide what to open.
     */
    String[] gridViewString;
    int[] gridViewImageId;
    TextView tvTitle, tvNews;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    /**
     * Kept as a field rather than a local so the KYC dialog's button listeners can dismiss it;
     * each call to showCustomDialogKyc replaces it.
     */
    AlertDialog alertDialog3;
    @Override
    public void onStart() {
        refreshData();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView=inflater.inflate(R.layout.recharge_fragment,container,false);
        tvTitle=(TextView)rootView.findViewById(R.id.tvTitle);
        tvTitle.setText("Welcome to "+getString(R.string.app_name));
        // Private store shared with the rest of the app; this fragment reads color, news, the
        // gateway flags, Usertype, Username, Password and Vleid from it, and writes Vleid and
        // CouponPrice.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        customProgress=CustomProgress.getInstance();
        tvNews=(TextView) rootView.findViewById(R.id.tvNews);
        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
        tvNews.setText(SharedPrefs.getString("news", null));
        // A marquee ellipsize only scrolls while the view is selected or focused, so selecting it
        // lets a long news line move.
        tvNews.setSelected(true);
        // Any one of the three gateway flags set to "yes", in any case, adds the Add Money tile in
        // front, giving 20 tiles instead of 19. Calling equalsIgnoreCase on the literal means a
        // missing flag simply counts as off.
        if ("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null))
                || "yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway2", null))
                || "yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway3", null)))
        {
            gridViewString = new String[] {
                    "Add Money","Prepaid","DTH","Gallery","Postpaid","Data Card","DTH Connection","Electricity"
                    ,"FASTag","Landline","Broadband","Book A Cylinder","LIC/Insurance","Loan Repayment","Credit Card"
                    ,"Google Play","Pan Card","Bus","AePS","Send Money"
            };

            gridViewImageId = new int[]{R.drawable.ic_add_money_new,R.drawable.ic_prepaid_new, R.drawable.ic_dth_new,
                    R.drawable.ic_offer,R.drawable.ic_postpaid_new, R.drawable.ic_datacard_new,R.drawable.ic_dthconn_new
            ,R.drawable.ic_electricity_new,R.drawable.ic_fastag_new,R.drawable.ic_landline_new,R.drawable.ic_broadband_new
            ,R.drawable.ic_gas_new,R.drawable.ic_insurace_new,R.drawable.ic_loan_repayment_new,R.drawable.ic_credit_card_new
            ,R.drawable.ic_google_play_new,R.drawable.ic_pancard_new,R.drawable.ic_bus_new,R.drawable.ic_aeps_new,R.drawable.ic_send_money };
        }
        else
        {
            gridViewString = new String[] {
                  "Prepaid","DTH","Gallery","Postpaid","Data Card","DTH Connection","Electricity"
                    ,"FASTag","Landline","Broadband","Book A Cylinder","LIC/Insurance","Loan Repayment","Credit Card"
                    ,"Google Play","Pan Card","Bus","AePS","Send Money"
            };

            gridViewImageId = new int[]{R.drawable.ic_prepaid_new, R.drawable.ic_dth_new,
                    R.drawable.ic_offer,R.drawable.ic_postpaid_new, R.drawable.ic_datacard_new,R.drawable.ic_dthconn_new
                    ,R.drawable.ic_electricity_new,R.drawable.ic_fastag_new,R.drawable.ic_landline_new,R.drawable.ic_broadband_new
                    ,R.drawable.ic_gas_new,R.drawable.ic_insurace_new,R.drawable.ic_loan_repayment_new,R.drawable.ic_credit_card_new
                    ,R.drawable.ic_google_play_new,R.drawable.ic_pancard_new,R.drawable.ic_bus_new,R.drawable.ic_aeps_new,R.drawable.ic_send_money };
        }
        // A User2 account overrides whichever list was chosen above and sees only Prepaid and DTH,
        // whatever the gateway flags say.
        if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("User2"))
        {
            gridViewString = new String[] {
                    "Prepaid","DTH"
            };

            gridViewImageId = new int[]{R.drawable.ic_prepaid_new, R.drawable.ic_dth_new};
        }
        // The adapter gets the same two arrays, so positions in the grid line up with the indexes
        // used in the click handler.
        CustomGridViewActivity2 adapterViewAndroid = new CustomGridViewActivity2(getActivity(), gridViewString, gridViewImageId);
        GridView androidGridView=(GridView)rootView.findViewById(R.id.grid_view_image_text);
        androidGridView.setAdapter(adapterViewAndroid);
        androidGridView.setOnItemClickListener((parent, view, i, id) -> {
            // i is the tapped position, so the label decides the action, not the position; adding
            // or removing a tile needs no change here as long as its label has a case.
            switch(gridViewString[i])
            {
                case "Prepaid":
                    Intent intent = new Intent(getActivity(), Prepaid.class);
                    intent.putExtra("rechargetype", "Mobile");
                    // Every launch in this handler uses request code 2000, so results cannot be
                    // told apart by code, only by what the returned data carries.
                    startActivityForResult(intent,2000);
                    break;
                case "Gallery":
                    Intent intent2 = new Intent(getActivity(), ActivityGallery.class);
                    startActivityForResult(intent2,2000);
                    break;
                case "DTH":
                    // Most bill categories share SelectOperator, which is told the category
                    // through the rechargetype extra.
                    Intent intent3 = new Intent(getActivity(), SelectOperator.class);
                    intent3.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent3,2000);
                    break;
                case "Add Money":
                    Intent intent4 = new Intent(getActivity(), Addmoney.class);
                    startActivityForResult(intent4,2000);
                    break;
                case "Data Card":
                    Intent intent5= new Intent(getActivity(), SelectOperator.class);
                    intent5.putExtra("rechargetype", "Data Card");
                    startActivityForResult(intent5,2000);
                    break;
                case "Postpaid":
                    Intent intent6 = new Intent(getActivity(), SelectOperator.class);
                    intent6.putExtra("rechargetype", "Postpaid");
                    startActivityForResult(intent6,2000);
                    break;
                case "Electricity":
                    Intent intent7= new Intent(getActivity(), SelectOperator.class);
                    intent7.putExtra("rechargetype", "Electricity");
                    startActivityForResult(intent7,2000);
                    break;
                case "FASTag":
                    Intent intent8= new Intent(getActivity(), SelectOperator.class);
                    intent8.putExtra("rechargetype", "FASTag");
                    startActivityForResult(intent8,2000);
                    break;
                case "Book A Cylinder":
                    Intent intent9 = new Intent(getActivity(), SelectOperator.class);
                    intent9.putExtra("rechargetype", "Book A Cylinder");
                    startActivityForResult(intent9,2000);
                    break;
                case "LIC/Insurance":
                    Intent intent10= new Intent(getActivity(), SelectOperator.class);
                    // The extra sent here is "Insurance", not the tile label "LIC/Insurance".
                    intent10.putExtra("rechargetype", "Insurance");
                    startActivityForResult(intent10,2000);
                    break;
                case "DTH Connection":
                    Intent intent11= new Intent(getActivity(), SelectOperator.class);
                    intent11.putExtra("rechargetype", "DTH Connection");
                    startActivityForResult(intent11,2000);
                    break;
                case "Landline":
                    Intent intent12= new Intent(getActivity(), SelectOperator.class);
                    intent12.putExtra("rechargetype", "Landline");
                    startActivityForResult(intent12,2000);
                    break;
                case "Broadband":
                    Intent intent13= new Intent(getActivity(), SelectOperator.class);
                    intent13.putExtra("rechargetype", "Broadband");
                    startActivityForResult(intent13,2000);
                    break;
                case "Piped Gas":
                    Intent intent14= new Intent(getActivity(), SelectOperator.class);
                    intent14.putExtra("rechargetype", "Piped Gas");
                    startActivityForResult(intent14,2000);
                    break;
                case "Water":
                    Intent intent15= new Intent(getActivity(), SelectOperator.class);
                    intent15.putExtra("rechargetype", "Water");
                    startActivityForResult(intent15,2000);
                    break;
                case "Loan Repayment":
                    Intent intent16= new Intent(getActivity(), SelectOperator.class);
                    intent16.putExtra("rechargetype", "Loan Repayment");
                    startActivityForResult(intent16,2000);
                    break;
                case "Credit Card":
                    Intent intent17= new Intent(getActivity(), ActivityCreditCard.class);
                    startActivityForResult(intent17,2000);
                    break;
                case "Google Play":
                    Intent intent18= new Intent(getActivity(), ActivityGooglePlay.class);
                    startActivityForResult(intent18,2000);
                    break;
                case "Cable TV":
                    Intent intent19= new Intent(getActivity(), SelectOperator.class);
                    intent19.putExtra("rechargetype", "Cable TV");
                    startActivityForResult(intent19,2000);
                    break;
                case "Municipal Tax":
                    Intent intent20= new Intent(getActivity(), SelectOperator.class);
                    intent20.putExtra("rechargetype", "Municipal Tax");
                    startActivityForResult(intent20,2000);
                    break;
                case "Send Money":
                    Intent intent21= new Intent(getActivity(), SendMoney.class);
                    startActivityForResult(intent21,2000);
                    break;
                case "Pan Card":
                    // Vleid is filled in by parseResult2 after a successful login refresh; the
                    // empty default means none is stored yet, and then ActivityUtiPanCard opens
                    // directly, without a request code. A stored Vleid triggers the server lookup
                    // in getsearch instead.
                    if(!"".equalsIgnoreCase(SharedPrefs.getString("Vleid", "")))
                    {
                        getsearch();
                    }
                    else
                    {
                        Intent intent22= new Intent(getActivity(), ActivityUtiPanCard.class);
                        startActivity(intent22);
                    }
                    break;
                case "AePS":
                    showCustomDialogAePS();
                    break;
                default:
                    // Any label without its own case lands here; for example the Bus tile is in
                    // both lists but has no case, so tapping it shows "Coming soon".
                    Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_LONG).show();
                    break;
            }
            });
        return rootView;
    }
    /**
     * Sends the stored credentials to the login endpoint and hands the reply to parseResult2 once
     * the request finishes. The call returns at once and the reply arrives later in the listener.
     * If building the URL throws, the error is printed and no request is sent.
     */
    private void refreshData() {
        try
        {
            // Both values are form-encoded as UTF-8, so a username of "a b" goes out as "a+b".
            // SerialNoUpdate is appended as the literal text "false".
            String FEED_URL=clsVariables.DomailUrl(getContext())+"login.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null),"UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null),"UTF-8") + "&SerialNoUpdate="+false;
            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    parseResult2(responseData);
                }

                @Override
                public void onError() {
                    if (getContext() != null)   // the user may have left the screen by now
                        Toast.makeText(getContext(),"Fail to Fetch Data", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Reads the login reply and, only when status is "Success", saves Vleid and CouponPrice; any
     * other status, or a reply with no data element, leaves the stored values unchanged. Any parse
     * error is printed and nothing is saved.
     */
    private void parseResult2(String result) {
        try {
            System.out.println(result);
            DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = fact.newDocumentBuilder();
            // getBytes uses the platform default charset, which is UTF-8 on Android, so the parser
            // receives the reply's text as bytes in that encoding.
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            // Normalizing merges adjacent text nodes, so the first child that getValue reads holds
            // a tag's whole text rather than a fragment of it.
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {
                Node firstPersonNode = listOfPersons.item(0);
                Element firstPersonElement = (Element) firstPersonNode;
                String strstatus = getValue("status", firstPersonElement);
                // The value is discarded, but the call still requires a message tag: without one
                // getValue throws before the status check and nothing is saved.
                getValue("message", firstPersonElement);
                if (strstatus.equals("Success")) {
                    String Vleid = getValue("Vleid", firstPersonElement);
                    String CouponPrice = getValue("CouponPrice", firstPersonElement);
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("Vleid", Vleid);
                    editor.putString("CouponPrice", CouponPrice);
                    // commit writes synchronously, so the new Vleid is already stored when the Pan
                    // Card tile next reads it.
                    editor.commit();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the Pan Card details for the stored user and, through parseResult, either opens
     * ActivityTokenPurchase or shows the server's message. The progress dialog shown first is
     * hidden either in onError or at the start of parseResult, so both outcomes close it.
     */
    private void getsearch() {
        customProgress.showProgress(getActivity(), getString(R.string.app_name),false);
        String FEED_URL = null;
        try {
            FEED_URL = clsVariables.DomailUrl(getActivity()) + "getPancardDetails.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
            @Override
            public void onTaskDone(String responseData) {
                parseResult(responseData);
            }
            @Override
            public void onError() {
                customProgress.hideProgress();
            }
        }).execute();
    }

    /**
     * Handles the Pan Card lookup reply: on "Success" it opens ActivityTokenPurchase with name,
     * mobile and shopName as extras, otherwise it toasts the server's message. A reply without a
     * data element does neither.
     */
    private void parseResult(String result) {
        try {
            System.out.println("OUTPUT:.........." + result);
            // Hidden before parsing, so a malformed reply that throws below still leaves no
            // progress dialog on screen.
            customProgress.hideProgress();
            try {
                DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = fact.newDocumentBuilder();
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("data");
                if (listOfPersons.getLength() > 0) {
                    Node firstPersonNode = listOfPersons.item(0);
                    Element firstPersonElement = (Element) firstPersonNode;
                    String strstatus = getValue("status", firstPersonElement);
                    String strmessage = getValue("message", firstPersonElement);
                    if (strstatus.equals("Success")) {
                        String name = getValue("name", firstPersonElement);
                        String mobile = getValue("mobile", firstPersonElement);
                        String shopName = getValue("shopName", firstPersonElement);
                        Intent intent = new Intent(getActivity(),ActivityTokenPurchase.class);
                        intent.putExtra("mobile",mobile);
                        intent.putExtra("name",name);
                        intent.putExtra("shopName",shopName);
                        startActivity(intent);
                    } else {
                        // The message comes straight from the reply; an empty message tag gives an
                        // empty toast.
                        Toast.makeText(getActivity(), strmessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Returns the text of the first element named tag anywhere under element, searching nested
     * levels too. For <status>Success</status> it returns "Success"; for an empty <message/> the
     * first child is null and it returns "". If no such tag exists, item(0) is null and the call
     * throws a NullPointerException, which every caller here catches.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node!=null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }
    /**
     * Shows the AePS choice dialog with three options; each starts its own screen and then
     * dismisses the dialog, and the close icon only dismisses.
     */
    private void showCustomDialogAePS() {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The content view is passed only so the inflated root gets proper layout parameters;
        // attachToRoot is false because the view is handed to the dialog instead.
        @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.aeps_dialog, viewGroup, false);
        LinearLayout ll_aeps = dialogView.findViewById(R.id.ll_aeps);
        LinearLayout ll_payout = dialogView.findViewById(R.id.ll_payout);
        LinearLayout ll_atom= dialogView.findViewById(R.id.ll_atom);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.NewDialog);
        builder.setView(dialogView);
        // Kept as a final local so the anonymous listeners below can capture it and dismiss this
        // exact dialog.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ll_aeps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen is started before the dismiss, and both happen in the same click,
                // so the user never sees the dialog return.
                startActivity(new Intent(getActivity(),AadhaarATMICICI.class));
                alertDialog.dismiss();
            }
        });
        ll_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),ActivityPayoutBanks.class));
                alertDialog.dismiss();
            }
        });
        ll_atom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),ActivityAepsToMain.class));
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Shows the KYC prompt: the positive button closes it and opens MyKYC, the later button only
     * closes it.
     */
    private void showCustomDialogKyc() {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_kyc_dialog, viewGroup, false);
        Button button_positive = dialogView.findViewById(R.id.button_positive);
        TextView button_later= dialogView.findViewById(R.id.button_later);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.NewDialog);
        // Cancelable, so the back key also closes the prompt without opening MyKYC.
        builder.setCancelable(true);
        builder.setView(dialogView);
        alertDialog3 = builder.create();
        alertDialog3.show();
        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the new screen starts, so the prompt does not remain showing
                // behind MyKYC.
                alertDialog3.dismiss();
                Intent intent = new Intent(getActivity(),MyKYC.class);
                startActivity(intent);
            }
        });
        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();
            }
        });
    }
}
