/*
 * Lists eleven cities passed in by the caller and returns the index of the one the player taps as
 * the activity result. Each city's name label and picture both act as its button, and a kingpin
 * image is set when its name contains "*". The caller's current city is shown in the title.
 */
package com.TalnoBex;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Travel extends Activity implements View.OnClickListener {

	/**
	 * Label and picture pairs for city slots 0 to 10; each pair is matched in onClick to return
	 * its slot number.
	 */
	private TextView txtCity0;
	private ImageView imgCity0;
	private TextView txtCity1;
	private ImageView imgCity1;
	private TextView txtCity2;
	private ImageView imgCity2;
	private TextView txtCity3;
	private ImageView imgCity3;
	private TextView txtCity4;
	private ImageView imgCity4;
	private TextView txtCity5;
	private ImageView imgCity5;
	private TextView txtCity6;
	private ImageView imgCity6;
	private TextView txtCity7;
	private ImageView imgCity7;
	private TextView txtCity8;
	private ImageView imgCity8;
	private TextView txtCity9;
	private ImageView imgCity9;
	private TextView txtCity10;
	private ImageView imgCity10;

	/**
	 * One kingpin image per city slot, filled from a "*" in that city's name.
	 */
	private ImageView imgKingpin0;
	private ImageView imgKingpin1;
	private ImageView imgKingpin2;
	private ImageView imgKingpin3;
	private ImageView imgKingpin4;
	private ImageView imgKingpin5;
	private ImageView imgKingpin6;
	private ImageView imgKingpin7;
	private ImageView imgKingpin8;
	private ImageView imgKingpin9;
	private ImageView imgKingpin10;

	/**
	 * Each of the eleven blocks below repeats the same steps for one slot: wire both views to
	 * onClick, show the city name and set the kingpin image. The cities array must hold at least
	 * eleven non-null names, since every index from 0 to 10 is read and checked with contains.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel);
		// Back without a pick answers the index after the eleventh city, which MainMenu ignores;
		// the default result, 0, would be the first city.
		setResult(11);

		// Holds eleven empty slots only until the extras replace it; without extras each slot
		// stays null.
		String[] citiesList = new String[11];
		String currentCity = "";

		// recover cities array and current city from intent
		Bundle extras = getIntent().getExtras();
		// The "cities" array is used in caller order, so slot n here is index n in the caller's
		// list and in the result.
		if (extras != null) {
			citiesList = extras.getStringArray("cities");
			currentCity = extras.getString("current_city");
		}

		// set form title
		setTitle(String.format("%s %s", getString(R.string.you_are), currentCity));

		// set city 0
		txtCity0 = (TextView) findViewById(R.id.txtCity0);
		txtCity0.setOnClickListener(this);
		// The name is shown as passed in, so a "*" marker stays visible in the label.
		txtCity0.setText(citiesList[0]);
		imgCity0 = (ImageView) findViewById(R.id.imgCity0);
		imgCity0.setOnClickListener(this);
		imgKingpin0 = (ImageView) findViewById(R.id.imgKingpin0);
		// A "*" anywhere in the name gets the kingpin drawable; otherwise the image keeps whatever
		// the layout gives it.
		if (citiesList[0].contains("*")) {
			imgKingpin0.setImageResource(R.drawable.kingpin);
			imgKingpin0.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin0.setVisibility(ImageView.VISIBLE);
		}

		// set city 1
		txtCity1 = (TextView) findViewById(R.id.txtCity1);
		txtCity1.setOnClickListener(this);
		txtCity1.setText(citiesList[1]);
		imgCity1 = (ImageView) findViewById(R.id.imgCity1);
		imgCity1.setOnClickListener(this);
		imgKingpin1 = (ImageView) findViewById(R.id.imgKingpin1);
		if (citiesList[1].contains("*")) {
			imgKingpin1.setImageResource(R.drawable.kingpin);
			imgKingpin1.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin1.setVisibility(ImageView.VISIBLE);
		}

		// set city 2
		txtCity2 = (TextView) findViewById(R.id.txtCity2);
		txtCity2.setOnClickListener(this);
		txtCity2.setText(citiesList[2]);
		imgCity2 = (ImageView) findViewById(R.id.imgCity2);
		imgCity2.setOnClickListener(this);
		imgKingpin2 = (ImageView) findViewById(R.id.imgKingpin2);
		if (citiesList[2].contains("*")) {
			imgKingpin2.setImageResource(R.drawable.kingpin);
			imgKingpin2.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin2.setVisibility(ImageView.VISIBLE);
		}

		// set city 3
		txtCity3 = (TextView) findViewById(R.id.txtCity3);
		txtCity3.setOnClickListener(this);
		txtCity3.setText(citiesList[3]);
		imgCity3 = (ImageView) findViewById(R.id.imgCity3);
		imgCity3.setOnClickListener(this);
		imgKingpin3 = (ImageView) findViewById(R.id.imgKingpin3);
		if (citiesList[3].contains("*")) {
			imgKingpin3.setImageResource(R.drawable.kingpin);
			imgKingpin3.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin3.setVisibility(ImageView.VISIBLE);
		}

		// set city 4
		txtCity4 = (TextView) findViewById(R.id.txtCity4);
		txtCity4.setOnClickListener(this);
		txtCity4.setText(citiesList[4]);
		imgCity4 = (ImageView) findViewById(R.id.imgCity4);
		imgCity4.setOnClickListener(this);
		imgKingpin4 = (ImageView) findViewById(R.id.imgKingpin4);
		if (citiesList[4].contains("*")) {
			imgKingpin4.setImageResource(R.drawable.kingpin);
			imgKingpin4.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin4.setVisibility(ImageView.VISIBLE);
		}

		// set city 5
		txtCity5 = (TextView) findViewById(R.id.txtCity5);
		txtCity5.setOnClickListener(this);
		txtCity5.setText(citiesList[5]);
		imgCity5 = (ImageView) findViewById(R.id.imgCity5);
		imgCity5.setOnClickListener(this);
		imgKingpin5 = (ImageView) findViewById(R.id.imgKingpin5);
		if (citiesList[5].contains("*")) {
			imgKingpin5.setImageResource(R.drawable.kingpin);
			imgKingpin5.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin5.setVisibility(ImageView.VISIBLE);
		}

		// set city 6
		txtCity6 = (TextView) findViewById(R.id.txtCity6);
		txtCity6.setOnClickListener(this);
		txtCity6.setText(citiesList[6]);
		imgCity6 = (ImageView) findViewById(R.id.imgCity6);
		imgCity6.setOnClickListener(this);
		imgKingpin6 = (ImageView) findViewById(R.id.imgKingpin6);
		if (citiesList[6].contains("*")) {
			imgKingpin6.setImageResource(R.drawable.kingpin);
			imgKingpin6.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin6.setVisibility(ImageView.VISIBLE);
		}

		// set city 7
		txtCity7 = (TextView) findViewById(R.id.txtCity7);
		txtCity7.setOnClickListener(this);
		txtCity7.setText(citiesList[7]);
		imgCity7 = (ImageView) findViewById(R.id.imgCity7);
		imgCity7.setOnClickListener(this);
		imgKingpin7 = (ImageView) findViewById(R.id.imgKingpin7);
		if (citiesList[7].contains("*")) {
			imgKingpin7.setImageResource(R.drawable.kingpin);
			imgKingpin7.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin7.setVisibility(ImageView.VISIBLE);
		}

		// set city 8
		txtCity8 = (TextView) findViewById(R.id.txtCity8);
		txtCity8.setOnClickListener(this);
		txtCity8.setText(citiesList[8]);
		imgCity8 = (ImageView) findViewById(R.id.imgCity8);
		imgCity8.setOnClickListener(this);
		imgKingpin8 = (ImageView) findViewById(R.id.imgKingpin8);
		if (citiesList[8].contains("*")) {
			imgKingpin8.setImageResource(R.drawable.kingpin);
			imgKingpin8.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin8.setVisibility(ImageView.VISIBLE);
		}

		// set city 9
		txtCity9 = (TextView) findViewById(R.id.txtCity9);
		txtCity9.setOnClickListener(this);
		txtCity9.setText(citiesList[9]);
		imgCity9 = (ImageView) findViewById(R.id.imgCity9);
		imgCity9.setOnClickListener(this);
		imgKingpin9 = (ImageView) findViewById(R.id.imgKingpin9);
		if (citiesList[9].contains("*")) {
			imgKingpin9.setImageResource(R.drawable.kingpin);
			imgKingpin9.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin9.setVisibility(ImageView.VISIBLE);
		}

		// set city 10
		txtCity10 = (TextView) findViewById(R.id.txtCity10);
		txtCity10.setOnClickListener(this);
		txtCity10.setText(citiesList[10]);
		imgCity10 = (ImageView) findViewById(R.id.imgCity10);
		imgCity10.setOnClickListener(this);
		imgKingpin10 = (ImageView) findViewById(R.id.imgKingpin10);
		// Slot 10 is the last; a cities array shorter than eleven entries fails at this block or
		// earlier.
		if (citiesList[10].contains("*")) {
			imgKingpin10.setImageResource(R.drawable.kingpin);
			imgKingpin10.setVisibility(ImageView.VISIBLE);
		} else {
			imgKingpin10.setVisibility(ImageView.VISIBLE);
		}

		// set orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	// On Click Handler //
	public void onClick(View src) {
		// The tapped view sets only its own slot's result, so tapping imgCity3 or txtCity3 returns
		// 3; the other checks fail and leave it untouched.
		if (src == txtCity0 || src == imgCity0) {
			this.setResult(0);
		}
		if (src == txtCity1 || src == imgCity1) {
			this.setResult(1);
		}
		if (src == txtCity2 || src == imgCity2) {
			this.setResult(2);
		}
		if (src == txtCity3 || src == imgCity3) {
			this.setResult(3);
		}
		if (src == txtCity4 || src == imgCity4) {
			this.setResult(4);
		}
		if (src == txtCity5 || src == imgCity5) {
			this.setResult(5);
		}
		if (src == txtCity6 || src == imgCity6) {
			this.setResult(6);
		}
		if (src == txtCity7 || src == imgCity7) {
			this.setResult(7);
		}
		if (src == txtCity8 || src == imgCity8) {
			this.setResult(8);
		}
		if (src == txtCity9 || src == imgCity9) {
			this.setResult(9);
		}
		if (src == txtCity10 || src == imgCity10) {
			this.setResult(10);
		}
		// Finishing after any click returns the chosen index to the caller; a view that matches no
		// slot keeps the preset 11.
		finish();
	}

}
