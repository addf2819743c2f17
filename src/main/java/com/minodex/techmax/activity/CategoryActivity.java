/*
 * Lists books from a category service, lets the user filter them by title and opens a tapped
 * book's URL with an ACTION_VIEW intent. GetBooksDataAsyncTask fetches and parses the list in the
 * background into categoryBooks, then copies it into the shared Common.unSortedCategoryBooks as
 * the master list. The search box's watcher rebuilds categoryBooks from that master list on each
 * change. categoryBooks is always the list the current adapter shows.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.minodex.techmax.adapter.CategoryListAdapter;
import com.minodex.techmax.bean.CategoryBookBean;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends Activity {
	EditText mBookSearch;
	private ListView mBookList;
	private ArrayList<CategoryBookBean> categoryBooks;
	CategoryListAdapter categoryListAdapter;
	Button bBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		mBookSearch = (EditText) findViewById(R.id.etBookSearch);
		mBookList = (ListView) findViewById(R.id.lvBookList);
		categoryBooks = new ArrayList<CategoryBookBean>();
		// The master list is reset on each creation, so books from an earlier visit are not
		// carried into this one's search.
		Common.unSortedCategoryBooks = new ArrayList<CategoryBookBean>();

		bBack = (Button) findViewById(R.id.bBack);
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		new GetBooksDataAsyncTask(this).execute();

		mBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes categoryBooks because every adapter set in this class is built
				// over that same list, so after filtering a tapped row maps to the filtered book.
				String url = categoryBooks.get(position).getBookURL();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});

		mBookSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					AELUtil.log("Size on search" + s.length());
					// Any non-empty query filters the list; for example, with titles "Core Java"
					// and "C Basics", typing "java" keeps only "Core Java", and a query matching
					// nothing shows the no-books toast.
					if (s.length() > 0) {
						searchBook();
						if (categoryBooks.size() == 0) {
							Toast.makeText(CategoryActivity.this,
									getResources()
											.getString(R.string.no_books_found),
									Toast.LENGTH_LONG).show();

						}
					} else {
						// An empty query restores the full list by copying the master list into
						// categoryBooks; the two must stay separate lists, or this clear would
						// also empty the master.
						categoryBooks.clear();
						categoryBooks.addAll(Common.unSortedCategoryBooks);
						categoryListAdapter = new CategoryListAdapter(
								CategoryActivity.this, categoryBooks);
						mBookList.setAdapter(categoryListAdapter);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void searchBook() {
		ArrayList<CategoryBookBean> searchList = new ArrayList<CategoryBookBean>();
		try {
			String bookName = mBookSearch.getText().toString();
			// Search the full list so that shortening the query widens the results again
			for (CategoryBookBean lb : Common.unSortedCategoryBooks) {

				if (lb.getBookName().toLowerCase().contains(bookName.toLowerCase())) {
					searchList.add(lb);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing empties the list object the old adapter was built on, then categoryBooks is
		// pointed at the new results, which get a fresh adapter.
		categoryBooks.clear();
		categoryBooks = searchList;

		categoryListAdapter = new CategoryListAdapter(CategoryActivity.this, categoryBooks);
		mBookList.setAdapter(categoryListAdapter);

	}
	
	public class GetBooksDataAsyncTask extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private ProgressDialog mDialog;
		private ArrayList<Object> arrayList;
		private String strFullJsonResponse;
		private String errorMessage;

		public GetBooksDataAsyncTask(Context context) {
			this.mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("Loading...");
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// UserId falls back to 0 when none is stored, and that value is sent to the service as
			// is.
			final int id = AELUtil.getSharedPrefrenceInstance(mContext).getInt("UserId", 0);

			try {
				strFullJsonResponse = new LektzService(mContext).categoryBooksApiCall(id);

				// The response nests JSON inside strings: output holds an object as text, and
				// within it Result holds the status object as text while BookInfo holds the book
				// array as text, so each level is parsed again.
				String outputJson = new JSONObject(strFullJsonResponse).getString("output");
				JSONObject object = new JSONObject(outputJson);
				String resultJson = object.getString("Result");
				JSONObject responseStatus = new JSONObject(resultJson);
				if ("success".equalsIgnoreCase(responseStatus.getString("status"))) {

					String bookInfoResponse = object.getString("BookInfo");
					JSONArray jsonArray = new JSONArray(bookInfoResponse);
					// Every field is read with getString, so a book missing any of these keys
					// throws; the catch below then ends the loop and keeps the books parsed before
					// it.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonArrayObject = jsonArray.getJSONObject(i);
						CategoryBookBean bean = new CategoryBookBean();
						bean.setBookID(jsonArrayObject.getString("id"));
						bean.setBookName(jsonArrayObject.getString("title"));
						bean.setAuthor(jsonArrayObject.getString("author"));
						bean.setFileType(jsonArrayObject.getString("fileType"));
						bean.setDescription(jsonArrayObject.getString("description"));
						bean.setThumbnailURL(jsonArrayObject.getString("thumbnailUrl"));
						bean.setPrice(jsonArrayObject.getString("price"));
						bean.setHardCopyPrice(jsonArrayObject.getString("hardCopyPrice"));
						bean.setUniversity(jsonArrayObject.getString("University"));
						bean.setCategory(jsonArrayObject.getString("Category"));
						bean.setBookURL(jsonArrayObject.getString("BookURL"));
						categoryBooks.add(bean);
					}

				} else {

					// Any status other than success leaves categoryBooks empty and stores the
					// server's message for onPostExecute.
					errorMessage = responseStatus.getString("ErrorMessage");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The master list is filled only after parsing, so a failed call leaves both lists
			// empty and the screen shows no books; the server's error message is shown.
			if (errorMessage != null) {
				AELUtil.showAlert(mContext, errorMessage);
			}
			Common.unSortedCategoryBooks.addAll(categoryBooks);
			categoryListAdapter = new CategoryListAdapter(CategoryActivity.this, categoryBooks);
			mBookList.setAdapter(categoryListAdapter);
		}

	}
}
