/*
 * Shows a list of fund-transfer records, with one row per record and an accept button whose label
 * and colour show the record's received status. Users whose stored Usertype is not one of the two
 * excluded types can tap the button to open a dialog that asks for a receipt number. A background
 * thread then builds a request URL from the stored credentials, the record id and that number, and
 * passes it to WebService. parseResult reads the first data element of the XML reply and, on
 * success, updates both the item and the row's views. The dialog and customProgress fields are set
 * when a request is sent and used when its reply arrives.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GridViewAdapter12 extends ArrayAdapter<GridItem2> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem2> mGridData = new ArrayList<GridItem2>();
    /**
     * The local holder declared in getView hides this field, and the click handlers capture that
     * local, so this field is never filled by the shown code.
     */
    ViewHolder holder;
    /**
     * Shown when the receipt dialog's Submit is pressed and hidden by parseResult or onError, so
     * those two only make sense after a submit.
     */
    CustomProgress customProgress;
    /**
     * Assigned only when getView inflates a new row, so it is loaded before any button exists to
     * be clicked. The click handler reads Usertype, Username and Password from it.
     */
    SharedPreferences SharedPrefs;
    Spinner spUsertype;
    ArrayList<String> worldlist;
    ArrayAdapter<String> adapter;
    /**
     * Holds the most recently opened receipt dialog; parseResult cancels whatever it points to on
     * success, so opening another dialog before a reply arrives repoints it.
     */
    AlertDialog dialog;
    EditText etRemarks;
    String Usertype="";
    String rechargeid="";
    /**
     * Receives the raw reply or an exception message from mobile_recharge3; the shown code only
     * writes it.
     */
    String responseMobile="";
    /**
     * The same list goes to the ArrayAdapter base and to mGridData, so both start out sharing one
     * list object.
     */
    public GridViewAdapter12(Context mContext, int layoutResourceId, ArrayList<GridItem2> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     * @param mGridData
     */
    public void setGridData(ArrayList<GridItem2> mGridData) {
        // Only this adapter's reference changes; the list inside the ArrayAdapter base stays the
        // one given to the constructor.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // rows come from the list setGridData was last given, not the one the base adapter was built with
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        ViewHolder holder;

        if (row == null) {
            // The cast requires mContext to be an Activity; any other Context throws
            // ClassCastException here.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvId2=(TextView)row.findViewById(R.id.tvId2);
            holder.tvUser=(TextView)row.findViewById(R.id.tvUser);
            holder.tvfromuser=(TextView)row.findViewById(R.id.tvfromuser);
            holder.tvAmount=(TextView)row.findViewById(R.id.tvAmount);
            holder.tvTransferdate=(TextView)row.findViewById(R.id.tvTransferdate);
            holder.tvReceivedate=(TextView)row.findViewById(R.id.tvReceivedate);
            holder.tvReceiptno=(TextView)row.findViewById(R.id.tvReceiptno);
            holder.bttnAccept=(Button)row.findViewById(R.id.bttnAccept);

            SharedPrefs = mContext.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();

        }

        GridItem2 item = mGridData.get(position);

        // Prefixing with an empty string turns a null getter result into the text null instead of
        // passing null to Html.fromHtml.
        holder.tvId2.setText(Html.fromHtml(""+item.getRechargeid()));
        holder.tvUser.setText(Html.fromHtml(""+item.getUser()));
        holder.tvfromuser.setText(Html.fromHtml(""+item.getFromUser()));
        holder.tvAmount.setText(Html.fromHtml(""+item.getAmount()));
        holder.tvTransferdate.setText(Html.fromHtml(""+item.getTransferDate()));
        holder.tvReceivedate.setText(Html.fromHtml(""+item.getReceivedDate()));
        holder.tvReceiptno.setText(Html.fromHtml(""+item.getReceiptNo()));
        holder.bttnAccept.setText(Html.fromHtml(""+item.getReceivedStatus()));

        // Rows are recycled, so both branches set the background and the enabled state; setting
        // only one would let a recycled row keep the previous record's look. For example, status
        // "received" matches in any case and gives a green, disabled button.
        if(item.getReceivedStatus().equalsIgnoreCase("Received"))
        {
            holder.bttnAccept.setBackground(mContext.getResources().getDrawable(R.drawable.green));
            holder.bttnAccept.setEnabled(false);
        }
        else
        {
            holder.bttnAccept.setBackground(mContext.getResources().getDrawable(R.drawable.red));
            holder.bttnAccept.setEnabled(true);
        }

        // The listener is replaced on every bind so that it captures this position's item and
        // holder rather than those of the row's earlier use.
        holder.bttnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Distributors and retailers cannot mark a transfer as received
                if (SharedPrefs.getString("Usertype", null).equals("Distributor") || SharedPrefs.getString("Usertype", null).equals("Retailer"))
                {

                }
                else
                {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                    // The local etRemarks declared here hides the field of the same name; the OK
                    // and Cancel handlers read this dialog's own box.
                    View mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.input_dailog3, null);
                    EditText etRemarks = (EditText) mView.findViewById(R.id.etRemarks);
                    // Not cancelable, so only the Cancel button or a successful reply
                    // (dialog.cancel in parseResult) closes it.
                    mBuilder.setCancelable(false);
                    mBuilder.setView(mView);
                    Button bttnCan = (Button) mView.findViewById(R.id.bttnCancel);
                    Button bttnOK = (Button) mView.findViewById(R.id.bttnSubmit);
                    // Kept in the field so parseResult, which runs later on reply, can close it.
                    dialog = mBuilder.create();
                    bttnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only an exactly empty box is rejected; text made only of spaces
                            // passes and is sent.
                            if (etRemarks.getText().toString().equals("")) {
                                etRemarks.requestFocus();
                                etRemarks.setError("Enetr Receipt No");
                            }
                            else {
                                // Shown before the thread starts; parseResult or onError hides it
                                // when the request finishes.
                                customProgress = CustomProgress.getInstance();
                                customProgress.showProgress(mContext, mContext.getString(R.string.title_pleasewait), false);

                                // The URL is built and the request started off the UI thread; any
                                // exception is only printed.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // URLEncoder with UTF-8 encodes each query value, so a
                                            // receipt number "AB 12" becomes "AB+12", while the Id
                                            // is appended as it is. A null Username or Password
                                            // from preferences makes encode throw, and the catch
                                            // below swallows it.
                                            mobile_recharge3(item, holder, clsVariables.DomailUrl(getContext()) + "updatereceive.aspx?" + "UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&Id=" + item.getRechargeid() + "&receiptno=" + URLEncoder.encode(etRemarks.getText().toString(), "UTF-8"));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }
                    });
                    bttnCan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            etRemarks.getText().clear();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
        return row;
    }

    /**
     * Passes the URL to WebService; the listener sends a reply to parseResult with the same item
     * and holder that were clicked.
     */
    private void  mobile_recharge3(final GridItem2 item, final ViewHolder finalHolder, String myurl)
    {
        try {
            new WebService(mContext, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {

                    responseMobile=responseData;
                    parseResult(item,finalHolder,responseData);
                }

                @Override
                public void onError() {
                    // Hides the progress but leaves the receipt dialog open, so the user can press
                    // Submit again or Cancel.
                    Toast.makeText(mContext,"Error",Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        }
        catch (Exception ex)
        {
            // Only records the message; nothing is shown to the user on this path.
            responseMobile = ex.getMessage();
        }
    }

    private void parseResult(GridItem2 dm, ViewHolder finalHolder, String result) {
        // Hiding first means the progress goes away on every outcome, including parse failures.
        customProgress.hideProgress();

        try {
            DocumentBuilderFactory dbf  = DocumentBuilderFactory.newInstance();
            DocumentBuilder db         = dbf.newDocumentBuilder();
            // getBytes uses the platform's default charset to turn the reply back into bytes for
            // the XML parser.
            InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            // Only the first data element is read; if none is present, nothing is shown and the
            // receipt dialog stays open.
            NodeList listOfPersons = doc.getElementsByTagName("data");
            if(listOfPersons.getLength()>0)
            {
                Node firstPersonNode = listOfPersons.item(0);
                Element firstPersonElement = (Element) firstPersonNode;
                String strstatus = getValue("status", firstPersonElement);
                String strmessage = getValue("message", firstPersonElement);

                // Compared ignoring case; any other status shows the server message and keeps the
                // receipt dialog open.
                if (strstatus.equalsIgnoreCase("Success")) {
                    dialog.cancel();
                    String ReceivedStatus = getValue("ReceivedStatus", firstPersonElement);
                    String ReceivedDate = getValue("ReceivedDate", firstPersonElement);
                    String ReceiptNo = getValue("ReceiptNo", firstPersonElement);
                    // Writing the new values into the item makes later binds of this row, through
                    // getView, show them too.
                    dm.setReceivedStatus(ReceivedStatus);
                    dm.setReceivedDate(ReceivedDate);
                    dm.setReceiptNo(ReceiptNo);

                    if (ReceivedStatus.equalsIgnoreCase("Received")) {
                        finalHolder.bttnAccept.setBackground(mContext.getResources().getDrawable(R.drawable.green));
                        finalHolder.bttnAccept.setEnabled(false);
                    } else {
                        finalHolder.bttnAccept.setBackground(mContext.getResources().getDrawable(R.drawable.red));
                        finalHolder.bttnAccept.setEnabled(true);
                    }


                    // Plain setText here, unlike getView, which passes values through
                    // Html.fromHtml.
                    finalHolder.tvReceivedate.setText(ReceivedDate);
                    finalHolder.tvReceiptno.setText(ReceiptNo);
                    finalHolder.bttnAccept.setText(ReceivedStatus);
                    notifyDataSetChanged();   // the holder may show another item by now


                    showCustomDialog(strmessage);
                }
                else
                {
                    showCustomDialog(strmessage);
                }
            }
        }
        catch (Exception ex)
        {
            // Covers parse errors and a missing tag in getValue; the user sees the exception's
            // message.
            showCustomDialog(ex.getMessage());

        }
    }

    // Text of the first child of the first element with the given tag, or "" if it has none
    private static String getValue(String tag, Element element) {
        // If the tag is absent, item(0) returns null and this line throws, which parseResult
        // catches. Example: for <status>Success</status> the first child is the text node, giving
        // "Success"; for <status/> there is no child, so "" is returned.
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if(node!=null)
        {value=nodeList.item(0).getNodeValue();
        }
        return value;}



    /**
     * Shows a message in the my_dialog layout; its OK button only dismisses it.
     */
    private void showCustomDialog(String messagetxt) {
        //before inflating the custom alert dialog layout, we will get the current activity viewgroup
        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText=(TextView)dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk=(Button)dialogView.findViewById(R.id.buttonOk);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Attaching the listener after show still works, because the click can only happen once
        // the dialog is on screen.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }

        });
    }

    /**
     * Same as showCustomDialog, except that OK also opens Rechargehistory and finishes the current
     * Activity, so the user leaves this screen.
     */
    private void showCustomDialog2(String messagetxt) {
        //before inflating the custom alert dialog layout, we will get the current activity viewgroup
        ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText=(TextView)dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk=(Button)dialogView.findViewById(R.id.buttonOk);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(mContext, Rechargehistory.class);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }

        });
        }

    /**
     * getView fills only tvId2 through tvReceiptno and bttnAccept; the other fields stay null.
     */
    static class ViewHolder {
        TextView titleTextView,complainText,grid_item_cashback,tvId2,tvUser,tvfromuser,tvAmount,tvTransferdate,tvReceivedate,tvReceiptno;
        EditText etRemarks;
        ImageView imageView,imgShare;
        Button bttnComplain,bttnDetails,bttnAccept;
    }
}
