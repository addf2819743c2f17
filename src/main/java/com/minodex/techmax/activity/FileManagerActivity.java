/*
 * Scans external storage recursively in onCreate, collects every epub and pdf into arrayBean and
 * shows them in a checkable list. On the add button it registers each checked file and closes. The
 * adapter and the click handler share the checked list. register reads the sideload list afresh on
 * each call, so books added earlier in the same loop count toward the next id.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.techmax.bean.FileExplorerBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.extractor.AttributeValue;
import com.minodex.techmax.extractor.FileExplorerViewHolder;
import com.minodex.techmax.extractor.RandomNameGenerator;
import com.minodex.techmax.extractor.TitleFileFinder;
import com.minodex.techmax.util.Unzip;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Guest file manager: lists the .epub and .pdf files on the device and adds the checked ones to the
 * downloadedbook table as sideloaded books, the way SplashActivity registers a file opened from
 * another app (id "sideload_" + count, epubs extracted with their OPF and cover paths stored). A
 * pdf's extracted path is the pdf itself, as the library's delete expects; it leaves that file.
 */
public class FileManagerActivity extends Activity {

	/**
	 * Every book found, in directory listing order. The adapter's row positions index into this
	 * list.
	 */
	private final ArrayList<FileExplorerBean> arrayBean = new ArrayList<FileExplorerBean>();
	/**
	 * Beans ticked in the list, in ticking order. FileExplorerBean does not override equals, so
	 * contains and remove compare by identity, which works because the rows hand in the same bean
	 * objects.
	 */
	private final ArrayList<FileExplorerBean> checked = new ArrayList<FileExplorerBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_manager);
		findBooks(Environment.getExternalStorageDirectory());
		((ListView) findViewById(R.id.lvFiles)).setAdapter(new FileAdapter());
		findViewById(R.id.bAddFiles).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (FileExplorerBean bean : checked)
					register(bean);
				Toast.makeText(FileManagerActivity.this, checked.size() + " " + getString(R.string.books),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	private void findBooks(File dir) {
		// listFiles returns null for an unreadable directory, which ends that branch quietly.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			String name = f.getName();
			// Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole
			// name is used, e.g. "README" gives "README", which matches neither type.
			String type = name.substring(name.lastIndexOf(".") + 1);
			// Dot-prefixed directories are skipped. Because this test comes first, a directory
			// named like x.epub is searched into, not listed.
			if (f.isDirectory() && !name.startsWith("."))
				findBooks(f);
			else if (type.equalsIgnoreCase("epub") || type.equalsIgnoreCase("pdf")) {
				FileExplorerBean bean = new FileExplorerBean();
				bean.setFilePath(f.getPath());
				bean.setFilename(name);
				bean.setFiletype(type.toLowerCase());
				arrayBean.add(bean);
			}
		}
	}

	/**
	 * Skips a file whose name is already in the sideload list, then inserts its row. Only epubs go
	 * on to extraction.
	 */
	private void register(FileExplorerBean bean) {
		ArrayList<String> bookList = new ReaderDB().getSideLoadBookList(this);
		if (bookList.contains(bean.getFilename()))
			return;
		// The id comes from the current count, e.g. with 3 sideloaded books the new one is
		// sideload_3.
		String bookId = "sideload_" + bookList.size();
		ContentValues cv = new ContentValues();
		cv.put("book_id", bookId);
		cv.put("book_name", bean.getFilename());
		cv.put("book_path", bean.getFilePath());
		cv.put("book_author", "");
		cv.put("book_thumbnail_path", "");
		cv.put("book_info", "");
		cv.put("book_type", bean.getFiletype());
		if ("pdf".equals(bean.getFiletype()))
			cv.put("extracted_path", bean.getFilePath());
		SQLiteDatabase db = new DBHelper(this, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getWritableDatabase();
		db.insert("downloadedbook", null, cv);
		// Closed before the unzip, so the database is not held open during extraction.
		db.close();
		if (!"epub".equals(bean.getFiletype()))
			return;
		String extracted = new RandomNameGenerator(this, bean.getFilename()).randomfilename();
		try {
			new Unzip().Unzip(new FileInputStream(bean.getFilePath()), extracted);
			// Reads the OPF path from META-INF/container.xml and switches backslashes to forward
			// slashes, because the cover path is resolved from this path.
			String opfPath = new TitleFileFinder(extracted, extracted + "/META-INF/container.xml").getOPF()
					.replace("\\", "/");
			ReaderDB rd = new ReaderDB();
			rd.updateExtractedPathForSampleBook(this, extracted, bookId);
			rd.updateThumbPath(this, new AttributeValue(opfPath).getImagePath().replace("\\", "/"), bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return arrayBean.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FileExplorerViewHolder holder;
			// Inflates the row and stores its holder only for a new row. A recycled row reuses the
			// holder in its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.view_file_item, parent, false);
				holder = new FileExplorerViewHolder((ImageView) convertView.findViewById(R.id.ivFileType),
						(TextView) convertView.findViewById(R.id.tvFileName),
						(CheckBox) convertView.findViewById(R.id.cbFile));
				convertView.setTag(holder);
			} else {
				holder = (FileExplorerViewHolder) convertView.getTag();
			}
			final FileExplorerBean bean = arrayBean.get(position);
			holder.getTextViewtitle().setText(bean.getFilename());
			holder.getImageView().setImageResource("pdf".equals(bean.getFiletype()) ? R.drawable.file_pdf
					: R.drawable.file_epub);
			// Detaches the old listener before setting the state. Otherwise setChecked on a
			// recycled row would fire that listener and add or remove the previous row's bean.
			holder.getCheckBox().setOnCheckedChangeListener(null);
			holder.getCheckBox().setChecked(checked.contains(bean));
			holder.getCheckBox().setOnCheckedChangeListener(
					new android.widget.CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(android.widget.CompoundButton b, boolean isChecked) {
							if (isChecked)
								checked.add(bean);
							else
								checked.remove(bean);
						}
					});
			return convertView;
		}
	}
}
