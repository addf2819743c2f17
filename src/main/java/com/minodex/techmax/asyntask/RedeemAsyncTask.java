/*
 * Redeems an activation code with the server and, on success, lets the user confirm the book or
 * bundle it unlocks. onPreExecute shows a loading dialog; doInBackground reads the stored user id,
 * calls the activation service, parses the nested reply into the book fields and id lists and
 * downloads the thumbnail. onPostExecute checks each collected id against the local confirm table,
 * asks about books already added, puts the chosen ids in Common.bundlebooks and opens
 * activation_dialog, whose Confirm button starts ConfirmAsyncTask. The fields carry results
 * between these steps, which AsyncTask runs in that order.
 */
package com.minodex.techmax.asyntask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.FindDevice;
import com.minodex.techmax.util.ImageLoader;
import com.techmaxbooks.techmax.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activates a book with an activation code. Runs when the user clicks the activation button.
 */
public class RedeemAsyncTask extends AsyncTask<Void, Void, Void> {
    DBHelper db;
    private Context mContext = null;
    /**
     * Cursor of the latest confirm-table lookup in onPostExecute's loop; each pass reassigns it.
     */
    private Cursor c;
    /**
     * Loading dialog from onPreExecute; dismissed by the duplicate alert, by activation_dialog
     * once its own dialog shows, or on failure.
     */
    private ProgressDialog mDialog;
    private Bitmap thumbnailBitmap;
    private String ActivationCode;
    /**
     * Written in doInBackground and read later on the UI thread by onPostExecute and
     * activation_dialog; activationresult only gets a value when the server status is not success.
     */
    private String strFullJsonResponse, Bookid, thumbnailurl, title, description,
            author, exist, bundle_id, bundle_title, activationresult;
    /**
     * bundle_idlist and bundle_titlelist hold the ids and titles of every book the reply unlocks,
     * index-aligned; the duplicate lists collect id and title of those already found in the
     * confirm table.
     */
    ArrayList<String> bundle_idlist, duplicatebundle_idlist,
            duplicatebundle_titlelist, bundle_titlelist;
    HashMap<String, ArrayList<String>> hash_bundle;
    /* Activation Status false means book not activated true means book activated */
    boolean activationstatus = false;
    /**
     * Tells activation_dialog whether to use phone or larger-screen sizes.
     */
    FindDevice findDevice;
    ImageLoader imageLoader;

    /**
     * Stores the code and builds the helpers and empty lists; nothing runs until execute is
     * called.
     */
    public RedeemAsyncTask(Context ctx, ArrayList<Object> sidelist,
                           String Code) {
        mContext = ctx;
        findDevice = new FindDevice(mContext);
        ActivationCode = Code;
        imageLoader = new ImageLoader(mContext);
        bundle_idlist = new ArrayList<String>();

        duplicatebundle_idlist = new ArrayList<String>();
        duplicatebundle_titlelist = new ArrayList<String>();

        bundle_titlelist = new ArrayList<String>();
        hash_bundle = new HashMap<String, ArrayList<String>>();

        bundle_idlist.clear();
        duplicatebundle_idlist.clear();
        duplicatebundle_titlelist.clear();
        bundle_titlelist.clear();
    }

// This method is for to change the manual value to pixel for layout inflate in custom dialog

    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // applyDimension scales by the display density, e.g. 420 dp at density 2.0 gives 840.0 px;
        // callers cast the result to int, dropping any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Starts false so only a success status from the server can open the activation path.
        activationstatus = false;
        mDialog = ProgressDialog.show(mContext, "",
                mContext.getResources().getString(R.string.loading));
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        int id;
        SharedPreferences preferences = AELUtil
                .getSharedPrefrenceInstance(mContext);
        // Defaults to 0 when no UserId is stored; the id is sent with the code to the activation
        // service.
        id = preferences.getInt("UserId", 0);
        strFullJsonResponse = new LektzService(mContext)
                .activationServicesApiCall(ActivationCode, id);

