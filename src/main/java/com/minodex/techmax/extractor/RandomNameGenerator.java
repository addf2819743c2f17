/*
 * Builds extraction-folder paths inside the app's storage by joining a Common subpath with the
 * current epoch time in milliseconds. A second call within the same millisecond yields the same
 * path.
 */
package com.minodex.techmax.extractor;

import android.content.Context;
import android.util.Log;

import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;

import java.util.Date;
import java.util.Random;

public class RandomNameGenerator {
	String bookname;
    Context mContext;
	public RandomNameGenerator(Context context, String book) {
		mContext=context;
      bookname=book;

	}
  public String randomfilename(){
      String temp=AELUtil.getStoragePathWithinApp(mContext)+Common.standardPath+timestamp();
  	Log.i("Name", temp+Common.standardPath);
      return temp;
  }

	public String randomfilenameNoDrm() {
		String temp = AELUtil.getStoragePathWithinApp(mContext) + Common.standardNodrmPath+ timestamp();
		Log.i("Name", temp);
		return temp;
	}

	public String randomname(){
		Random r = new Random();
		// One number from 0 to 999 is repeated three times, so 42 gives "ds42xf42ug42".
		String B = ""+(r.nextInt(1000));
	
		return "ds"+B+"xf"+B+"ug"+B;
	}
	
	public  String timestamp(){
		
		// Milliseconds since the epoch, taken from the device clock.
		return String.valueOf(new Date().getTime());
		
	}

}
