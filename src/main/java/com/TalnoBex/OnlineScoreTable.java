/*
 * Draws an online leaderboard as a table from data passed in the launching intent. onCreate locks
 * portrait and reads the score list plus the user's rank, score, name and days played from the
 * extras. It then builds a header row and one row per record, sizing every column as a share of
 * the display width. Records are separated by '*' and fields by '|'; when the user's rank is
 * beyond the number of records received, the last row is replaced with the user's own values. The
 * back button only finishes the activity.
 */
package com.TalnoBex;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.NumberFormat;

public class OnlineScoreTable extends Activity implements OnClickListener {
	////////////////////////////////////////
	//		Display objects
	///////////////////////////////////////
	private ImageButton cmdScoreBack;
	
	/**
	 * Filled from intent extras in onCreate; without extras userRank and userScore keep 0 and the
	 * other fields keep their defaults.
	 */
	int currentDaysPlayed;
	int userRank = 0;
	long userScore = 0;
	String currentUserName;
	String onlineScoreList;
	NumberFormat numberFormatter = NumberFormat.getNumberInstance();
	////////////////////////////////////////
	//		Override Block 
	///////////////////////////////////////
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinescores);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Display display = getWindowManager().getDefaultDisplay(); 
	    int width = display.getWidth();
	  
		//Get input parameters
		Bundle extras = getIntent().getExtras();
		if (extras !=null){
			onlineScoreList =  extras.getString("SCORELIST");
			userRank =  extras.getInt("USERRANK");
			userScore = extras.getLong("USERSCORE");
			currentUserName =  extras.getString("USERNAME");
			currentDaysPlayed = extras.getInt("DAYSPLAYED");
		}
		
		// get the table reference
		TableLayout mTable = (TableLayout)findViewById(R.id.tblScores);
		// remove any pre-built rows (in case you're re-drawing)
		mTable.removeAllViews();
		
		// split the score list into user records; an empty list holds none
		String[] userRecord = onlineScoreList.split("\\*");
		// String.split on an empty string returns one empty element, not zero, so this reset keeps
		// an empty list from producing a data row.
		if (onlineScoreList.length() == 0) userRecord = new String[0];
		
		//Draw the header row
		TableRow tr = new TableRow(this);
		LinearLayout rLinear = new LinearLayout(this);	
		
		TextView txtRankL = new TextView(this);
		txtRankL.setText("");
		// Column widths are fractions of the display width; for a 480 px display they come to 43,
		// 144, 52 and 232 px, together 98.5 percent of it.
		int trw = (int)(width * .09);
		txtRankL.setWidth(trw);
		setFontTextView(this,txtRankL,14.0f,Color.BLACK);
		rLinear.addView(txtRankL);
		
		TextView txtNameL = new TextView(this);
		txtNameL.setText("Name");
		setFontTextView(this,txtNameL, 14.0f, Color.BLACK);
		txtNameL.setGravity(Gravity.CENTER);
		int trn = (int)(width * .30);
		txtNameL.setWidth(trn);
		rLinear.addView(txtNameL);
		
		TextView txtDaysL = new TextView(this);
		txtDaysL.setText("Days");
		setFontTextView(this,txtDaysL,14.0f,Color.BLACK);
		txtDaysL.setGravity(Gravity.CENTER);
		int trd = (int)(width * .11);
		txtDaysL.setWidth(trd );
		rLinear.addView(txtDaysL);
		
		TextView txtScoreL = new TextView(this);
		txtScoreL.setText("Score");
		setFontTextView(this,txtScoreL,14.0f,Color.BLACK);
		txtScoreL.setGravity(Gravity.CENTER);
		int trs = (int)(width * .485);
		txtScoreL.setWidth(trs);
		rLinear.addView(txtScoreL);
	
		tr.addView(rLinear);
		mTable.addView(tr);
		for(int u=0;u<userRecord.length;u++){
			
			String[] userField;
			// When userRank is no greater than the record count, every record is drawn as
			// received, e.g. rank 4 among 10 records.
			if (userRank <= userRecord.length){
				//User has a rank within the TOP10
				userField = userRecord[u].split("\\|");
			} else {
				// Otherwise every record but the last comes from the list; with 11 records and
				// rank 57, indexes 0 to 9 are parsed and index 10 is built from the user's own
				// values.
				if (u<=(userRecord.length - 2)){
					//User has a rank not in the TOP10; regular rows come from the list
					userField = userRecord[u].split("\\|");
				} else {
					// Field 2 stays null here; the row only reads fields 0, 1, 3 and 4.
					userField = new String[5];
					//User has a ranking not in the Top10 and must be added to the specified position in the list.
					userField[0] = Integer.toString(userRank);
					userField[1] =currentUserName;
					userField[3] = Long.toString(userScore);
					userField[4] = Long.toString(currentDaysPlayed);
				}
			}
			
			// create a new TableRow
			 TableRow tru = new TableRow(this);
			// create a new linear layout
			 LinearLayout rLinearu = new LinearLayout(this);
			// add a TextView 		
			 TextView txtRank = new TextView(this);
			 // Fields are read as 0 rank, 1 name, 3 score and 4 days, so a record 1|x|y|500|3
			 // shows rank 1, score 500 and days 3; a record with fewer than five fields throws
			 // ArrayIndexOutOfBoundsException.
			 txtRank.setText(userField[0]);
			 txtRank.setTextColor(Color.BLACK);
			 txtRank.setTextSize(11.0f);
			 txtRank.setWidth(trw);
			 rLinearu.addView(txtRank);
			// add the name TextView
			 TextView txtName = new TextView(this);
			 txtName.setText(userField[1]);
			 txtName.setTextColor(Color.BLACK);
			 txtName.setTextSize(11.0f);
			 txtName.setWidth(trn);
			 rLinearu.addView(txtName);
			
			 TextView txtDays = new TextView(this);
			 txtDays.setText(userField[4]);
			 txtDays.setTextColor(Color.BLACK);
			 txtDays.setTextSize(11.0f);
			 txtDays.setGravity(Gravity.CENTER);
			 txtDays.setWidth(trd);
			 rLinearu.addView(txtDays);
			
			 TextView txtScore = new TextView(this);
			 // A non-numeric score field makes Long.parseLong throw NumberFormatException; valid
			 // values get the default locale's grouping.
			 long scoreValue = Long.parseLong(userField[3]);
			 
			 String finalScore = numberFormatter.format(scoreValue);
			
			 txtScore.setText(finalScore);
			 txtScore.setTextColor(Color.BLACK);
			 txtScore.setTextSize(11.0f);
			 txtScore.setWidth(trs);
			 txtScore.setGravity(Gravity.RIGHT);
			 rLinearu.addView(txtScore);
			
			 tru.addView(rLinearu);
			// add the TableRow to the TableLayout
			 mTable.addView(tru);
		}
		
		cmdScoreBack = (ImageButton) findViewById(R.id.cmdScoreBack);
		cmdScoreBack.setOnClickListener(this);	
	}
	
	@Override
	public void onClick(View src) {
		if (src == cmdScoreBack){
			finish();
		}
	}
	
////////////////////////////////////////////////////
//     	Utility methods follow...   
////////////////////////////////////////////////////			
	public void setFontTextView(Context c, TextView name, float size, int color) {
		// Only the header row uses this asset typeface helper; data rows keep the default font at
		// 11 sp.
		Typeface font = Typeface.createFromAsset(c.getAssets(), "fonts/Cartoon_Regular.ttf");
		name.setTypeface(font);
		name.setTextColor(color);
		name.setTextSize(size);
	}

}
