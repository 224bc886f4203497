/*
 * Lists commission entries per operator and lets the user edit each entry's commission and send it
 * to the server. Typing in a row's field writes the text straight back into that row's GridItem,
 * so the shared list follows what is on screen. Update validates the row, then updatePackage
 * builds a setcomm request with the stored credentials. The response goes to
 * parseResultUpdatePackage, which reads the first data element and shows its message in a dialog.
 * A progress indicator spans the request and is hidden on error or when a response arrives.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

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

public class CustomAdapterSetComm extends RecyclerView.Adapter<CustomAdapterSetComm.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    AlertDialog alertDialog2;
    private ActivitySetComm activitySetComm;
    /**
     * Static and shared by all instances; the text watcher and the update button both read and
     * write it by adapter position.
     */
    public static ArrayList<GridItem> editModelArrayList;
    CustomProgress customProgress;
    SharedPreferences SharedPrefs;
    ArrayAdapter<String> adapter;
    ArrayList<String> chargeTypeList;

    public CustomAdapterSetComm(Context ctx, ActivitySetComm activitySetComm, ArrayList<GridItem> editModelArrayList, ArrayList<String> chargeTypeList) {
        context = ctx;
        this.chargeTypeList = chargeTypeList;
        this.activitySetComm = activitySetComm;
        inflater = LayoutInflater.from(ctx);
        this.editModelArrayList = editModelArrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_set_comm_rv, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_charge,tv_service,tv_your_profit,tv_opName;
        EditText etComm;
        Button bttnUpdate;
        LinearLayout ll_charge_setting,ll_charge;
        Spinner sp_charge_type;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Sets the adapter-wide progress and preferences fields that updatePackage depends on;
            // they are always set before any click, because a holder must exist before it can be
            // tapped.
            customProgress = CustomProgress.getInstance();
            SharedPrefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            ll_charge_setting = (LinearLayout) itemView.findViewById(R.id.ll_charge_setting);
            sp_charge_type = (Spinner) itemView.findViewById(R.id.sp_charge_type);
            ll_charge = (LinearLayout) itemView.findViewById(R.id.ll_charge);
            tv_charge = (TextView) itemView.findViewById(R.id.tv_charge);
            etComm = (EditText) itemView.findViewById(R.id.etComm);
            bttnUpdate = (Button) itemView.findViewById(R.id.bttnUpdate);
            tv_service = (TextView) itemView.findViewById(R.id.tv_service);
            tv_your_profit = (TextView) itemView.findViewById(R.id.tv_your_profit);
            tv_opName = (TextView) itemView.findViewById(R.id.tv_opName);

            etComm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Uses the holder's current adapter position, not a captured one, so the edit
                    // lands on the row this holder shows now.
                    editModelArrayList.get(getAdapterPosition()).setAmount(etComm.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The charge-setting block is always hidden. The charge row is hidden only when the item's
        // charge type is empty: "" hides it, and any non-empty type shows it.
        holder.ll_charge_setting.setVisibility(View.GONE);
        holder.ll_charge.setVisibility(View.VISIBLE);
        if(editModelArrayList.get(position).getChargeType().equalsIgnoreCase(""))
            holder.ll_charge.setVisibility(View.GONE);
        else
            holder.ll_charge.setVisibility(View.VISIBLE);
        holder.tv_charge.setText(editModelArrayList.get(position).getChargeType());

        // Setting the text fires the watcher above, which copies the same value back into this
        // item; amounts typed earlier are restored from the list when a row is rebound.
        holder.etComm.setText(editModelArrayList.get(position).getAmount());
        holder.tv_service.setText(editModelArrayList.get(position).getService());
        holder.tv_opName.setText(editModelArrayList.get(position).getOperatorName());
        holder.tv_your_profit.setText("Your Profit : "+editModelArrayList.get(position).getProfit());


        holder.bttnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order. A charge type of "select" (any case) or an empty one shows
                // a toast; otherwise an empty commission field gets focus and an error. Only when
                // both pass is the request sent with the field's text.
                if( editModelArrayList.get(position).getChargeType().equalsIgnoreCase("select")  || editModelArrayList.get(position).getChargeType().equalsIgnoreCase(""))
                {
                    Toast.makeText(context, "Select Charge Type", Toast.LENGTH_SHORT).show();
                }
                else if(holder.etComm.getText().toString().equalsIgnoreCase(""))
                {
                    holder.etComm.requestFocus();
                    holder.etComm.setError("Enter Comm.");
                } else{
                    updatePackage(holder.etComm.getText().toString(),holder,position,editModelArrayList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return editModelArrayList.size();
    }

    private void updatePackage(final String Comm,final MyViewHolder viewHolder, final int i,final GridItem item) {
        // Shown before the request is built; onError and parseResultUpdatePackage hide it.
        customProgress.showProgress(context, context.getString(R.string.app_name), false);
        try {


            String packsId=item.getPackageId();

            // Username, password and percentage are URL-encoded as UTF-8, while packageid and
            // operatorid are appended as they are. If no username or password is stored, getString
            // returns null and encode throws, which the catch below only prints.
            String FEED_URL = clsVariables.DomailUrl(context) +"setcomm.aspx?UserName="+ URLEncoder.encode(SharedPrefs.getString("Username",null), "UTF-8") +"&Password="+URLEncoder.encode(SharedPrefs.getString("Password",null), "UTF-8")+ "&percentage=" + URLEncoder.encode(Comm, "UTF-8")+"&packageid="+packsId+"&operatorid="+item.getId()+"&commandtype=edit";
            new WebService(context, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResultUpdatePackage(responseData,viewHolder,i,item);
                }

                @Override
                public void onError() {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    private void parseResultUpdatePackage(String result,MyViewHolder viewHolder,int i,GridItem item) {
        try {
            // Hides the progress first, so it is hidden even if the response then fails to parse.
            customProgress.hideProgress();

            System.out.println(result);
            try {
                String strstatus,strmessage;
                DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = fact.newDocumentBuilder();
                // Parses the response bytes in the platform default charset as XML; any parse
                // error is caught and printed, and no dialog appears.
                Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList listOfPersons = doc.getElementsByTagName("data");
                // only the first <data> entry is used
                if (listOfPersons.getLength() > 0) {
                    Node firstPersonNode = listOfPersons.item(0);

                    Element firstPersonElement = (Element) firstPersonNode;
                    strstatus = getValue("status", firstPersonElement);
                    strmessage = getValue("message", firstPersonElement);

                    // The message is shown whatever the status; for example, status "Success" with
                    // message "Updated" shows "Updated".
                    if (strstatus.equals("Success")) {
                        showCustomDialog(strmessage);
                    } else {
                        showCustomDialog(strmessage);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first child of the first element named tag under element, or "" when
     * that element has no children; for example, <status>Success</status> yields "Success". A
     * missing tag makes item(0) null and throws, which the caller catches.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String value = "";
        if(node!=null)
        {
            value = nodes.item(0).getNodeValue();
        }

        return value;
    }


    private void showCustomDialog(String messagetxt) {
        // Needs context to be an Activity for the cast; the dialog view is inflated against the
        // content view but not attached to it.
        ViewGroup viewGroup = ((android.app.Activity) context).findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);

        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        //Now we need an AlertDialog.Builder object
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);
        //finally creating the alert dialog and displaying it
        alertDialog2 = builder.create();
        alertDialog2.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog last stored in alertDialog2, which is the one this call
                // just created unless another has been shown since.
                alertDialog2.dismiss();
            }
        });
    }
}
