/*
 * Shows a single-column list of PDF entries fetched from the gallery service, and lets a tapped
 * entry be opened in an external viewer. onCreateView binds the views and calls getsearch.
 * getsearch builds the request URL from the credentials saved in the "MyPrefs" preferences and
 * runs a WebService call. On success, parseResult parses the XML reply, keeps only "Recharge"
 * records whose type is "Pdf", and hands them to a CustomAdapterGalleryPdf together with this
 * fragment. download stores the chosen link and name in fields that onRequestPermissionsResult
 * later passes to startDownloading, which queues the file with the system DownloadManager.
 */
package com.mobile.androidapprecharge;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class FragmentGalleryPdf extends Fragment {
    SharedPreferences SharedPrefs;
    View rootView;
    RecyclerView rv_container;
    ProgressBar progressBar;
    private ArrayList<GridItem> mGridData;
    RecyclerViewClickListener listener1;
    CustomAdapterGalleryPdf adapter1;
    TextView no_data;
    /**
     * Holds the last link and title passed to download, so onRequestPermissionsResult can reuse
     * them when a permission answer arrives after that call has returned.
     */
    String link="",name="";

    public FragmentGalleryPdf() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gallery_pdf, container, false);
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        rv_container = (RecyclerView) rootView.findViewById(R.id.rv_container);
        no_data = rootView.findViewById(R.id.no_data);
        // Called only after every view is bound, because getsearch and its callbacks use
        // progressBar, rv_container and no_data directly; the view is returned before the reply
        // arrives.
        getsearch();
        return rootView;
    }

    /**
     * Compared in onRequestPermissionsResult; only an answer carrying 1000 can lead to
     * startDownloading.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;
    // Opens the PDF link in an external viewer
    public void download(String link1,String name1) {
        link=link1;
        name=name1;
        // ACTION_VIEW hands the parsed URI to whichever app the system picks for it; startActivity
        // throws ActivityNotFoundException if no installed app can handle it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browserIntent);
    }
    private void startDownloading(String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Spaces become underscores in both the notification title and the file name, so a title
        // "Fee Chart 2" is saved as "Fee_Chart_2.pdf" in the public Downloads folder.
        String tempTitle = title.replace(" ","_");
        request.setTitle(tempTitle);
        // Media scanning and the completed-download notification are requested only on API levels
        // from Honeycomb up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, tempTitle+".pdf");
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        request.setMimeType("application/pdf");
        request.allowScanningByMediaScanner();
        // Both Wi-Fi and mobile data are allowed; enqueue returns at once and the DownloadManager
        // performs the transfer in the background.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        downloadManager.enqueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case PERMISSION_REQUEST_CODE:{
                // An empty grantResults array counts as denied, and only the first result is
                // checked, so the download starts only when that first permission was granted.
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    startDownloading(link,name);
                }else{
                    Toast.makeText(getContext(), "Permission denied...", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public void getsearch() {
        try {
            // If either credential is missing from the preferences, encode receives null and
            // throws, so the catch below runs before the spinner is shown and nothing is
            // requested.
            String FEED_URL = clsVariables.DomailUrl(getContext()) + "getgallerydata.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            progressBar.setVisibility(View.VISIBLE);
            // A GridLayoutManager with one span in vertical orientation lays the items out as a
            // single-column list.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
            rv_container.setLayoutManager(mLayoutManager);
            rv_container.setHasFixedSize(true);
            // execute runs the request asynchronously; onTaskDone passes the raw reply to
            // parseResult, while onError only hides the spinner and leaves the list as it was.
            new WebService(getContext(), FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseResult(responseData);
                }

                @Override
                public void onError() {
                    if (getContext() != null)   // the user may have left the screen by now
                        Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }
    private void parseResult(String result) {
        // The spinner is hidden before parsing, so it disappears even when the reply cannot be
        // parsed.
        progressBar.setVisibility(View.GONE);
        System.out.println(result);
        // A fresh list is made on every call, so a repeated fetch replaces earlier results instead
        // of appending to them.
        mGridData = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations where the parser supports it
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource s1 = new InputSource(new ByteArrayInputStream(result.getBytes()));
            Document doc = db.parse(s1);
            doc.getDocumentElement().normalize();
            // Every "Recharge" element anywhere in the document is one candidate entry, and each
            // is expected to carry id, link, title and type children.
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        GridItem item = new GridItem();
                        // getValue throws when a child tag is absent. That jumps to the catch at
                        // the end and leaves both the list and the no-data text in their previous
                        // state.
                        String id = getValue("id", firstPersonElement);
                        String link = getValue("link", firstPersonElement);
                        String title = getValue("title", firstPersonElement);
                        String Type = getValue("type", firstPersonElement);
                        // Matching ignores case, so "pdf" and "PDF" also pass; an entry whose type
                        // element is empty yields "" and is dropped.
                        if(Type.equalsIgnoreCase("Pdf")){
                            item.setId(id);
                            item.setTitle(title);
                            item.setURL(link);
                            mGridData.add(item);
                        }
                    }
                }
            }
            // An empty result, including a reply with no "Recharge" elements at all, hides the
            // list and shows the no-data text instead.
            if(mGridData.size()==0){
                rv_container.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }else{
                no_data.setVisibility(View.GONE);
                rv_container.setVisibility(View.VISIBLE);
                // The adapter receives this fragment along with the items.
                adapter1 = new CustomAdapterGalleryPdf(getContext(), mGridData, this);
                rv_container.setAdapter(adapter1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the list with ten locally built entries and binds them through the same show/hide
     * logic as parseResult, without a network call. The entries have ids "0" to "9" and share one
     * title and URL. Because the size here is always 10, the adapter branch always runs.
     */
    public void set_data_rcy() {
        progressBar.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        rv_container.setLayoutManager(mLayoutManager);
        rv_container.setHasFixedSize(true);
        mGridData = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            GridItem item = new GridItem();
            item.setId(i + "");
            item.setTitle("Title Of PDF");
            item.setURL("http://www.africau.edu/images/default/sample.pdf");
            mGridData.add(item);
        }
        progressBar.setVisibility(View.GONE);
        if(mGridData.size()==0){
            rv_container.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
        }else{
            no_data.setVisibility(View.GONE);
            rv_container.setVisibility(View.VISIBLE);
            adapter1 = new CustomAdapterGalleryPdf(getContext(), mGridData, this);
            rv_container.setAdapter(adapter1);
        }

    }
    /**
     * Returns the text of the first child of the first descendant named tag: <title>Fees</title>
     * gives "Fees", and <title/> gives "". If no element has that tag, item(0) is null and the
     * call throws NullPointerException. If the first child is itself an element, getNodeValue
     * gives null.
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
