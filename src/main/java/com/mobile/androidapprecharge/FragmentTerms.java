/*
 * Fetches a terms page as HTML and displays it in a TextView, using the layout shared with the
 * privacy screen. The request is asynchronous: onCreateView returns immediately, and then
 * onTaskDone or onError hides the spinner. The page then shows either the rendered reply or an
 * error toast.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FragmentTerms extends Fragment {
    View rootView;
    ProgressBar mProgressBar;
    CustomProgress customProgress;
    TextView tvData;

    public FragmentTerms() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_terms_privacy, container, false);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tvData = (TextView) rootView.findViewById(R.id.tvData);
        try {
           // Dropping "mobile4/" from the base URL means the page is requested from the level
           // above that segment rather than from the service path.
           String FEED_URL = clsVariables.DomailUrl(getContext()).replace("mobile4/","")+"shalihadthne.html";
            new WebService(getActivity(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    mProgressBar.setVisibility(View.GONE);
                    // Html.fromHtml renders the reply's markup as styled text instead of showing
                    // the raw tags.
                    tvData.setText(Html.fromHtml(responseData));
                }

                @Override
                public void onError() {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }
    /**
     * Reads the value of the first child of the first element with the given tag; an empty element
     * gives "" and a missing one throws NullPointerException.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }

}