        try {

            // The reply is unwrapped in layers: output, then Result, then status. Each layer is
            // read with getString and parsed again, which works whether the server sends it as a
            // JSON string or as an object.
            JSONObject jsonObject = new JSONObject(strFullJsonResponse);

            System.out.println("Mac Id is" + AELUtil.getMacAddress(mContext));

            System.out.println("The Value of jsonobject"
                    + strFullJsonResponse);

            String json = jsonObject.getString("output");

            JSONObject object = new JSONObject(json);

            String JsonResponse = object.getString("Result");

            JSONObject responseStatus = new JSONObject(JsonResponse);

            String status = responseStatus.getString("status");

            // Compared without case, so SUCCESS also matches; any other status takes the error
            // branch and keeps activationstatus false.
            if ("success".equalsIgnoreCase(status)) {

                activationstatus = true;

                String bookinfo = object.getString("BookInfo");

                System.out.println("The Book Info" + bookinfo);

                JSONObject jsonBookInfo = new JSONObject(bookinfo);

                Bookid = jsonBookInfo.getString("id");

                author = jsonBookInfo.getString("author");

                title = jsonBookInfo.getString("title");

                description = jsonBookInfo.getString("description");

                thumbnailurl = jsonBookInfo.getString("thumbnailUrl");


                // A substring search over the serialized object, so the text BookIds anywhere in
                // the reply selects the bundle branch, not only a top-level key.
                boolean status_bundlebooks = object.toString().contains(
                        "BookIds");

                AELUtil.log("The Boolean Value" + status_bundlebooks);

                if (status_bundlebooks) {

                    AELUtil.log("The status bundle books"
                            + status_bundlebooks);

                    String test_bundlebooks = object.getString("BookIds");

                    JSONArray bundlebooks = new JSONArray(test_bundlebooks);

                    // Bundle case: each entry's id and title are appended in order, so a two-entry
                    // array gives two-element lists. The BookInfo id itself is added only if the
                    // array lists it.
                    for (int j = 0; j < bundlebooks.length(); j++) {

                        JSONObject json_bundlebook = bundlebooks
                                .getJSONObject(j);

                        bundle_id = json_bundlebook.getString("id");

                        bundle_title = json_bundlebook.getString("title");

                        bundle_idlist.add(bundle_id);

                        bundle_titlelist.add(bundle_title);

                    }


                } else {

                    // Single-book case: the lists hold just this book, so onPostExecute handles
                    // one book and a bundle the same way.
                    Bookid = jsonBookInfo.getString("id");

                    title = jsonBookInfo.getString("title");

                    bundle_idlist.add(Bookid);

                    bundle_titlelist.add(title);

                }

                // The thumbnail is fetched here because network access on the UI thread is not
                // allowed. With an empty URL, or if decoding fails, thumbnailBitmap stays null and the
                // dialog shows the no_book placeholder.
                if (thumbnailurl.length() > 0) {
                    thumbnailBitmap = null;
                    try {
                        AELUtil.log("It streams imagepathTest12345");
                        InputStream in = new URL(thumbnailurl)
                                .openStream();
                        thumbnailBitmap = BitmapFactory.decodeStream(in);
                        AELUtil.log("It streams imagepathTest12345");

                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                }

            } else {

                activationstatus = false;

                // The message comes from the same object as status and is shown by onPostExecute's
                // failure branch.
                activationresult = responseStatus.getString("ErrorMessage");

            }

        } catch (Exception e) {
            // A parse failure or missing key ends the work here; onPostExecute then acts on
            // whatever activationstatus held when the exception was thrown.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);

        // Success path: before any dialog, each collected id is looked up in the local confirm
        // table.
        if (activationstatus) {

            DBHelper dbh = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);

            SQLiteDatabase db = dbh.getReadableDatabase();
            try {

                for (int b = 0; b < bundle_idlist.size(); b++) {

                    AELUtil.log("Bundle id values" + bundle_idlist.get(b));

                    // A matching row means the book was added before; only the first row is read,
                    // with column 1 taken as the id and column 2 as the title.
                    c = db.rawQuery(
                            "SELECT * FROM confirm WHERE book_id=?",
                            new String[]{bundle_idlist.get(b)});

                    Log.i("Count Value", "" + c.getCount());
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        AELUtil.log("The Cursor index value"
                                + c.getString(2));
                        duplicatebundle_idlist.add(c.getString(1));

                        duplicatebundle_titlelist.add(c.getString(2));
                    }
                }

                // Any duplicate makes the user choose. E.g. ids [10, 11, 12] with 11 already
                // stored: Yes passes all three on, No passes [10, 12]; if every id was stored, No
                // just closes the alert.
                if (duplicatebundle_idlist.size() > 0) {

                    if (mDialog.isShowing())
                        mDialog.dismiss();

                    AlertDialog.Builder build_confirm = new AlertDialog.Builder(
                            mContext);
                    build_confirm.setTitle("Alert");

                    // List.toString gives [A, B]; the two patterns strip only the leading and
                    // trailing bracket, so the message reads A, B, then a tab and the
                    // already-added text.
                    String final_listtitle = duplicatebundle_titlelist
                            .toString().replaceAll("^\\[", "")
                            .replaceAll("\\]$", "");

                    build_confirm
                            .setMessage(final_listtitle
                                    + "\t"
                                    + mContext
                                    .getResources()
                                    .getString(
                                            R.string.booksalreadyadded));
                    build_confirm.setPositiveButton(
                            mContext.getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Yes keeps every id, including those already added, and
                                    // stores the list in the static Common.bundlebooks before the
                                    // activation dialog opens.
                                    Common.bundlebooks = bundle_idlist;

                                    activation_dialog();
                                }
                            }).setNegativeButton(
                            mContext.getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Skip the books that are already added
                                    bundle_idlist.removeAll(duplicatebundle_idlist);
                                    Common.bundlebooks = bundle_idlist;

                                    // When every id was a duplicate nothing is left to activate,
                                    // so only the alert closes; the loading dialog was already
                                    // dismissed above.
                                    if (Common.bundlebooks.size() == 0) {
                                        dialog.dismiss();

                                    } else {
                                        activation_dialog();
                                    }
                                }
                            }).create().show();

                } else {

                    // No duplicates: all collected ids go on without asking.
                    Common.bundlebooks = bundle_idlist;

                    activation_dialog();

                }
                c.close();
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Failure path: the server's error text is shown, then the loading dialog is closed.
            AELUtil.showAlert(mContext, activationresult);
            if (mDialog.isShowing())
                mDialog.dismiss();

        }
    }

