package com.TalnoBex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.TalnoBex.Entities.Utilities;

/**
 * Start screen: the player picks a 30 or 60 day game, which opens on the main screen. It stays
 * open behind the game.
 */
public class Splash extends Activity implements View.OnClickListener {
	private ImageButton cmd30;
	private ImageButton cmd60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		cmd30 = (ImageButton) findViewById(R.id.cmd30);
		cmd30.setOnClickListener(this);
		cmd60 = (ImageButton) findViewById(R.id.cmd60);
		cmd60.setOnClickListener(this);
	}

	// On Click Handler //
	public void onClick(View src) {
		Intent i = new Intent("com.TalnoBex.MAINFORM");
		i.putExtra("START", src == cmd60 ? "60" : "30");
		i.putExtra("GAMEID", Utilities.getGameId());
		startActivity(i);
	}
}
