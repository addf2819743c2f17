/*
 * Shows a test score as "correct / total" from the "CorrectAnswer" and "totalques" Intent extras,
 * each defaulting to 0. "submit_previous" is only logged. Back finishes this screen and opens
 * MCQList.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import com.techmaxbooks.techmax.R;

public class Score_Activity extends Activity {

	Intent intent;
	int CorrectAnswer;
	String previousact;
	int totalques;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		intent=getIntent();
		CorrectAnswer=intent.getIntExtra("CorrectAnswer",0);
		previousact=intent.getStringExtra("submit_previous");
		totalques=intent.getIntExtra("totalques",0);
		Log.i("The Correct Answer Value", ""+CorrectAnswer);
		Log.i("The Submit activity", previousact);
		Log.i("The Total Question", ""+totalques);
		((TextView) findViewById(R.id.tvScore)).setText(CorrectAnswer + " / " + totalques);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.score_, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling runs first, then MCQList is started.
		Intent previous=new Intent(Score_Activity.this, MCQList.class);
		startActivity(previous);
		finish();
	}
	
}
