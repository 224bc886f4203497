/*
 * Builds the "More" menu: a grid of labelled icons chosen by the user type saved in the "MyPrefs"
 * preferences, above a scrolling news line styled from the same preferences. onCreateView picks
 * one pair of parallel arrays (labels and drawable ids) for that user type and hands them to the
 * grid adapter. It then installs a click listener that maps the tapped label to a screen, a dialog
 * or the logout flow. The label text, not its position, decides the action, so one handler serves
 * every user type's list. The commission-settings dialog reads the user type again when an option
 * is tapped, and a separate method builds a KYC prompt whose dialog is kept in a field.
 */
package com.mobile.androidapprecharge;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Holds the menu state built in onCreateView; the label array and preferences set there are read
 * later by the click listener and the dialog handlers, so they live in fields rather than locals.
 */
public class MoreFragment extends Fragment {
    /**
     * Grid labels in display order; the click listener compares gridViewString[i] with literal
     * strings, so a label renamed here must be renamed in its matching branch below, or tapping it
     * matches no branch and does nothing.
     */
    String[] gridViewString;
    /**
     * Drawable ids parallel to gridViewString: entry k is the icon of label k, so both arrays must
     * keep the same length and order, for example 22 entries each for a Distributor.
     */
    int[] gridViewImageId;
    CustomGridViewActivity adapterViewAndroid;
    /**
     * Opened in onCreateView and reused by the commission dialog, which rereads Usertype from it
     * when an option is tapped.
     */
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;
    TextView tvNews;
    /**
     * Holds the KYC dialog so its button listeners, created after the dialog, can reach it to
     * dismiss it.
     */
    AlertDialog alertDialog3;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.more_fragment, container, false);

        // The logout handler clears this same "MyPrefs" file, which
        // removes the user type, color and news read here.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        tvNews =  (TextView) rootView.findViewById(R.id.tvNews);
        // The stored color must be a string Color.parseColor accepts, such as "#RRGGBB"; it colors
        // only the news line.
        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color",null)));
        tvNews.setText(SharedPrefs.getString("news",null));
        // Selection is what lets a TextView with marquee ellipsizing scroll; without it a long
        // news line would stay still and truncated.
        tvNews.setSelected(true);

        // menu entries and their icons depend on the logged-in user type
        if(SharedPrefs.getString("Usertype",null).equals("Distributor")) {
            // Distributor menu: 22 labels, with Retailer List but no Distributor List, unlike the
            // higher user types.
            gridViewString = new String[]{
                   "Daily Report", "Add Users", "Credit & Debit", "Retailer List",
                    "Commission", "Comm. Settings", "Bank Details","Recharge History","Auto Credit Report","Token Purchase Report","DMT History","DMT Slab Details",
                    "Search Transaction", "Complain List","Downline Transactions","AePS History","AePS Comm.","Payout Surcharge","Account Report",
                    "Payment Request","User Payment Request","Logout"
            };
            // Icons line up with the 22 labels above; for example index 11, DMT Slab Details, uses
            // ic_comm_new and index 21, Logout, uses ic_logout_new.
            gridViewImageId = new int[]{
                    R.drawable.ic_daily_report_new, R.drawable.ic_add_user_new, R.drawable.ic_credit_debit_new,
                    R.drawable.ic_list_new, R.drawable.ic_comm_new, R.drawable.ic_comm_setting_new, R.drawable.ic_bank_new, R.drawable.ic_recharge_his_new,R.drawable.auto_credit,R.drawable.ic_recharge_his_new  ,R.drawable.ic_recharge_his_new
                    ,R.drawable.ic_comm_new,R.drawable.ic_search_transaction,R.drawable.complain,R.drawable.ic_downline_new,R.drawable.ic_aeps_his_new,R.drawable.ic_comm_setting_new,R.drawable.ic_comm_setting_new,R.drawable.ic_report_new,
                    R.drawable.ic_payment_req_new,R.drawable.ic_userpayment_new,R.drawable.ic_logout_new
            };
        }else if(SharedPrefs.getString("Usertype",null).equals("Super Distributor")) {
            // Super Distributor menu: the Distributor menu plus Distributor List at index 3, 23
            // labels in all, which shifts every later label by one.
            gridViewString = new String[]{
                    "Daily Report", "Add Users", "Credit & Debit", "Distributor List", "Retailer List",
                    "Commission", "Comm. Settings", "Bank Details","Recharge History","Auto Credit Report","Token Purchase Report","DMT History","DMT Slab Details",
                    "Search Transaction", "Complain List","Downline Transactions","AePS History","AePS Comm.","Payout Surcharge","Account Report",
                    "Payment Request","User Payment Request","Logout"
            };
            // Two ic_list_new entries at indexes 3 and 4 cover Distributor List and Retailer List,
            // keeping the 23 icons aligned with the labels.
            gridViewImageId = new int[]{
                    R.drawable.ic_daily_report_new, R.drawable.ic_add_user_new, R.drawable.ic_credit_debit_new,
                    R.drawable.ic_list_new, R.drawable.ic_list_new, R.drawable.ic_comm_new, R.drawable.ic_comm_setting_new, R.drawable.ic_bank_new, R.drawable.ic_recharge_his_new, R.drawable.auto_credit,R.drawable.ic_recharge_his_new  ,R.drawable.ic_recharge_his_new
                    ,R.drawable.ic_comm_new,R.drawable.ic_search_transaction,R.drawable.complain,R.drawable.ic_downline_new,R.drawable.ic_aeps_his_new,R.drawable.ic_comm_setting_new,R.drawable.ic_comm_setting_new,R.drawable.ic_report_new,
                    R.drawable.ic_payment_req_new,R.drawable.ic_userpayment_new,R.drawable.ic_logout_new
            };
        }else if(SharedPrefs.getString("Usertype",null).equals("Administrator")) {
            // Administrator gets the same 23 labels as Super Distributor; its one difference is
            // inside the commission dialog, where Set Commission opens the admin screen.
            gridViewString = new String[]{
                    "Daily Report", "Add Users", "Credit & Debit", "Distributor List", "Retailer List",
                    "Commission", "Comm. Settings", "Bank Details","Recharge History","Auto Credit Report","Token Purchase Report","DMT History","DMT Slab Details",
                    "Search Transaction", "Complain List","Downline Transactions","AePS History","AePS Comm.","Payout Surcharge","Account Report",
                    "Payment Request","User Payment Request","Logout"
            };
            gridViewImageId = new int[]{
                    R.drawable.ic_daily_report_new, R.drawable.ic_add_user_new, R.drawable.ic_credit_debit_new,
                    R.drawable.ic_list_new, R.drawable.ic_list_new, R.drawable.ic_comm_new, R.drawable.ic_comm_setting_new, R.drawable.ic_bank_new, R.drawable.ic_recharge_his_new, R.drawable.auto_credit,R.drawable.ic_recharge_his_new  ,R.drawable.ic_recharge_his_new
                    ,R.drawable.ic_comm_new,R.drawable.ic_search_transaction,R.drawable.complain,R.drawable.ic_downline_new,R.drawable.ic_aeps_his_new,R.drawable.ic_comm_setting_new,R.drawable.ic_comm_setting_new,R.drawable.ic_report_new,
                    R.drawable.ic_payment_req_new,R.drawable.ic_userpayment_new,R.drawable.ic_logout_new
            };
        }else if(SharedPrefs.getString("Usertype",null).equals("Super Admin")) {
            // Super Admin also gets the 23-entry list, but in the commission dialog it takes the
            // non-admin branch, because that check matches only the exact string "Administrator".
            gridViewString = new String[]{
                    "Daily Report", "Add Users", "Credit & Debit", "Distributor List", "Retailer List",
                    "Commission", "Comm. Settings", "Bank Details","Recharge History","Auto Credit Report","Token Purchase Report","DMT History","DMT Slab Details",
                    "Search Transaction", "Complain List","Downline Transactions","AePS History","AePS Comm.","Payout Surcharge","Account Report",
                    "Payment Request","User Payment Request","Logout"
            };
            gridViewImageId = new int[]{
                    R.drawable.ic_daily_report_new, R.drawable.ic_add_user_new, R.drawable.ic_credit_debit_new,
                    R.drawable.ic_list_new, R.drawable.ic_list_new, R.drawable.ic_comm_new, R.drawable.ic_comm_setting_new, R.drawable.ic_bank_new, R.drawable.ic_recharge_his_new, R.drawable.auto_credit,R.drawable.ic_recharge_his_new  ,R.drawable.ic_recharge_his_new
                    ,R.drawable.ic_comm_new,R.drawable.ic_search_transaction,R.drawable.complain,R.drawable.ic_downline_new,R.drawable.ic_aeps_his_new,R.drawable.ic_comm_setting_new,R.drawable.ic_comm_setting_new,R.drawable.ic_report_new,
                    R.drawable.ic_payment_req_new,R.drawable.ic_userpayment_new,R.drawable.ic_logout_new
            };
        }else if(SharedPrefs.getString("Usertype",null).equals("Retailer")) {
            // Retailer menu: 16 labels, without user-management entries such as Add Users, Credit
            // & Debit, Comm. Settings or the downline lists.
            gridViewString = new String[]{
                    "Daily Report", "Commission", "Bank Details","Recharge History","Auto Credit Report","Token Purchase Report","DMT History",
                    "DMT Slab Details", "Search Transaction", "Complain List","AePS History","AePS Comm.","Payout Surcharge","Account Report",
                    "Payment Request","Logout"
            };
            // 16 icons; Commission at index 1 uses ic_comm_setting_new here, whereas the
            // distributor and admin lists give it ic_comm_new.
            gridViewImageId = new int[]{
                    R.drawable.ic_daily_report_new, R.drawable.ic_comm_setting_new, R.drawable.ic_bank_new,
                    R.drawable.ic_recharge_his_new, R.drawable.auto_credit,R.drawable.ic_recharge_his_new  ,R.drawable.ic_recharge_his_new,R.drawable.ic_comm_new,R.drawable.ic_search_transaction
                    ,R.drawable.complain,R.drawable.ic_aeps_his_new,R.drawable.ic_comm_setting_new,R.drawable.ic_comm_setting_new,R.drawable.ic_report_new,R.drawable.ic_payment_req_new,
                    R.drawable.ic_logout_new
            };
        }else if(SharedPrefs.getString("Usertype",null).equals("User") ||
                SharedPrefs.getString("Usertype",null).equals("API User")) {
            // User and API User share one 15-entry menu, which is the Retailer menu without Auto
            // Credit Report.
            gridViewString = new String[]{
                    "Daily Report", "Commission", "Bank Details","Recharge History","Token Purchase Report","DMT History",
                    "DMT Slab Details", "Search Transaction", "Complain List","AePS History","AePS Comm.", "Payout Surcharge", "Account Report",
                    "Payment Request","Logout"
            };
            // With Auto Credit Report gone, its auto_credit icon is gone too, so index 4 pairs
            // Token Purchase Report with ic_recharge_his_new.
            gridViewImageId = new int[]{
                    R.drawable.ic_daily_report_new, R.drawable.ic_comm_setting_new, R.drawable.ic_bank_new,
                    R.drawable.ic_recharge_his_new,R.drawable.ic_recharge_his_new ,R.drawable.ic_recharge_his_new,R.drawable.ic_comm_new,R.drawable.ic_search_transaction
                    ,R.drawable.complain,R.drawable.ic_aeps_his_new,R.drawable.ic_comm_setting_new,R.drawable.ic_comm_setting_new,R.drawable.ic_report_new,R.drawable.ic_payment_req_new,
                    R.drawable.ic_logout_new
            };
        }else if(SharedPrefs.getString("Usertype",null).equals("User2")) {
            // User2 gets the shortest menu, 8 labels, with no DMT, AePS, payout, token or
            // complaint entries.
            gridViewString = new String[]{
                    "Daily Report", "Commission", "Bank Details","Recharge History","Search Transaction"
                    , "Account Report","Payment Request","Logout"
            };
            gridViewImageId = new int[]{
                    R.drawable.ic_daily_report_new, R.drawable.ic_comm_setting_new, R.drawable.ic_bank_new,
                    R.drawable.ic_recharge_his_new, R.drawable.ic_search_transaction ,R.drawable.ic_report_new,R.drawable.ic_payment_req_new,R.drawable.ic_logout_new
            };
        }


        // Built after the branches so it receives whichever array pair the user type selected.
        adapterViewAndroid = new CustomGridViewActivity(getActivity(), gridViewString, gridViewImageId);
        GridView androidGridView=(GridView)rootView.findViewById(R.id.grid_view_image_text);
        androidGridView.setAdapter(adapterViewAndroid);

        // The position i reported here indexes the same gridViewString array given to the adapter,
        // and the branch is picked by that label's text; for example position 1 is Add Users for a
        // Distributor but Commission for a Retailer, and each reaches its own screen.
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int i, long id) {
                // Screens opened with plain startActivity need nothing back; the entries from
                // Commission onward use startActivityForResult with code 2000.
                if (gridViewString[i].equals("Recharge History")) {
                    startActivity(new Intent(getActivity(), Rechargehistory.class));
                }else if (gridViewString[i].equals("AePS History")) {
                    startActivity(new Intent(getActivity(), ActivityAePSReport.class));
                }
                else if (gridViewString[i].equals("AePS Comm.")) {
                    startActivity(new Intent(getActivity(), ActivityAePSSlabDetails.class));
                }
                else if (gridViewString[i].equals("Payout Surcharge")) {
                    startActivity(new Intent(getActivity(), ActivityPayoutSurchargeDetails.class));
                }else if (gridViewString[i].equals("Search Transaction")) {
                    startActivity(new Intent(getActivity(), SearchTransaction.class));
                }else if (gridViewString[i].equals("Comm. Settings")) {
                    // Opens a two-option chooser instead of a screen; only the Distributor, Super
                    // Distributor, Administrator and Super Admin lists contain this label.
                    showCustomDialogCommSetting();
                }else if (gridViewString[i].equals("Change API")) {
                    startActivity(new Intent(getActivity(), ActivityChangeAPI.class));
                }else if (gridViewString[i].equals("DMT History")) {
                    startActivity(new Intent(getActivity(), Dmrhistory.class));
                }
                else if (gridViewString[i].equals("DMT Slab Details")) {
                    startActivity(new Intent(getActivity(), ActivityDmtSlabDetails.class));
                } else if (gridViewString[i].equals("Token Purchase Report")) {
                    startActivity(new Intent(getActivity(), TokenPurchaseReport.class));
                }
                else if (gridViewString[i].equals("Daily Report")) {
                    startActivity(new Intent(getActivity(), Acstmt.class));
                }
                else if (gridViewString[i].equals("Add Users")) {
                    startActivity(new Intent(getActivity(), Adduser.class));
                }else if (gridViewString[i].equals("Credit & Debit")) {
                    startActivity(new Intent(getActivity(), CreditBalance.class));
                } else if (gridViewString[i].equals("Auto Credit Report")) {
                    startActivity(new Intent(getActivity(), Autocreditreport.class));
                } else if (gridViewString[i].equals("Add Money")) {
                    startActivity(new Intent(getActivity(), Addmoney.class));
                } else if (gridViewString[i].equals("Commission")) {
                    // Commission, Payment Request, Bank Details and Complain List all pass
                    // rechargetype "DTH" with request code 2000; since every launch for a result
                    // here uses 2000, a returned result alone cannot tell which screen sent it.
                    Intent intent=new Intent(getActivity(), Comm.class);
                    intent.putExtra("rechargetype","DTH");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString[i].equals("Payment Request")) {
                    Intent intent=new Intent(getActivity(),Paymentreq.class);
                    intent.putExtra("rechargetype","DTH");
                    startActivityForResult(intent, 2000);
                }
                else if (gridViewString[i].equals("Bank Details")) {

                    Intent intent=new Intent(getActivity(),Bankdetails.class);
                    intent.putExtra("rechargetype","DTH");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString[i].equals("Complain List")) {

                    Intent intent=new Intent(getActivity(),ComplainHistory.class);
                    intent.putExtra("rechargetype","DTH");
                    startActivityForResult(intent, 2000);
                } else if (gridViewString[i].equals("Retailer List")) {

                    // The list and report screens from here on are launched for a result without
                    // any extras.
                    Intent intent=new Intent(getActivity(),RetailerList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString[i].equals("Distributor List")) {

                    Intent intent=new Intent(getActivity(),DistributorList.class);
                    startActivityForResult(intent, 2000);
                } else if (gridViewString[i].equals("Downline Transactions")) {

                    Intent intent=new Intent(getActivity(),DownlineReport.class);
                    startActivityForResult(intent, 2000);
                }else if (gridViewString[i].equals("Account Report")) {

                    Intent intent=new Intent(getActivity(),AccountReport.class);
                    startActivityForResult(intent, 2000);
                }
                else if (gridViewString[i].equals("User Payment Request")) {

                    Intent intent=new Intent(getActivity(),UserPaymentRequest.class);
                    startActivityForResult(intent, 2000);
                }else if (gridViewString[i].equals("Logout"))
                {
                    // Logout asks for confirmation in a custom layout; setCancelable(false) keeps
                    // back presses and outside taps from closing it, so only the layout's two
                    // buttons can.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    LayoutInflater factory = getActivity().getLayoutInflater();
                    final View view1 = factory.inflate(R.layout.logout, null);
                    builder.setCancelable(false);
                    builder.setView(view1);

                    // The layout's buttons are TextViews, hence the TextView casts.
                    TextView bttnCancel = (TextView) view1.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = (TextView) view1.findViewById(R.id.bttnSubmit);

                    // Created before the listeners are attached so both anonymous classes can
                    // capture it as a final local.
                    final AlertDialog dialogForTwoBtns = builder.create();

                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed first, before finish() tears down the activity
                            // whose window it belongs to.
                            dialogForTwoBtns.cancel();
                            // commit() writes synchronously, so the cleared preferences are on
                            // disk before the login screen starts and reads them.
                            getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
                            Toast.makeText(getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(getActivity(), ActivityLogin.class);
                            startActivityForResult(intent, 2000);
                            getActivity().finish();   // Back from the login screen must not return to the signed-out menus

                        }
                    });

                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes only the dialog; preferences and the current screen stay as
                            // they were.
                            dialogForTwoBtns.dismiss();
                        }
                    });
                    dialogForTwoBtns.show();
                }
            }
        });

        return rootView;
    }
    /**
     * Shows a chooser with Create Package and Set Commission; each option launches its screen and
     * then dismisses the chooser, while the close icon only dismisses it.
     */
    private void showCustomDialogCommSetting() {
        //before inflating the custom alert dialog layout, we will get the current activity viewgroup
       final ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_setting_dialog, viewGroup, false);


        LinearLayout ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        LinearLayout ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);


        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        final AlertDialog alertDialog = builder.create();
        // Showing before the listeners are set is fine because clicks arrive later on the main
        // thread, after this method has returned.
        alertDialog.show();

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });

        ll_Create_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent CommSetting = new Intent(getActivity(), ActivityCreateCommPackage.class);
                startActivity(CommSetting);
                alertDialog.dismiss();

            }
        });

        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Usertype is read at tap time, not when the menu was built; only the exact value
                // "Administrator" gets ActivitySetCommAdmin, so Distributor, Super Distributor and
                // Super Admin, the other lists holding Comm. Settings, go to ActivitySetComm.
                if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
                    Intent CommSetting = new Intent(getActivity(), ActivitySetCommAdmin.class);
                    startActivity(CommSetting);
                } else {
                    Intent CommSetting = new Intent(getActivity(), ActivitySetComm.class);
                    startActivity(CommSetting);
                }
                // Both branches end here, so the chooser closes whichever screen was opened.
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Builds a KYC prompt whose positive button dismisses it and opens MyKYC, and whose later
     * option just dismisses it.
     */
    private void showCustomDialogKyc() {
        //before inflating the custom alert dialog layout, we will get the current activity viewgroup
        final ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_kyc_dialog, viewGroup, false);


        Button button_positive = (Button) dialogView.findViewById(R.id.button_positive);
        TextView button_later = (TextView) dialogView.findViewById(R.id.button_later);

        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        // Unlike the logout dialog, this one can also be closed by a back press or an outside tap,
        // not only by its buttons.
        builder.setCancelable(true);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        alertDialog3 = builder.create();
        // Stored in the field, not a local, and the listeners below read alertDialog3 when
        // clicked, so they close whichever dialog the field holds at that moment.
        alertDialog3.show();

        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissed before MyKYC starts so the prompt is already gone when the user comes
                // back.
                alertDialog3.dismiss();

                Intent intent = new Intent(getActivity(), MyKYC.class);

                startActivity(intent);

            }
        });

        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog3.dismiss();

            }
        });


    }
}
