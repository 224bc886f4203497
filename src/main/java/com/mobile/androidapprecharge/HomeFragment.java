/*
 * Home screen fragment that fetches the logged-in user's account state and recent recharges from
 * the server and shows them. On creation and on each tap of the floating button, refreshData sends
 * two requests through WebService. The login response goes to parseResult2, which saves dozens of
 * values into the MyPrefs SharedPreferences and then redraws the balance, name, news ticker,
 * status counters and image slider from those saved values. The last-recharges response goes to
 * parseResult, which fills mGridData for the horizontal list, while getAPI separately stores a
 * third response in preferences. A non-Success login status wipes the preferences and opens the
 * login screen, and an OTP request hands off to the OTP screen.
 */
package com.mobile.androidapprecharge;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HomeFragment extends Fragment{

    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Rows of the recent-recharges list; parseResult replaces it with a fresh list on each
     * response, and the list adapter is built from it right after.
     */
    private ArrayList<GridItem2> mGridData;
    /**
     * mProgressBar is hidden once the recharge list has been filled; mProgressBar2 is shown when a
     * refresh starts and is hidden only after a Success login response has been applied.
     */
    private ProgressBar mProgressBar,mProgressBar2;

    TextView bttnSuccess,bttnFailure,bttnPending,bttnRefund,bttnSucess1,bttnFailure1,bttnPending1,bttnRefund1,tvNews;
    /**
     * tvBalance and tv_home belong to the host activity's layout, and tvName and tvSubtitle to its
     * navigation header, so they are looked up through getActivity() rather than in rootView.
     */
    TextView tvBalance,tv_home, tvName, tvSubtitle;
    ImageView imgWhats;
    RecyclerView recyclerView;
    SharedPreferences SharedPrefs;
    View rootView;
    View v;

    /**
     * One image address per slider element of the last login response; it starts with one empty
     * slot and is reallocated to the exact slider count on each response.
     */
    String[] urls=new String[1];
    SliderView sliderView;
    /**
     * Adapter behind sliderView; parseResult2 hands it a new item list each time a login response
     * is applied.
     */
    private SliderAdapter adapter123;
    /**
     * Stays -1 until the first login response has been parsed, then holds the number of slider
     * elements in it.
     */
    int slidercount = -1;
    private ImageView[] dots;
    private int dotscount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews looks up the recycler view in it later, on every
        // refresh.
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // All values passed between the responses and the views go through this MyPrefs store;
        // parseResult2 writes to it first and then reads back from it.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


        // The WhatsApp icon lives in the host activity; parseResult2 shows or hides it depending
        // on the saved whatsapp value.
        imgWhats = (ImageView) getActivity().findViewById(R.id.imgWhatsapp);

        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Each tap re-runs both requests of refreshData; getAPI only runs once per view creation.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        tvBalance = (TextView) getActivity().findViewById(R.id.tvBalance);
        tv_home = (TextView) getActivity().findViewById(R.id.tv_home);
        NavigationView navigationView = (NavigationView) getActivity().findViewById(R.id.nav_view);
        // The first header view of the navigation drawer holds the name and subtitle labels.
        View header = navigationView.getHeaderView(0);
        tvName = (TextView) header.findViewById(R.id.tvName);
        tvSubtitle = (TextView) header.findViewById(R.id.tvSubtitle);

        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater1.inflate(R.layout.custom_imageview, null);

        bttnSuccess = (TextView) rootView.findViewById(R.id.bttnSuccess);
        bttnFailure = (TextView) rootView.findViewById(R.id.bttnFailure);
        bttnPending = (TextView) rootView.findViewById(R.id.bttnPending);
        bttnRefund = (TextView) rootView.findViewById(R.id.bttnRefund);

        sliderView = (SliderView) rootView.findViewById(R.id.imageSlider);
        adapter123 = new SliderAdapter(getContext());
        sliderView.setSliderAdapter(adapter123);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        // Pages advance left to right every 4 seconds once auto-cycling starts; the pages
        // themselves only arrive later, from parseResult2.
        sliderView.setScrollTimeInSec(4); //set scroll delay in seconds :
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();
        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                Log.i("GGG", "onIndicatorClicked: " + sliderView.getCurrentPagePosition());
            }
        });

        tvNews = (TextView) rootView.findViewById(R.id.tvNews);
        // Until the new response arrives, the ticker shows the color and text saved from the
        // previous login response; parseResult2 sets both again after saving the new values.
        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
        tvNews.setText(SharedPrefs.getString("news", null));
        // A TextView that uses marquee ellipsizing only scrolls while it is selected.
        tvNews.setSelected(true);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mProgressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);

        // Results are applied inside the WebService callbacks, not here, so the views first show
        // whatever was saved earlier.
        refreshData();
        getAPI();

        return rootView;
    }


    /**
     * Requests getusertype.aspx with gettype=api and stores the raw response under APIData,
     * replacing any earlier value. On error nothing is written, so the previous value stays. Any
     * exception while building the URL, such as a missing Username that URLEncoder cannot encode,
     * is printed and no request is sent.
     */
    private void getAPI() {

        try {
            // URLEncoder escapes reserved characters, so a password such as a&b is sent as a%26b
            // and cannot split the query string.
            String FEED_URL = clsVariables.DomailUrl(getContext()) + "getusertype.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&" +
                    "Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&" +
                    "gettype=api";

            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putString("APIData", responseData);
                    // commit writes synchronously, so the value is stored before the callback
                    // returns.
                    editor.commit();
                }

                @Override
                public void onError() {

                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Starts two requests with the saved credentials: the login request, whose response
     * parseResult2 applies to the account views, and the last-recharges request, whose response
     * fills the horizontal list. The progress indicator and the list setup happen between the two,
     * so the list is ready when its callback runs. Any exception while building either URL is
     * printed, and the requests after it are not sent.
     */
    private void refreshData() {
        try {
            // SerialNo carries the device's ANDROID_ID, and SerialNoUpdate is the literal text
            // false, because concatenating a boolean appends its string form.
            String FEED_URL = clsVariables.DomailUrl(getContext()) + "login.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&" +
                    "Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&" +
                    "SerialNo=" + Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) + "&" +
                    "SerialNoUpdate=" + false;

            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {

                @Override
                public void onTaskDone(String responseData) {
                    // parseResult2 does all the saving and redrawing for this response.
                    parseResult2(responseData);
                }

                @Override
                public void onError() {
                    if (getContext() != null)   // the user may have left the screen by now
                        Toast.makeText(getContext(), "Fail to Fetch Data", Toast.LENGTH_SHORT).show();
                }

                ;
            }).execute();

            // Shown while the login response is pending; parseResult2 hides it on the Success
            // path.
            mProgressBar2.setVisibility(View.VISIBLE);
            // Must run before the second callback fires, because that callback sets the adapter on
            // the recyclerView this call looks up and configures.
            initViews();

            // last recharges list
            String FEED_URL1 = clsVariables.DomailUrl(getContext()) + "lastrecharges.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&" +
                    "Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

            new WebService(getActivity(), FEED_URL1, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    Integer strstatus = 0;
                    // parseResult replaces mGridData; when the response has no Recharge rows, the
                    // list is empty and a toast says so.
                    parseResult(responseData);
                    strstatus = 1;

                    if (strstatus == 1) {

                        // A fresh adapter is built on each response, so a refresh fully replaces
                        // the rows shown before.
                        DataAdapter mGridAdapter = new DataAdapter(getActivity(), mGridData);
                        recyclerView.setAdapter(mGridAdapter);

                    } else {

                        Toast.makeText(getActivity(), responseData, Toast.LENGTH_SHORT).show();
                    }

                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }

                ;
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Counts each of the four status labels up from 0 to the value stored under success, fail,
     * pending and refund, over 2 seconds. Each block has its own try, so a value that fails to
     * parse leaves only that label unchanged while the others still animate. It reads from the
     * preferences, so it must run after parseResult2 has committed the new values.
     */
    private void animationData() {

        try {
            ValueAnimator valueAnimator = new ValueAnimator();
            double d = Double.parseDouble(SharedPrefs.getString("success", null));
            // The cast truncates toward zero, so a stored "15.8" animates from 0 to 15.
            int iValue = (int) d;
            valueAnimator.setObjectValues(0, iValue);
            // Each animation frame writes the current integer as the label text, and the last
            // frame shows the target value.
            valueAnimator.addUpdateListener(animation -> bttnSuccess.setText(String.valueOf(animation.getAnimatedValue())));
            valueAnimator.setDuration(2000);
            valueAnimator.start();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            ValueAnimator valueAnimator = new ValueAnimator();
            double d = Double.parseDouble(SharedPrefs.getString("fail", null));
            int iValue = (int) d;
            valueAnimator.setObjectValues(0, iValue);
            valueAnimator.addUpdateListener(animation -> bttnFailure.setText(String.valueOf(animation.getAnimatedValue())));
            valueAnimator.setDuration(2000);
            valueAnimator.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            ValueAnimator valueAnimator = new ValueAnimator();
            double d = Double.parseDouble(SharedPrefs.getString("pending", null));
            int iValue = (int) d;
            valueAnimator.setObjectValues(0, iValue);
            valueAnimator.addUpdateListener(animation -> bttnPending.setText(String.valueOf(animation.getAnimatedValue())));
            valueAnimator.setDuration(2000);
            valueAnimator.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            ValueAnimator valueAnimator = new ValueAnimator();
            double d = Double.parseDouble(SharedPrefs.getString("refund", null));
            int iValue = (int) d;
            valueAnimator.setObjectValues(0, iValue);
            valueAnimator.addUpdateListener(animation -> bttnRefund.setText(String.valueOf(animation.getAnimatedValue())));
            valueAnimator.setDuration(2000);
            valueAnimator.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * A horizontal linear layout makes the recent recharges scroll sideways. setHasFixedSize tells
     * RecyclerView that adapter changes do not change the view's own size.
     */
    private void initViews() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Builds mGridData from every Recharge element in the XML text, one GridItem2 per element. If
     * a Recharge element lacks any tag that is read, getValue throws and the inner catch prints
     * the error. Rows added before that one stay in the list, and later rows are dropped.
     */
    private void parseResult(String result) {
        try {
            System.out.println(result);


            mGridData = new ArrayList<GridItem2>();


            Document doc = null;

            try {

                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
                doc = db.parse(is);
                doc.getDocumentElement().normalize();

                NodeList listOfPersons = doc.getElementsByTagName("Recharge");


                // With no Recharge elements at all, the list stays empty and the user is told no
                // records were found.
                if (listOfPersons.getLength() > 0) {

                    for (int s = 0; s < listOfPersons.getLength(); s++) {


                        Node firstPersonNode = listOfPersons.item(s);


                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {


                            Element firstPersonElement = (Element) firstPersonNode;

                            GridItem2 item = new GridItem2();

                            // Each value is the text of the first matching tag inside this
                            // Recharge element, read through getValue.
                            String Logo = getValue("Logo", firstPersonElement);
                            String Service = getValue("Service", firstPersonElement);
                            String Id = (getValue("Id", firstPersonElement));
                            String Operator = (getValue("Operator", firstPersonElement));
                            String Number = (getValue("Number", firstPersonElement));
                            String Cost = (getValue("Cost", firstPersonElement));
                            String Amount = (getValue("Amount", firstPersonElement));
                            String Status = (getValue("Status", firstPersonElement));
                            String User = (getValue("User", firstPersonElement));
                            String Date = (getValue("Date", firstPersonElement));
                            String OperatorRef = (getValue("OperatorRef", firstPersonElement));


                            item.setServicetype((Service));
                            item.setImage((Logo));
                            item.setRechargeid((Id));
                            item.setOpname((Operator));
                            item.setNumber((Number));
                            item.setCost((Cost));
                            item.setAmount((Amount));
                            item.setStatus((Status));
                            item.setRechargedate((Date));
                            item.setOperatorid((OperatorRef));


                            mGridData.add(item);

                        }
                    }


                } else {
                    Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the login response. It reads the first data element; on status Success it either
     * hands off to the OTP screen or saves the account values, then redraws the balance, name,
     * news, counters, WhatsApp icon and slider from the saved preferences. Any other status logs
     * the user out. Bad XML or a missing required tag lands in the outer catch.
     */
    private void parseResult2(String result) {

        String strstatus, strname;
        String images;

        try {
            System.out.println(result);

            Document doc = null;
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
            doc = db.parse(is);
            doc.getDocumentElement().normalize();

            // Only the first data element is read; its status decides between applying the account
            // state and logging out.
            NodeList listOfPersons = doc.getElementsByTagName("data");
            if (listOfPersons.getLength() > 0) {
                Node firstPersonNode = listOfPersons.item(0);
                Element firstPersonElement = (Element) firstPersonNode;

                strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);
                if (strstatus.equals("Success")) {
                    String askotp = (getValue("askotp", firstPersonElement));
                    // When askotp is yes, the server's otp, the full response and the saved
                    // Remember, Username and Password values go to OtpClass, and the host activity
                    // is finished.
                    if (askotp.equals("yes")) {
                        String otp = (getValue("otp", firstPersonElement));
                        Intent i = new Intent(getActivity(), OtpClass.class);
                        i.putExtra("otp", otp);
                        i.putExtra("responseMobile", result);
                        i.putExtra("Remember", SharedPrefs.getString("Remember", null));
                        i.putExtra("Username", SharedPrefs.getString("Username", null));
                        i.putExtra("Password", SharedPrefs.getString("Password", null));

                        Toast.makeText(getActivity(), strmessage, Toast.LENGTH_SHORT).show();

                        startActivity(i);
                        getActivity().finish();
                    }

                    String strbalance = (getValue("balance", firstPersonElement));
                    String strbalance2 = (getValue("balance2", firstPersonElement));
                    // balance3 may be absent. In that case getValue throws on the missing tag, the
                    // empty catch swallows it and the default "0" is kept. AePSOnboarding and
                    // AePSservice below follow the same pattern with the default "false".
                    String strbalance3 = "0";
                    try {
                        strbalance3 = (getValue("balance3", firstPersonElement));
                    } catch (Exception ex) {
                    }

                    String EnableGateway2 = (getValue("EnableGateway2", firstPersonElement));
                    String usertype = (getValue("usertype", firstPersonElement));
                    String email = (getValue("email", firstPersonElement));
                    strname = (getValue("name", firstPersonElement));
                    String mobile = (getValue("mobile", firstPersonElement));
                    // The tags f, s, p and r are saved below under fail, success, pending and
                    // refund, which are the keys animationData reads.
                    String fail = (getValue("f", firstPersonElement));
                    String success = (getValue("s", firstPersonElement));
                    String pending = (getValue("p", firstPersonElement));
                    String refund = (getValue("r", firstPersonElement));
                    String minret = (getValue("MinRet", firstPersonElement));
                    String maxret = (getValue("MaxRet", firstPersonElement));
                    String mindist = (getValue("MinDist", firstPersonElement));
                    String maxdist = (getValue("MaxDist", firstPersonElement));
                    String minsd = (getValue("MinSd", firstPersonElement));
                    String maxsd = (getValue("MaxSd", firstPersonElement));
                    String minapi = (getValue("MinAPIUser", firstPersonElement));
                    String maxapi = (getValue("MaxAPIUser", firstPersonElement));
                    String minuser = (getValue("MinUser", firstPersonElement));
                    String maxuser = (getValue("MaxUser", firstPersonElement));
                    String color = (getValue("color", firstPersonElement));

                    String aepsOnboarding = "false";
                    try {
                        aepsOnboarding = (getValue("AePSOnboarding", firstPersonElement));
                    } catch (Exception ex) {
                    }

                    String AePSservice = "false";
                    try {
                        AePSservice = (getValue("AePSservice", firstPersonElement));
                    } catch (Exception ex) {
                    }

                    String news = (getValue("news", firstPersonElement));
                    // The whole response text is saved under images, not just its slider part.
                    images = result;
                    String whatsapp = (getValue("whatsapp", firstPersonElement));
                    String PINStatus = (getValue("PINStatus", firstPersonElement));
                    String KycStatus = (getValue("KycStatus", firstPersonElement));
                    String fType = (getValue("fType", firstPersonElement));
                    String Vleid = (getValue("Vleid", firstPersonElement));
                    String CouponPrice = (getValue("CouponPrice", firstPersonElement));
                    String EnableGateway = (getValue("EnableGateway", firstPersonElement));
                    String EnableGateway3 = (getValue("EnableGateway3", firstPersonElement));

                    String amobile = (getValue("amobile", firstPersonElement));
                    String aaddress = (getValue("aaddress", firstPersonElement));
                    String aemail = (getValue("aemail", firstPersonElement));
                    String MaxAmt = (getValue("MaxAmt", firstPersonElement));
                    String MinAmt = (getValue("MinAmt", firstPersonElement));

                    // Every value read after askotp is saved here. Most keys match their tag
                    // names; the exceptions include balance saved as Balance, name as Name, and
                    // PINStatus as pinsecurity.
                    SharedPreferences.Editor editor = SharedPrefs.edit();

                    editor.putString("fail", fail);
                    editor.putString("success", success);
                    editor.putString("pending", pending);
                    editor.putString("refund", refund);
                    editor.putString("color", color);
                    editor.putString("news", news);
                    editor.putString("images", images);
                    editor.putString("MinRet", minret);
                    editor.putString("MaxRet", maxret);
                    editor.putString("MinDist", mindist);
                    editor.putString("MaxDist", maxdist);
                    editor.putString("MinSd", minsd);
                    editor.putString("MaxSd", maxsd);
                    editor.putString("MinAPIUser", minapi);
                    editor.putString("MaxAPIUser", maxapi);
                    editor.putString("MinUser", minuser);
                    editor.putString("MaxUser", maxuser);
                    editor.putString("whatsapp", whatsapp);
                    editor.putString("pinsecurity", PINStatus);
                    editor.putString("KycStatus", KycStatus);
                    editor.putString("Balance", strbalance);
                    editor.putString("Balance2", strbalance2);
                    editor.putString("Balance3", strbalance3);
                    editor.putString("EnableGateway2", EnableGateway2);
                    editor.putString("Name", strname);
                    editor.putString("Mobile", mobile);
                    editor.putString("Email", email);
                    editor.putString("Usertype", usertype);

                    editor.putString("amobile", amobile);
                    editor.putString("aaddress", aaddress);
                    editor.putString("aemail", aemail);
                    editor.putString("AePSOnboarding", aepsOnboarding);
                    editor.putString("AePSservice", AePSservice);
                    editor.putString("fType", fType);
                    editor.putString("Vleid", Vleid);
                    editor.putString("CouponPrice", CouponPrice);
                    editor.putString("MaxAmt", MaxAmt);
                    editor.putString("MinAmt", MinAmt);
                    editor.putString("EnableGateway", EnableGateway);
                    editor.putString("EnableGateway3", EnableGateway3);

                    // commit is synchronous, so the reads just below already see the new values.
                    editor.commit();

                    animationData();
                    // For example, balance 150.00 and balance3 20 render as "MAIN: ₹ 150.00" on
                    // one line and "AePS: ₹ 20" below it, with the amounts in white.
                    tvBalance.setText(Html.fromHtml("<b>MAIN</b>: <font color='#ffffff'>₹ " + SharedPrefs.getString("Balance", null) + "</font><br/>" +
                            "<b>AePS</b>: <font color='#ffffff'>₹ " + SharedPrefs.getString("Balance3", null) + "</font>"));
                    tv_home.setText(Html.fromHtml(SharedPrefs.getString("Name", null) + ""));
                    tvName.setText(SharedPrefs.getString("Name", null));
                    tvSubtitle.setText(SharedPrefs.getString("Email", null));

                    //News
                    tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
                    tvNews.setText(SharedPrefs.getString("news", null));
                    tvNews.setSelected(true);

                    // The WhatsApp icon shows only when a non-empty whatsapp value has been saved.
                    if (SharedPrefs.getString("whatsapp", null) != null && !SharedPrefs.getString("whatsapp", null).equals("")) {
                        imgWhats.setVisibility(View.VISIBLE);
                    } else {
                        imgWhats.setVisibility(View.GONE);
                    }
                    mProgressBar2.setVisibility(View.GONE);

                    // The same response is parsed again with XMLParser to collect the sliderimage
                    // value of every slider element.
                    XMLParser sl = new XMLParser();
                    Document doc1 = sl.getDomElement(result);
                    NodeList nl112 = doc1.getElementsByTagName("slider");
                    slidercount = nl112.getLength();
                    // urls is resized to exactly the slider count, so no addresses from an earlier
                    // response remain.
                    urls = new String[slidercount];
                    // looping through all slider nodes
                    for (int i = 0; i < nl112.getLength(); i++) {
                        Element e = (Element) nl112.item(i);
                        String mtxnId = sl.getValue(e, "sliderimage");
                        urls[i] = mtxnId;
                    }
                    List<SliderItem> list = new ArrayList<>();
                    for (int i = 0; i < slidercount; i++) {
                        SliderItem item = new SliderItem();
                        item.setImageUrl(urls[i]);
                        list.add(item);
                    }
                    // The adapter receives one item per slider element, so three slider elements
                    // give three pages.
                    adapter123.Items(list);

                    System.out.println("slidercount: " + slidercount);

                    // With no slider elements, the slider is hidden instead of showing an empty
                    // area.
                    if (slidercount > 0) {
                        sliderView.setVisibility(View.VISIBLE);
                    } else {
                        sliderView.setVisibility(View.GONE);
                    }

                } else {
                    // On any status other than Success, every MyPrefs entry is cleared, including
                    // the saved credentials, before the login screen opens and the host activity
                    // finishes.
                    SharedPreferences pref = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = pref.edit();
                    editor1.clear();
                    editor1.commit();

                    Toast.makeText(getActivity(), "Logout", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), ActivityLogin.class);
                    startActivityForResult(intent, 2000);
                    getActivity().finish();
                }

            }

        } catch (Exception ex) {
            // Malformed XML or a required tag missing from data ends up here. Whatever was applied
            // before the failure stays, and the rest is skipped.
            ex.printStackTrace();
        }
    }


    //xml
    private static String getValue(String tag, Element element) {
        // Returns the text of the first descendant element with this tag: <balance>150</balance>
        // gives "150". If no such tag exists, item(0) is null and this line throws
        // NullPointerException. The try blocks around balance3 and the AePS tags catch that to
        // keep their defaults.
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String strvalue = "";
        // An element with no children, such as <balance/>, has no text node, so the empty string
        // is returned.
        if (node != null) {
            strvalue = nodes.item(0).getNodeValue();

        }
        return strvalue;
    }


}
