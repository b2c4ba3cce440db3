/*
 * Shows the ten local high scores as rows built in code, and lets the user leave the screen or
 * wipe the scores. onCreate binds both buttons to this activity as listener, then calls
 * showScores, which reads each rank's name and score from a HighScore built on this context.
 * Clearing goes through a confirmation dialog. Only its Yes button calls performClearPref, which
 * makes a fresh HighScore and clears it before the activity finishes.
 */
package com.TalnoBex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TalnoBex.Entities.HighScore;
import com.TalnoBex.Entities.Utilities;

import java.text.NumberFormat;

public class LocalScore extends Activity implements OnClickListener {
	private ImageButton cmdScoreBack;
	private ImageButton cmdScoreClear;
	/**
	 * Uses the default locale's grouping, so a score of 1234567 shows as 1,234,567 under a US
	 * locale.
	 */
	NumberFormat numberFormater = NumberFormat.getNumberInstance();
	
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.scores);

		cmdScoreBack = (ImageButton) findViewById(R.id.cmdScoreBack);
		cmdScoreBack.setOnClickListener(this);
		
		cmdScoreClear = (ImageButton) findViewById(R.id.cmdScoreClear);
		cmdScoreClear.setOnClickListener(this);
		
		showScores();
	}

	@Override
	public void onClick(View obj) {
		if (obj == cmdScoreBack){
			finish();
		}
		if (obj == cmdScoreClear){
			// the activity is closed once the dialog is confirmed
			clearScores();
		}
	}
		
	private void showScores() {
		HighScore highscore = new HighScore(this);
		LinearLayout llScores = (LinearLayout)findViewById(R.id.linearLayoutLocalScores);
		
		// Always draws exactly ten rows, indexes 0 to 9, whatever HighScore holds; the shown rank
		// is the index plus one.
		for (int x=0;x<10;x++) {
			LinearLayout llrow = new LinearLayout(this);
			llrow.setOrientation(LinearLayout.HORIZONTAL );
						
			TextView txtRank = new TextView(this);
			int rank = x+1;
			txtRank.setText(Integer.toString(rank));
			// Fixed column widths of 30, 110 and 200 are passed through Utilities.dipToPixels,
			// which keeps rank, name and score aligned from row to row.
			txtRank.setWidth(Utilities.dipToPixels(this, 30));
			setFontTextView(this,txtRank,18.0f,Color.BLACK);
			
			TextView txtName = new TextView(this);
			txtName.setText(highscore.getName(x));
			txtName.setWidth(Utilities.dipToPixels(this, 110));
			setFontTextView(this,txtName,18.0f,Color.BLACK);
			
			TextView txtAmount = new TextView(this);
			
			txtAmount.setText(numberFormater.format(highscore.getScore(x)));
			txtAmount.setWidth(Utilities.dipToPixels(this, 200));
			txtAmount.setGravity(Gravity.RIGHT);
			setFontTextView(this,txtAmount,18.0f,Color.BLACK);
			
			llrow.addView(txtRank);
			llrow.addView(txtName);
			llrow.addView(txtAmount);
			llScores.addView(llrow);
		}
	}
		
	public void setFontTextView(Context c, TextView name, float size, int color) {
		// Loads the typeface from assets on every call, so showScores loads it three times per
		// row.
		Typeface font = Typeface.createFromAsset(c.getAssets(), "fonts/Cartoon_Regular.ttf");
		name.setTypeface(font);
		name.setTextColor(color);
		name.setTextSize(size);
	}
	
	private void clearScores(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) stops the back key from dismissing the dialog, so the user must
		// answer Yes or No.
		builder.setMessage(getString(R.string.scoreClear))
			   .setCancelable(false)
		       .setPositiveButton(getString(R.string.cmd_yes), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   performClearPref();
		        	   dialog.dismiss();
		        	   // Finishing after the clear closes the screen, so the rows already drawn
		        	   // from the old scores are not shown again.
		        	   finish();
		               }
		       })
		       .setNegativeButton(getString(R.string.cmd_no), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // No only closes the dialog; the scores and the screen stay as they were.
		        	   dialog.dismiss();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	private void performClearPref(){
		HighScore highscore = new HighScore(this);
		highscore.clearPreferences();
	}	
}
