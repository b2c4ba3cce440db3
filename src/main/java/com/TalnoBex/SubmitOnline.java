/*
 * Checks a player's name and email, then submits the game's score to a SOAP web service on a
 * background thread and reports the outcome. The score, days played and game id come in as intent
 * extras, and name and email are prefilled from the "GameData" preferences. The worker thread
 * looks up an existing online record by game id and then by user name, and either rejects the
 * submit, adds a new record or updates the old one. It reports back through the handler with
 * THREAD_END or CURRENTDBSCORE_HIGER. The saved and ranked fields carry its outcome to the
 * handler, which dismisses the progress dialog, shows toasts and stores name and email only after
 * a successful save.
 */
package com.TalnoBex;

import app.security.SpoofHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.TalnoBex.Entities.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SubmitOnline extends Activity implements View.OnClickListener {

	/**
	 * Name and email are overwritten from the form on each submit; score, days played and game id
	 * are set only from the intent extras in onCreate.
	 */
	private String currentUserName;
	private String currentUserEmail;
	private long currentScoreNumber;
	private String currentScore;
	private int currentDaysPlayed;
	private String currentGameId;

	/**
	 * Created on each valid submit and dismissed by the handler whichever message the thread
	 * sends.
	 */
	ProgressDialog dialog;

	private SharedPreferences preferences;
	private Button cmdSubmit;

	/**
	 * Written by the submit thread and read by the handler after THREAD_END; it stays false when
	 * the thread rejects the submit or the service call fails.
	 */
	boolean saved = false;
	// online rank looked up by the submit thread after a save
	int ranked = 0;

	// Create //
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitonline);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// configure controls
		cmdSubmit = (Button) findViewById(R.id.cmdSubmitUserScore);
		cmdSubmit.setOnClickListener(this);

		// Data Passed //
		Bundle extras = getIntent().getExtras();
		// Without extras the score fields keep their defaults (null strings, zero numbers) and the
		// score label is left as laid out.
		if (extras != null) {
			currentScore = extras.getString("SCORE");
			currentScoreNumber = extras.getLong("SCORENUMBER");
			currentDaysPlayed = extras.getInt("DAYSPLAYED");
			currentGameId = extras.getString("GAMEID");

			TextView txtScore = (TextView) findViewById(R.id.txtUserScore);
			txtScore.setText(currentScore);
		}

		// get stored data and prepopulate form
		preferences = getSharedPreferences("GameData", 0);
		currentUserName = preferences.getString("username", "");
		currentUserEmail = preferences.getString("useremail", "");

		if (currentUserName != "") {
			TextView txtUser = (TextView) findViewById(R.id.txtUserName);
			txtUser.setText(currentUserName);
		}
		if (currentUserEmail != "") {
			TextView txtUserEmail = (TextView) findViewById(R.id.txtUserEmail);
			txtUserEmail.setText(currentUserEmail);
		}

	}

	// On Click Handler //
	public void onClick(View src) {
		// The checks run in order and the first failure shows a short toast and stops, so only a
		// fully valid form starts the network thread.
		if (src == cmdSubmit) {
			TextView txtUser = (TextView) findViewById(R.id.txtUserName);
			currentUserName = txtUser.getText().toString();

			TextView txtUserEmail = (TextView) findViewById(R.id.txtUserEmail);
			currentUserEmail = txtUserEmail.getText().toString();

			// hide soft keyboard once submit is pressed
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtUser.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(txtUserEmail.getWindowToken(), 0);

			if (currentUserName.length() == 0) {
				quickMessageBox(getString(R.string.submit_online_name_error), Toast.LENGTH_SHORT);
			} else if (currentUserEmail.length() == 0) {
				quickMessageBox(getString(R.string.submit_online_email_error), Toast.LENGTH_SHORT);
			} else if (!ValidEmail(currentUserEmail)) {
				quickMessageBox(getString(R.string.submit_online_email_error), Toast.LENGTH_SHORT);
			} // check if username is a URL
			else if (Utilities.isURL(currentUserName)) {
				quickMessageBox(getString(R.string.user_url), Toast.LENGTH_SHORT);
			} else {
				dialog = ProgressDialog.show(SubmitOnline.this, "", getString(R.string.please_wait), true, false);
				dialog.show();
				Thread thread = new Thread() {
					public void run() {
						try {
							// Gathered before any network call so the same version string goes
							// with either an ADD or an UPDATE.
							String currentVersion = getVersionNumber();

							String userData = WebServices.isGameSubmitted(currentGameId);
							// An empty answer means no record was found for this game id, so the
							// lookup falls back to the user name.
							if (userData.equals("")) {
								userData = WebServices.getUserDataOnline(currentUserName);
							}
							if (!userData.equals("")) {
								// add or update data online - data is concatenated by pipes
								String[] userDataField = userData.split("\\|");
								// Fields are pipe-separated: index 1 is the email, 2 the score, 4
								// (when present) a game id. A record with fewer than three fields
								// makes this line throw, and the catch below ends the thread with
								// nothing saved.
								long dbScore = Long.valueOf(userDataField[2]);
								if (userDataField.length >= 5) {
									// A record already tied to this game id stops the submit, so
									// one game is never posted twice.
									if (userDataField[4].equals(currentGameId)) {
										quickMessageBox(getString(R.string.game_already_submitted), Toast.LENGTH_SHORT);
										handler.sendEmptyMessage(WebServices.THREAD_END);
										return;
									}
								}

								// The stored email must match the form's email exactly
								// (case-sensitive) before the record may be changed.
								if (!currentUserEmail.equals(userDataField[1])) {
									quickMessageBox(getString(R.string.submit_online_user_email_notmatch), Toast.LENGTH_LONG);
									handler.sendEmptyMessage(WebServices.THREAD_END);
									return;
								}

								// check if the saved data is higher than the
								// entered data before updating
								if (dbScore > currentScoreNumber) {
									// existing score is higher than current score
									handler.sendEmptyMessage(WebServices.CURRENTDBSCORE_HIGER);
								}
								// score is higher than online
								else {
									// update existing user record
									saved = SaveUserDataOnline("UPDATE", currentUserName, currentUserEmail, currentScoreNumber, currentDaysPlayed,
											currentVersion, currentGameId);
									// Only a strictly higher stored score blocks the update, so a
									// tie goes here: stored 500 and current 500 still updates. The
									// rank is fetched only when the save returned true.
									if (saved) ranked = WebServices.getUserOnlinePlace(currentUserName);
									handler.sendEmptyMessage(WebServices.THREAD_END);
									return;
								}
							} else {
								// add new user score
								saved = SaveUserDataOnline("ADD", currentUserName, currentUserEmail, currentScoreNumber, currentDaysPlayed, currentVersion,
										currentGameId);
								// No record for either the game id or the user name, so a new one
								// is added.
								if (saved) ranked = WebServices.getUserOnlinePlace(currentUserName);
								handler.sendEmptyMessage(WebServices.THREAD_END);
								return;
							}
						} catch (Exception e) {
							// Any exception, including a bad record format or network failure,
							// still sends THREAD_END so the progress dialog is dismissed.
							e.printStackTrace();
							handler.sendEmptyMessage(WebServices.THREAD_END);
							return;
						}

					}
				};
				thread.start();
			}
		}

	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages run on
	 * the UI thread and may touch the dialog and views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// SAVE ONLINE COMPLETE
			case WebServices.THREAD_END:
				dialog.dismiss();
				// A rank of 0 or less is treated as unknown and no rank toast is shown; the save
				// itself still counts.
				if (saved) {
					if (ranked > 0) {
						quickMessageBox(getString(R.string.online_ranking_text) + Integer.toString(ranked), Toast.LENGTH_LONG);
					}
					SavePreferences();
					showOptions();
				}
				break;
			// USER SCORE TOO LOW
			case WebServices.CURRENTDBSCORE_HIGER:
				dialog.dismiss();
				quickMessageBox(getString(R.string.submit_online_user_score_low), Toast.LENGTH_LONG);
				break;
			}
		}
	};

	// OPTION MENU STUFF *
	public void showOptions() {
		// The item labels double as the keys compared in the click listener, so renaming one means
		// changing both places. "Cancel this Menu" has no branch; the list dialog closes on any
		// pick.
		final CharSequence[] items = { "Start New Game", "Exit DopeWars", "Cancel this Menu" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Options");

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// start new game
				if (items[item].equals("Start New Game")) {
					// clear all previous activities
					Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
					// The package's launch intent with CLEAR_TOP brings back the launcher activity
					// and drops the activities above it, then this one finishes.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}

				// exit game
				else if (items[item].equals("Exit DopeWars")) {
					finish();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Key Listener / Listen for BACK button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercept the Button BACK Pressed
		boolean b;

		// Back does not call super, so the default back handling is not started and the options
		// menu appears instead of the activity closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showOptions();
			b = false;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	// the submit thread calls this too, so the toast is shown on the UI thread
	private void quickMessageBox(final String msgText, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), msgText, duration).show();
			}
		});
	}

	private void SavePreferences() {
		// Called from the handler only after a successful save; commit writes synchronously.
		preferences = getSharedPreferences("GameData", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("username", currentUserName);
		editor.putString("useremail", currentUserEmail);

		// Commit to storage
		editor.commit();
	}

	/**
	 * Returns true only when the service answers with a value that Boolean.valueOf reads as true
	 * ("true" in any case). Any other reply, or any exception during the call, gives false. Method
	 * names other than "ADD" or "UPDATE" leave the SOAP method and action empty.
	 */
	private boolean SaveUserDataOnline(String method, String userName, String userEmail, long score, int daysPlayed, String version, String gameId) {
		String NAMESPACE = "http://games.example";
		String METHOD_NAME = "";
		String SOAP_ACTION = "";
		if (method.equals("ADD")) {
			METHOD_NAME = "AddUserData18";
			SOAP_ACTION = "http://games.example/AddUserData18";
		}
		if (method.equals("UPDATE")) {
			METHOD_NAME = "UpdateUserData18";
			SOAP_ACTION = "http://games.example/UpdateUserData18";
		}
		String URL = "http://www.games.example/games/webservices/dwu/dwu_service.asmx";

		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
		Request.addProperty("UserName", userName);
		Request.addProperty("UserEmail", userEmail);
		Request.addProperty("Score", score);
		Request.addProperty("DaysPlayed", daysPlayed);
		Request.addProperty("Version", version);
		Request.addProperty("GameId", gameId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// The dotNet flag makes ksoap2 encode the parameters the way an ASP.NET .asmx service
		// expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		boolean resp = false;
		try {
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The reply is expected to be a single primitive; any other shape throws here and is
			// caught below.
			SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
			resp = Boolean.valueOf(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}

	private boolean ValidEmail(String email) {
		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	public String getVersionNumber() {
		String resp = "N/A";
		try {
			PackageManager manager = this.getPackageManager();
			// Falls back to "N/A" when the package lookup throws NameNotFoundException, so the
			// submit always sends some version string.
			PackageInfo info = SpoofHelper.getPackageInfoSpoofed(manager, this.getPackageName(), 0);
			resp = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return resp;

	}

}
