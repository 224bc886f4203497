/*
 * Shows a report of automatic credit transfers, fetched as XML from the server and filtered by
 * user, received status and a date range. onCreate wires two date pickers, a user spinner and a
 * status spinner to the fields fromstring, tostring, UserId and Paymentmode, then starts two
 * requests: getsearch2 loads the user list and getsearch loads the report with the default
 * filters. Each press of the search button calls getsearch again, which builds a URL from the
 * current field values and hands the response to parseResult. parseResult fills the three totals
 * and appends one GridItem2 per Recharge record to mGridData, which the grid adapter then shows.
 * Both requests share one progress bar, and getValue reads child tag text for both parsers.
 */
package com.mobile.androidapprecharge;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Autocreditreport  extends AppCompatActivity {
    private static final String TAG = Autocreditreport.class.getSimpleName();

    private GridView mGridView;
    private ProgressBar mProgressBar;


    /**
     * Recreated on every search together with mGridData, so each search starts from an empty grid.
     */
    private GridViewAdapter12 mGridAdapter;
    private ArrayList<GridItem2> mGridData;
    /**
     * Holds the literal text "null" while all users are selected, otherwise the selected user's Id
     * from the server; either way it is URL-encoded and sent as the userid parameter.
     */
    String UserId="null";
    ImageView imgErrow,imgErrow2;
    EditText etNo,etFrom, etTo;
    ImageButton imgFrom, imgTo;
    Spinner spUsers,sptype;

    Button bttnSearch;
    TextView totalSuccess,totalrecevied,totalnotrecevied;
    /**
     * Dates in dd-MM-yyyy form, sent as the from and to parameters; set to today in onCreate and
     * replaced whenever a picker reports a date.
     */
    String fromstring="",tostring="";
    SharedPreferences SharedPrefs;
    Intent intent;
    /**
     * Literal "null" for the first status entry, otherwise the spinner's shown text, "Received" or
     * "Not Received", sent as the status parameter.
     */
    String Paymentmode="null";
    /**
     * Titles shown in spUsers; index i here matches index i in griditem, whose opcode gives that
     * user's Id.
     */
    ArrayList<String> userList;
    ArrayList<GridItem> griditem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_report);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Auto Credit Report");
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final  androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        spUsers = (Spinner) findViewById(R.id.spUsers);
        sptype = (Spinner) findViewById(R.id.sptype);
        etFrom = (EditText) findViewById(R.id.etFrom);
        etTo = (EditText) findViewById(R.id.etTo);
        etNo = (EditText) findViewById(R.id.etNo);
        imgErrow=(ImageView)findViewById(R.id.imgErrow);
        imgErrow2=(ImageView)findViewById(R.id.imgErrow2);
        imgFrom = (ImageButton) findViewById(R.id.imgFrom);
        imgTo = (ImageButton) findViewById(R.id.imgTo);
        bttnSearch = (Button) findViewById(R.id.bttnSearch);

        totalSuccess = (TextView) findViewById(R.id.totalSuccess);
        totalrecevied = (TextView) findViewById(R.id.totalrecevied);
        totalnotrecevied = (TextView) findViewById(R.id.totalnotrecevied);
        // Position 0 is the all-statuses entry, which the sptype listener maps to the literal
        // "null".
        String[] paymentmodes = {  " -All - ", "Received","Not Received" };
        android.widget.ArrayAdapter<String> spinnerArrayAdapter = new android.widget.ArrayAdapter<String>(
                getApplicationContext(), android.R.layout.simple_spinner_item, paymentmodes);
        spinnerArrayAdapter
                .setDropDownViewResource(R.layout.simple_dialog);
        sptype.setAdapter(spinnerArrayAdapter);
        // Both calendars start at the current time, so the default range runs from today to today.
        Calendar myCalendar = Calendar.getInstance();

        final Calendar myCalendar2 = Calendar.getInstance();
        // Stores the picked date in myCalendar so the picker reopens on it, and writes a
        // zero-padded day and month; for example, day 5 and month index 2 give "05-03-" followed
        // by the year.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // monthOfYear is zero-based, hence the +1 before padding.
                String month = monthOfYear + 1 + "";
                if (month.length() == 1)
                    month = "0" + (monthOfYear + 1);
                String day = dayOfMonth + "";
                if (day.length() == 1)
                    day = "0" + dayOfMonth;
                etFrom.setText(day + "-" + month + "-" + year);
                fromstring=day + "-" + month + "-" + year;
            }

        };
        // The lengths of these strings decide whether a leading zero is added below; a length of
        // one means a single digit.
        String month1 = (myCalendar.get(Calendar.MONTH) + 1) + "";

        String day1 = myCalendar.get(Calendar.DAY_OF_MONTH) + "";
        String month2 = (myCalendar2.get(Calendar.MONTH) + 1) + "";

        String day2 = myCalendar2.get(Calendar.DAY_OF_MONTH) + "";
        // Same dd-MM-yyyy layout as the picker listeners use, so the first request carries today's
        // date for both ends of the range.
        fromstring=
                (day1.length() == 1 ? "0" + (myCalendar.get(Calendar.DAY_OF_MONTH))
                        : (myCalendar.get(Calendar.DAY_OF_MONTH)))
                        + "-"
                        + (month1.length() == 1 ? "0"
                        + (myCalendar.get(Calendar.MONTH) + 1)
                        : "" + (myCalendar.get(Calendar.MONTH) + 1))
                        + "-" + myCalendar.get(Calendar.YEAR);
        etFrom.setText(
                (day1.length() == 1 ? "0" + (myCalendar.get(Calendar.DAY_OF_MONTH))
                        : (myCalendar.get(Calendar.DAY_OF_MONTH)))
                        + "-"
                        + (month1.length() == 1 ? "0"
                        + (myCalendar.get(Calendar.MONTH) + 1)
                        : "" + (myCalendar.get(Calendar.MONTH) + 1))
                        + "-" + myCalendar.get(Calendar.YEAR));
        tostring= (day2.length() == 1 ? "0" + (myCalendar2.get(Calendar.DAY_OF_MONTH))
                : (myCalendar2.get(Calendar.DAY_OF_MONTH)))
                + "-"
                + (month2.length() == 1 ? "0"
                + (myCalendar2.get(Calendar.MONTH) + 1)
                : "" + (myCalendar2.get(Calendar.MONTH) + 1))
                + "-" + myCalendar2.get(Calendar.YEAR);
        etTo.setText(
                (day2.length() == 1 ? "0" + (myCalendar2.get(Calendar.DAY_OF_MONTH))
                        : (myCalendar2.get(Calendar.DAY_OF_MONTH)))
                        + "-"
                        + (month2.length() == 1 ? "0"
                        + (myCalendar2.get(Calendar.MONTH) + 1)
                        : "" + (myCalendar2.get(Calendar.MONTH) + 1))
                        + "-" + myCalendar2.get(Calendar.YEAR));
        // Mirrors date for the end of the range, using myCalendar2 and tostring.
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month = monthOfYear + 1 + "";
                if (month.length() == 1)
                    month = "0" + (monthOfYear + 1);
                String day = dayOfMonth + "";
                if (day.length() == 1)
                    day = "0" + dayOfMonth;
                etTo.setText(day + "-" + month + "-" + year);
                tostring=day + "-" + month + "-" + year;
            }

        };
        // Tapping the text field or the calendar button opens the same picker, preset to the last
        // chosen start date.
        etFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(Autocreditreport.this, R.style.DialogTheme, date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        etTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new DatePickerDialog(Autocreditreport.this,R.style.DialogTheme, date2,
                        myCalendar2.get(Calendar.YEAR),
                        myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        imgFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(Autocreditreport.this, R.style.DialogTheme, date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        imgTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(Autocreditreport.this, R.style.DialogTheme, date2,
                        myCalendar2.get(Calendar.YEAR),
                        myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });



        // The arrow images only forward the tap to their spinner, so the drop-down opens from
        // either.
        imgErrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spUsers.performClick();
            }
        });

        imgErrow2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sptype.performClick();
            }
        });

        spUsers.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View arg1, int position, long arg3) {
                if (position == 0) {
                    UserId = "null";
                } else {
                    // griditem holds the all-users placeholder at index 0, so a spinner position
                    // maps straight to its entry; this depends on griditem and userList being
                    // built in the same order.
                    UserId = griditem.get(position).getOpcode();
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> arg0) {
            }
        });

        //initializing the ability to select an option for payment mode
        sptype.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View arg1, int position, long arg3) {
                if (position == 0) {
                    // Default selected Spinner item

                    Paymentmode = "null";
                } else {
                    // Uses the shown text itself as the status value.
                    Paymentmode = parent.getItemAtPosition(position).toString();
                }

            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> arg0) {
            }
        });
        // Both requests run without waiting for each other; the report request goes out with all
        // users, all statuses and today's date.
        getsearch2();
        getsearch();
        //Implementing the search button click listener
        bttnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads UserId, Paymentmode and both dates at the moment of the press.
                getsearch();

            }
        });
    }


    /**
     * Requests the user list for the logged-in account, sending the stored user name and password
     * as query parameters, and on a response fills spUsers from the userList that parseResult2
     * builds.
     */
    private void getsearch2() {
        try {

            // A missing stored user name or password makes URLEncoder.encode throw; the catch
            // below prints it and no request starts.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "getusers.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
            WebService webService = new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // parseResult2 must run first, because it replaces griditem and userList
                    // before the adapter below reads userList.
                    parseResult2(responseData);


                    Integer b = 1;

                    if (b == 1) {
                        android.widget.ArrayAdapter<String> spinnerArrayAdapter = new android.widget.ArrayAdapter<String>(Autocreditreport.this,
                                android.R.layout.simple_spinner_item, userList);
                        spinnerArrayAdapter
                                .setDropDownViewResource(R.layout.simple_dialog);
                        spUsers.setAdapter(spinnerArrayAdapter);
                    } else {
                        Toast.makeText(Autocreditreport.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                    // The progress bar is shared with getsearch, so whichever request finishes
                    // first hides it.
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            // The bar is shown after the request starts; both callbacks hide it again.
            webService.execute();
            mProgressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Rebuilds griditem and userList from the Recharge elements of the XML response, after a
     * leading all-users entry with opcode 0; each record adds its User text as title and its Id as
     * opcode. With no Recharge elements only that entry remains and a toast reports no records.
     */
    private void parseResult2(String result) {

        String Title, Id;
        try {
            System.out.println(result);
            griditem = new ArrayList<GridItem>();
            userList = new ArrayList<String>();
            GridItem item = new GridItem();
            item.setTitle(" - All - ");
            item.setOpcode("0");
            griditem.add(item);
            userList.add(" - All - ");
            try {

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                // getBytes turns the response back into bytes with the platform default charset
                // for the parser.
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0) {
                    for (int s=0; s<listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);

                        // Only element nodes can be cast to Element for the tag lookups below.
                        if(firstPersonNode.getNodeType() == Node.ELEMENT_NODE){

                            Element firstPersonElement = (Element)firstPersonNode;

                            item = new GridItem();
                            // getValue throws if a record lacks the tag; the catch then ends the
                            // loop, keeping the records already added.
                            Title = getValue("User", firstPersonElement);
                            Id=getValue("Id", firstPersonElement);
                            item.setTitle(Title);
                            item.setOpcode(Id);
                            griditem.add(item);
                            userList.add(Title);
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(),
                            "No record(s) found", Toast.LENGTH_LONG).show();

                }
            } catch (Exception ex) { ex.printStackTrace(); }
        } catch (Exception e) { e.printStackTrace(); }

    }
    /**
     * Starts the report request with the current filters and resets the grid before the response
     * arrives; the response goes through parseResult, which fills mGridData, and the adapter is
     * then given that list.
     */
    private void getsearch() {
        try {

            // fromstring and tostring contain only digits and hyphens, so they are appended
            // without encoding, while the user and status values are encoded.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "AutoCrdr.aspx?UserName="
                    + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8")+ "&from="
                    + fromstring
                    +"&to="+tostring+"&userid="+ URLEncoder.encode(UserId,"UTF-8")+"&status="+ URLEncoder.encode(Paymentmode,"UTF-8");

            mGridView = (GridView) findViewById(R.id.gridView);
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
            // A new list each time keeps a new search from adding to the previous rows.
            mGridData = new ArrayList<GridItem2>();

            mGridAdapter = new GridViewAdapter12(this, R.layout.grid_item_auto_credit_request, mGridData);
            Animation anim = AnimationUtils.loadAnimation(this,
                    R.anim.fade_out);

            // Delays each cell's animation by a fifth of the animation length per column and per
            // row.
            GridLayoutAnimationController controller =
                    new GridLayoutAnimationController(anim, .2f, .2f);
            mGridView.setLayoutAnimation(controller);
            mGridView.setAdapter(mGridAdapter);
            WebService webService = new WebService(this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    Integer result = 0;
                    // Any text other than "found" from parseResult, including the result of a
                    // parse failure, counts as no data.
                    if(parseResult(responseData).equals("found"))
                    {
                        result=0;
                    }
                    else {
                        result=1;
                    }


                    if (result == 0) {
                        mGridAdapter.setGridData(mGridData);
                    } else if (result == 1) {
                        Toast.makeText(Autocreditreport.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Autocreditreport.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    // Shows a generic message; the grid keeps the empty list set up before the
                    // request.
                    Toast.makeText(Autocreditreport.this, "Error", Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            webService.execute();
            mProgressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Joins the stream's lines without their line breaks, so multi-line text comes back as one
     * line; the stream is closed after the last line is read.
     */
    String streamToString(InputStream stream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(stream));
        String line;
        String result = "";
        while ((line = bufferedReader.readLine()) != null) {
            result += line;
        }
        if (stream != null) {
            stream.close();
        }
        return result;
    }
    /**
     * Parses the response twice, first for the totals in the first data element, then for the
     * Recharge records. The two parts fail independently, so totals can update even when no
     * records are found. Returns "found" when at least one Recharge element exists, else
     * "notfound".
     */
    private String parseResult(String result) {
        String Id,Amount,User,FromUser,TransferDate,ReceivedDate,ReceivedStatus;
        try
        {
            // Hides the shared progress bar as soon as a response is being parsed.
            mProgressBar.setVisibility(View.GONE);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("data");
            // Without a data element the three totals keep their previous text.
            if (listOfPersons.getLength() > 0) {
                Node firstPersonNode = listOfPersons.item(0);

                Element firstPersonElement = (Element)firstPersonNode;

                String Total=getValue("Total", firstPersonElement);

                String Received=getValue("Received", firstPersonElement);

                String NotReceived=getValue("NotReceived", firstPersonElement);
                totalSuccess.setText("Total: "+Total);
                totalrecevied.setText("Received: "+Received);
                totalnotrecevied.setText("Not Received: "+NotReceived);
            }
        }
        catch(Exception ex){ex.printStackTrace();}
        try {
            System.out.println(result);

            try {

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0) {
                    for (int s=0; s<listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);

                        if(firstPersonNode.getNodeType() == Node.ELEMENT_NODE){

                            Element firstPersonElement = (Element)firstPersonNode;

                            GridItem2 item = new GridItem2();
                            // Each field is read with getValue; an empty tag gives an empty
                            // string, while a missing one throws, so the method returns "notfound"
                            // even though earlier rows are already in mGridData.
                            Id=  getValue("Id", firstPersonElement);

                            Amount=  getValue("Amount", firstPersonElement);
                            User= getValue("User", firstPersonElement);
                            FromUser=getValue("FromUser", firstPersonElement);
                            TransferDate=getValue("TransferDate", firstPersonElement);
                            ReceivedDate=getValue("ReceivedDate", firstPersonElement);
                            ReceivedStatus=getValue("ReceivedStatus", firstPersonElement);
                            String ReceiptNo=getValue("ReceiptNo", firstPersonElement);
                            item.setRechargeid(Id);
                            item.setAmount(Amount);
                            item.setUser(User);
                            item.setFromUser(FromUser);
                            item.setTransferDate(TransferDate);
                            item.setReceivedDate(ReceivedDate);
                            item.setReceivedStatus(ReceivedStatus);
                            item.setReceiptNo(ReceiptNo);
                            mGridData.add(item);

                        }}
                    // Reached after the loop whenever the list is non-empty, since the check is on
                    // the list length rather than on items added.
                    return "found";
                }
            } catch (Exception ex) { ex.printStackTrace(); }
        } catch (Exception e) { e.printStackTrace(); }
        return "notfound";

    }

    /**
     * Finds the first descendant of element with the given tag name and returns the value of its
     * first child, normally its text; an element with no children gives "". A missing tag makes
     * item(0) return null, so the call throws NullPointerException to the caller.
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here; finish closes this screen and returns to the
        // previous one.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
