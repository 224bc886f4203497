/*
 * Binds a list of transaction records to grid rows, showing user, operator, number, cost,
 * cashback, balance, date and a status whose color follows its value. Each row offers a
 * copy-number action and, for successful records only, a share icon that opens RechargeDetails
 * with the record's fields as extras. Rows reuse inflated views through a ViewHolder stored as the
 * row's tag. Server replies are read from responseMobile on the main thread by handler, which
 * pulls status and message from the first data element via getValue and reports them through one
 * of two dialogs. The context passed in must be an Activity, because inflation and both dialogs
 * cast it.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GridViewAdapter2 extends ArrayAdapter<GridItem2> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * Backing list for every row lookup; setGridData swaps the reference rather than copying
     * elements, so later changes to the caller's list show up after the next notify.
     */
    private ArrayList<GridItem2> mGridData = new ArrayList<GridItem2>();
    SharedPreferences SharedPrefs;
    AlertDialog dialog;
    CustomProgress customProgress;
    String rechargeid="";
    EditText etRemarks;
    /**
     * Shared across getView calls; each call reassigns it, from a fresh ViewHolder or from the
     * row's tag, before any use, so it only ever points at the row currently being bound.
     */
    ViewHolder holder ;
    public GridViewAdapter2(Context mContext, int layoutResourceId, ArrayList<GridItem2> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<GridItem2> mGridData) {
        // notifyDataSetChanged makes the grid call getCount and getView again, so the new list is
        // drawn without rebuilding the adapter.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // rows come from the list setGridData was last given, not the one the base adapter was built with
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            // The cast throws ClassCastException if the adapter was built with a non-Activity
            // context such as the application context.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
             holder = new ViewHolder();
            holder.titleTextView = (TextView) row.findViewById(R.id.grid_item_title);
            holder.grid_item_opname = (TextView) row.findViewById(R.id.grid_item_opname);
            holder.grid_item_number = (TextView) row.findViewById(R.id.grid_item_number);
            holder.iv_copy_code = (ImageView) row.findViewById(R.id.iv_copy_code);
            holder.grid_item_cashback = (TextView) row.findViewById(R.id.grid_item_cashback);
            holder.ll_view = (LinearLayout) row.findViewById(R.id.ll_view);
            holder.bttnComplain = (Button) row.findViewById(R.id.bttnComplain);
            holder.bttnDetails = (Button) row.findViewById(R.id.bttnDetails);
            holder.tvCost = (TextView) row.findViewById(R.id.tvCost);
            holder.tvBalance = (TextView) row.findViewById(R.id.tvBalance);
            holder.tvDate = (TextView) row.findViewById(R.id.tvDate);
            holder.tvStatus = (TextView) row.findViewById(R.id.tvStatus);
            holder.imageView = (ImageView) row.findViewById(R.id.grid_item_image);
            holder.imgShare = (ImageView) row.findViewById(R.id.imgShare);
            // Storing the holder as the tag lets a recycled row skip all findViewById lookups in
            // the else branch.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Everything below runs on every bind, new or recycled, so a reused row must be fully
        // reset here or it would keep the previous record's state.
        final GridItem2 item = mGridData.get(position);
        // Buttons are reset on every bind so a recycled row never shows buttons or text left over
        // from another record.
        holder.bttnDetails.setVisibility(View.INVISIBLE);
        holder.bttnComplain.setVisibility(View.GONE);
        holder.bttnComplain.setText("Complain");
        holder.bttnComplain.setBackground(mContext.getResources().getDrawable(R.drawable.shape));
        holder.grid_item_cashback.setText("₹ "+item.getCommamt());
        holder.tvStatus.setText(Html.fromHtml(""+item.getStatus()));

        // getOperatorid is trimmed before display, so a null operator id throws
        // NullPointerException here.
        holder.grid_item_opname.setText(Html.fromHtml("<b>OprId "+item.getOperatorid().trim()+"</b>"));
        holder.grid_item_number.setText(Html.fromHtml("<b>"+item.getNumber()+"</b>"));
        // The listener is replaced on each bind, so it copies the number of the record now shown,
        // not the one the row was first inflated for.
        holder.iv_copy_code.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Number", ""+item.getNumber());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(mContext, "copied.", Toast.LENGTH_SHORT).show();
        });

        holder.grid_item_cashback.setText("₹ "+item.getCommamt());
        // The title spans two lines via the br tag: user on the first, then trimmed operator name
        // with the service type in parentheses.
        holder.titleTextView.setText(Html.fromHtml("<b>"+item.getUser()+"<br/><b>"+item.getOpname().trim()+" ("+item.getServicetype()+")</b>"));
        holder.tvCost.setText(Html.fromHtml("₹ "+item.getCost()));
        holder.tvStatus.setText(Html.fromHtml(""+item.getStatus()));
        // Matching ignores case, so "SUCCESS" gets jade, "Refund" or "REVERSE" get the reverse
        // color, and anything unmatched, such as "Pending", falls through to the pending color. A
        // null status throws here.
        if(item.getStatus().equalsIgnoreCase("Success")){
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.jade));
        }else if(item.getStatus().equalsIgnoreCase("Failure")){
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.red_non_refundable_color));
        }else if(item.getStatus().equalsIgnoreCase("reverse") || item.getStatus().equalsIgnoreCase("refund")){
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.reverse));
        }else{
            holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.pending));
        }
        // Only successful records expose the share icon; GONE also frees its space in the row for
        // other statuses.
        if(item.getStatus().equalsIgnoreCase("Success")){
            holder.imgShare.setVisibility(View.VISIBLE);
        }else{
            holder.imgShare.setVisibility(View.GONE);
        }
        holder.tvBalance.setText(Html.fromHtml("₹ "+item.getBalance()));
        holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));
        // A placeholder shows while loading and nopreview shows on failure; loading into a reused
        // ImageView replaces any earlier Picasso request for that view.
        Picasso.get().load(item.getImage()).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).into(holder.imageView);
        holder.imgShare
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the record's displayed fields as string extras; the keys, such as
                        // txnid for the recharge id and Opref for the operator id, are what the
                        // receiving activity must read.
                        Intent myIntent = new Intent(mContext, RechargeDetails.class);
                        myIntent.putExtra("image", item.getImage());
                        myIntent.putExtra("amount", item.getAmount());
                        myIntent.putExtra("status", item.getStatus());
                        myIntent.putExtra("date", item.getRechargedate());
                        myIntent.putExtra("opname", item.getOpname());
                        myIntent.putExtra("number", item.getNumber());
                        myIntent.putExtra("txnid", item.getRechargeid());
                        myIntent.putExtra("Opref", item.getOperatorid());
                        myIntent.putExtra("cashback", item.getCommamt());
                        myIntent.putExtra("closingBal", item.getBalance());
                        myIntent.putExtra("service", item.getServicetype());
                        mContext.startActivity(myIntent);
                    }
                });

        return row;
    }
    /**
     * Written by the network callback before a message is posted and read by handler afterwards,
     * so the message order keeps the reply visible to the parse.
     */
    String responseMobile="";
    /**
     * Created with no Looper argument, it binds to the thread that builds the adapter, which makes
     * the dialogs below run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        // getBytes uses the platform default charset to turn the reply back into
                        // bytes for the XML parser.
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if(listOfPersons.getLength()>0)
                        {
                                Node firstPersonNode = listOfPersons.item(0);
                                Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getValue("status", firstPersonElement);
                            String strmessage = getValue("message", firstPersonElement);
                            if(strstatus.equals("Success")) {
                                Intent aa = new Intent(mContext, DeleteBene.class);
                            }else{
                                showCustomDialog(strmessage);
                            }
                            }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                // Parses the reply, reads status and message from the first data element only, and
                // on success closes the open dialog, clears the remarks field and shows the dialog
                // that leads on to Rechargehistory.
                case 1:
                    System.out.println("output: " + responseMobile);
                    customProgress.hideProgress();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if(listOfPersons.getLength()>0)
                        {
                                Node firstPersonNode = listOfPersons.item(0);
                                Element firstPersonElement = (Element) firstPersonNode;
                                String strstatus = getValue("status", firstPersonElement);
                                String strmessage = getValue("message", firstPersonElement);
                                // The comparison is case-sensitive, unlike the status coloring in
                                // getView, so "success" here goes to the error dialog.
                                if (strstatus.equals("Success")) {
                                    dialog.cancel();
                                    etRemarks.getText().clear();
                                    showCustomDialog2(strmessage);
                                } else {
                                    showCustomDialog(strmessage);
                            }
                        }
                    } catch (Exception ex) {
                        // A malformed reply or a missing status or message tag lands here, and the
                        // exception message is shown in the plain dialog.
                        showCustomDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };


    private void mobile_recharge3(String myurl) {
        try {
            WebService ws = new WebService(mContext, myurl, new OnTaskDoneListener() {
                public void onError() {
                }

                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }
            });
            ws.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Returns the text of the first child of the first matching tag. An empty element such as a
     * bare message tag yields "", while a missing tag makes item(0) return null and throws
     * NullPointerException to the caller.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        String value="";
        Node node = nodes.item(0);
        if (node!=null){
            value = nodes.item(0).getNodeValue();
        }
        return value;
    }




    /**
     * Shows a message with an OK button that only dismisses it; the content view is passed as
     * parent for layout params but not attached, since the dialog owns the view.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = ((Activity)mContext).findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);


        TextView  tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button  buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        final AlertDialog alertDialog = builder.create();
        // The dialog is shown before the listener is set; this works because the button belongs to
        // dialogView, which exists before create.
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }





    /**
     * Same layout as showCustomDialog, but OK also leaves this screen for Rechargehistory.
     */
    private void showCustomDialog2(String messagetxt) {
        ViewGroup viewGroup = ((Activity)mContext).findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.my_dialog, viewGroup, false);


        TextView  tvDialogText = (TextView) dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button  buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);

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
                // Finishing the host activity after starting Rechargehistory removes it from the
                // back stack, so Back does not return to this screen.
                Intent i = new Intent(mContext, Rechargehistory.class);
                mContext.startActivity(i);
                ((Activity) mContext).finish();
            }
        });
    }






    /**
     * Holds the views of one inflated row, filled once when the row is created and reused for
     * every later bind of that row.
     */
    static class ViewHolder {
        EditText etRemarks;
        LinearLayout ll_view;
        ImageView imgShare,iv_copy_code;
        Button bttnComplain,bttnDetails;
        TextView titleTextView,tvDate,tvStatus,tvBalance,tvCost,grid_item_opname,grid_item_number,grid_item_cashback;
        ImageView imageView;
    }
}