//This activation dialog is used for dialog for activation after confirm it will call confirm class async task class

    private void activation_dialog() {
        // Built afresh on each call from the fields doInBackground filled in.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_customdialogactivation);
        ImageView image_preview;
        TextView title_text, author_text, description_text;
        Button Cancel, Confirm;

        image_preview = (ImageView) dialog.findViewById(R.id.thumbnail_dialog);
        title_text = (TextView) dialog.findViewById(R.id.title_dialog);
        author_text = (TextView) dialog.findViewById(R.id.author_dialog);
        description_text = (TextView) dialog.findViewById(R.id.desc_dialog);
        Cancel = (Button) dialog.findViewById(R.id.canceldialog);

        Confirm = (Button) dialog.findViewById(R.id.confirmdialog);

        // Larger screens get 420 or 430 dp width, phones 300 dp; height is 210 dp with an empty
        // description and 280 dp otherwise. E.g. a phone with a description gets 300 x 280 dp,
        // which is 600 x 560 px at density 2.0.
        if (!findDevice.isMobileForDisplay()) {
            if (description.equals("")) {
                dialog.getWindow().setLayout((int) dipToPixels(mContext, 420), (int) dipToPixels(mContext, 210));
            } else {
                dialog.getWindow().setLayout((int) dipToPixels(mContext, 430), (int) dipToPixels(mContext, 280));
            }

            image_preview.getLayoutParams().height = (int) mContext
                    .getResources().getDimension(R.dimen.imageview_height);
            image_preview.getLayoutParams().width = (int) mContext
                    .getResources().getDimension(R.dimen.imageview_width);

            // A new WRAP_CONTENT params object replaces Confirm's own, so its margins come only
            // from the leftMargin set here: 130 dp on larger screens, 30 dp on phones below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) dipToPixels(mContext, 130);
            Confirm.setLayoutParams(layoutParams);


        } else {
            if (description.equals("")) {
                dialog.getWindow().setLayout((int) dipToPixels(mContext, 300), (int) dipToPixels(mContext, 210));
            } else {
                dialog.getWindow().setLayout((int) dipToPixels(mContext, 300), (int) dipToPixels(mContext, 280));

            }
            image_preview.getLayoutParams().height = (int) mContext
                    .getResources().getDimension(R.dimen.imageview_height_mobile);
            image_preview.getLayoutParams().width = (int) mContext
                    .getResources().getDimension(R.dimen.imageview_width_mobile);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) dipToPixels(mContext, 30);
            Confirm.setLayoutParams(layoutParams);
        }

        // Lets a long description scroll inside the fixed-height window set above.
        description_text.setMovementMethod(new ScrollingMovementMethod());
        title_text.setText(title);


        author_text.setText(author);

        description_text.setText(description);

        AELUtil.log("The Url Display Value" + thumbnailurl);

        if (thumbnailBitmap != null) {
            image_preview.setImageBitmap(thumbnailBitmap);
        } else {
            image_preview.setImageResource(R.drawable.no_book);
        }


        Confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Sends the same activation code, the user id read through AELUtil.getPreference
                // turned into a string, and Bookid, which in the bundle case is the BookInfo id.
                new ConfirmAsyncTask(mContext, ActivationCode, AELUtil
                        .getPreference(mContext, "UserId", 0) + "",
                        Bookid).execute();

            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        if (!dialog.isShowing())
            dialog.show();
        dialog.show();
        // The loading dialog is closed only once the activation dialog is showing, so one of them
        // stays on screen in between.
        if (dialog.isShowing())
            mDialog.dismiss();

    }
}
