/*
 * Runs one play-through of a city-to-city trading game on a single Android screen. At start it
 * generates random cities, one price list per day and one interest rate per day. Button taps then
 * open menus and dialogs that buy, sell, borrow, bank, travel and resolve police or thug
 * encounters. All game state lives in this activity's fields; each dialog handler changes those
 * fields and then calls updateFields to redraw the labels. Travelling goes through a separate
 * activity whose result code is the chosen city index, which advances the day and switches to that
 * day's prices. State can be written to private files and read back, and the game ends on a
 * game-over layout with local and online score handling.
 */
package com.TalnoBex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.TalnoBex.Entities.City;
import com.TalnoBex.Entities.HighScore;
import com.TalnoBex.Entities.Utilities;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class MainMenu extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Request code passed to the travel activity; onActivityResult only processes results carrying
	 * this code, and treats their result code as a city index.
	 */
	protected static final int SUB_ACTIVITY_REQUEST_CODE=100; 
	  //Controls all the ImageButtons
	  private ImageButton cmdGangster;
	  private ImageButton cmdTravel;
	  private ImageButton cmdBuySell;
	  private ImageButton cmdLoanshark;
	  private ImageButton cmdFriend;
	  private ImageButton cmdGirlfriend;
	  //Girl's dialog box controls
	  private ImageButton cmdGirl1;
	  private ImageButton cmdGirl2;
	  private ImageButton cmdGirl3;
	  private ImageButton cmdGirlBack;
	  //Main screen labels
	  private TextView txtMoney;
	  private TextView txtLoan;
	  private TextView txtDebt;
	  private TextView txtLocation;
	  private TextView txtDaysLeft;
	  private TextView txtFriend;
	  private TextView txtGirlfriend;
	  private TextView txtBank;
	  //Help/How to Play window
	  private ImageButton cmdHowToOk;
	  //Guy's dialog box controls
	  private ImageButton cmdGuy1;
	  private ImageButton cmdGuy2;
	  private ImageButton cmdGuy3;
	  private ImageButton cmdGuyBack;
	  //Loanshark window
	  private TextView txtLoansharkAmout;
	  private ImageButton cmdLoansharkBack;
	  private ImageButton cmdLoansharkCheck;
	  private SeekBar loanSharkBar;
	  //Buy Sell window variables
	  private TextView txtBuySellQty;
	  private TextView txtBuySellTitle;
	  private ImageButton cmdBuySellBack;
	  private ImageButton cmdBuySellCheck;
	  private SeekBar buySellBar;
	  private ImageView imgSeller;
	  //Bank window variables
	  private TextView txtBankAmout;
	  private ImageButton cmdBankBack;
	  private ImageButton cmdBankCheck;
	  private SeekBar bankBar;
	  //New Score window variables
	  private ImageButton cmdNewScoreSave;
	  private ImageButton cmdNewScoreBack;
	  //Game over window
	  private Button cmdSubmit;
	  //Save Game and Logo variables
	  private SharedPreferences preferences;
	  //Other variables for Police/Thugs
	  private ImageButton cmdOther;
	  //Message box dialog and message box text variable
	  Dialog messageBoxDialg;
	  /**
	   * OK button of whichever message dialog messageBox or messageBoxExt built last. onClick
	   * matches taps against it by identity, so it is reassigned every time a message dialog is
	   * created.
	   */
	  private Button msgCmdOk;
	  
	  private TextView msgText;
	 //--------------------- 
	  // User state
	  private int initial_days=30;
	  /**
	   * Starting cash, debt and loanshark credit; onCreate copies them into the running state
	   * fields.
	   */
	  private final long initial_money=1500;
	  private final long  initial_debt =0;
	  private final long  initial_loan =7000;
	  /**
	   * Charged on each accepted move in processCity; it is also the minimum cash processCity
	   * demands before any move is accepted.
	   */
	  private final int travel_fee=50;
	  /**
	   * Period in milliseconds between rotating tips posted by mUpdateTimeTask.
	   */
	  private final int message_intervals=30000;
	  private final int message_friend_duration=30000;
	  private final int friend_drug_advice_cost=3500;
	  /**
	   * Days left; it drops by one per move and selects today's price list and interest rate as
	   * index days-1.
	   */
	  public int days=0;
	  private long current_money=0;
	  private long current_debt=0;
	  private long current_savings=0;
	  /**
	   * Amount owed to the loanshark including interest. It is what the Debt label shows, what a
	   * payment is checked against and what is subtracted from the score.
	   */
	  private long current_debt_interest=0;
	  /**
	   * Remaining credit with the loanshark; borrowing lowers it and paying raises it by the same
	   * amount.
	   */
	  private long current_loan=0;
	  private long current_interest_rate=10;
	  /**
	   * Value from 1 to 6, redrawn on every move; gotoBuySell maps it to one of six seller images.
	   */
	  private int current_seller_pic=5;
	  /**
	   * Counts moves since the interest rate last changed; processCity switches the rate on the
	   * fourth move and resets the counter.
	   */
	  private int change_current_interest=0;//to control so the the current_interest_rate don't change every day
	  private long maxallowed=0;
	  /**
	   * Per-city buy cap; -1 means it has not been drawn in this city yet. processCity resets it
	   * to -1 on every move so gotoBuySell draws a fresh random cap.
	   */
	  private long maxAllowedThisCityBuy=-1;//to make it global won't update on memory every time the seek bar moves and will change only when we travel
	  /**
	   * Sell counterpart of maxAllowedThisCityBuy with the same -1 convention; successful sales
	   * lower it.
	   */
	  private long maxAllowedThisCitySell=-1;
	  /**
	   * Price of the friend's tip in the current city; -1 means askFriend has not drawn it yet,
	   * and processCity resets it on every move.
	   */
	  private int current_friend_tip_cost=-1;
	  private String current_location="";
	  private String current_product="";
	  private int current_product_index=-1;
	  private int current_inventory_index=-1;
	  private int current_city_index=-1;
	  /**
	   * Drawable resource id of the chosen girlfriend image, or -1 when there is none; -1 also
	   * hides the girlfriend option in showPoliceMenu.
	   */
	  private int current_girlfriend=-1;
	  /**
	   * Drawable resource id of the chosen friend image, or -1 when there is none; some thug
	   * outcomes reset it to -1.
	   */
	  private int current_friend=-1;
	  /**
	   * Which menu the cmdOther encounter button opens: 1 for police, 2 for thugs, -1 when no
	   * encounter is pending.
	   */
	  private int current_extra_action=-1;
	  /**
	   * Stays -1 until a police encounter has been shown since the last move; processCity resets
	   * it, and the travel logic in onClick reads it together with the thug flag.
	   */
	  private int police_showed_thistravel=-1;
	  private int thoug_showed_thistravel=-1;
	  /**
	   * Bribe the girlfriend asks for in policeGirlfriend; -1 means not drawn, and the amount
	   * stays fixed until the bribe is paid or refused.
	   */
	  private int moneyForHideDrugs=-1;
	  private String current_loanshark_option="";
	  private String current_buysell_option="";
	  private String current_bank_option="";
	  /**
	   * Either "Inventory" or "Products"; tells gotoBuySell and buyinSelling whether
	   * current_inventory_index or current_product_index names the item being sold.
	   */
	  private String selling_from="";
	  //-----------------------
	  private CharSequence[] itemsAction=new CharSequence[4];
	  private CharSequence[] itemsActionBuySell=new CharSequence[3];
	  private CharSequence[] itemsActionLoanshark=new CharSequence[3];
	  private CharSequence[] itemsActionBank=new CharSequence[3];
	  private CharSequence[] itemsProducts=new CharSequence[8];
	  private int itemsProductsMin[]=new int[7];
	  private int itemsProductsMax[]=new int[7];
	  /**
	   * One interest rate per day, indexed like the price lists with days-1.
	   */
	  private int collectionInterestRates[];
	  private int collectionPoliceDay[];
	  private String newline = System.getProperty("line.separator");
	  /**
	   * Cities built by generateCities; positions in this list are the indexes used by
	   * current_city_index, the travel result and setCityBackground.
	   */
	  List<City> citiesList=new ArrayList<City>();
	  /**
	   * The player's inventory, one Product per name with its quantity; buyinSelling merges repeat
	   * purchases into the existing entry.
	   */
	  List<Product> myItems=new ArrayList<Product>();
	  /**
	   * Today's price list, taken from collectionProducts at index days-1.
	   */
	  List<Product> itemsList=new ArrayList<Product>();
	  private CharSequence[] collectionFreeTips=new CharSequence[5];
	  private CharSequence[] policeItems;
	  /**
	   * Consecutive moves completed without an encounter; while the player owns a city, the travel
	   * logic forces an encounter once this exceeds 3.
	   */
	  private int dayTravelingFree=0;
	  private String current_cityAdvice;
	  private String current_drugAdviceBuy;
	  private String current_drugAdviceSell;
	  /**
	   * One price list per game day, all built up front. Index days-1 holds the current day's
	   * list, so the lists are used from the end toward index 0, which belongs to the last day.
	   */
	  List<Object> collectionProducts=new ArrayList<Object>();
	  Dialog dialogWindow;
	  Random generator ;
	  NumberFormat moneyFormatter = NumberFormat.getCurrencyInstance();
	  NumberFormat numberFormater = NumberFormat.getNumberInstance();
	  /**
	   * Identifier for this play-through; sent with online score submissions and stored as the
	   * last field of the saved settings.
	   */
	  String gameID;
	  /**
	   * 1 while a police encounter is pending and unresolved; saved so loadGame can put the
	   * encounter back on screen.
	   */
	  private int showing_police;
	  private int showing_thoug;
	  ProgressDialog dialog;
	  //Online Scores
	  String onlineScoreList;
	  Thread threadOnlineScores;
	  private String currentUserName;
	  int userRank=0;
	  long userScore=0;
	  
      /**
       * Sets up a new game, and the order of steps matters. The random generator must exist before
       * generateCities draws from it. days must be known before the per-day arrays are sized. The
       * main layout must be set before setCityBackground looks up its root view. The START extra
       * must parse to a positive day count, because collectionInterestRates[days-1] is read at the
       * end.
       */
      @Override
      public void onCreate(Bundle savedInstanceState) {
    	    generator = new Random();
    	    itemsAction=getResources().getStringArray(R.array.itemsAction);//Populate array from the strings.xml file
    	    generateCities();
    	    itemsProducts=getResources().getStringArray(R.array.itemsList);//Populate array from the strings.xml file
    	    itemsProductsMin=getResources().getIntArray(R.array.itemsMin);
    	    itemsProductsMax=getResources().getIntArray(R.array.itemsMax);
    	    // Loading initial values but we are setting them to avoid errors
            current_money=initial_money;
            current_loan=initial_loan;
            current_debt=initial_debt;
            //get days value from prev form
          Bundle extras = getIntent().getExtras(); 
          if(extras !=null)
            {
                  String startMode=extras.getString("START");
                  gameID=extras.getString("GAMEID");
                 if (startMode !=null)
                	 {
	                	 	// START carries the chosen game length as text, for example "30"; it
	                	 	// becomes both the fixed game length and the running day counter.
	                	 	initial_days=Integer.parseInt(startMode);
	                	 	days=initial_days;
                	 }   
                 // An empty GAMEID extra is replaced by a freshly generated id.
                 if (gameID.equals("")) gameID=Utilities.getGameId();
                 //get and setup game id
            }     
          else {
        	  days=initial_days; 	  
          }
          // Both arrays get one slot per day, matching the price lists built below.
          collectionInterestRates=new int[days];
          collectionPoliceDay=new int[days];
          // The starting city is any index of citiesList, from 0 to its size-1.
          int city_random=newRandom(citiesList.size())-1;
          current_location=citiesList.get(city_random).getCityName();//this is zero based
          current_city_index=city_random;
          super.onCreate(savedInstanceState);
          gotoMain();//    
          setCityBackground(current_city_index);//setting the city background
          loadFreeTips();
          generateNewListOfProducts();//all lists getting set from here
          // With days still at its starting value this picks the list at the highest index, the
          // first day's prices.
          itemsList=getProdcutList();//so the apps don't lose memory always
          generateInterestRates();
          generatePoliceDays();
          // The opening rate is the one generated for the first day.
          current_interest_rate=collectionInterestRates[days-1];
          this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          //showing how to on start
          preferences = getSharedPreferences("Howtoshowed", 0);
          int showed=preferences.getInt("showed", 0);
          if (showed==0){
          showHowTo();
          preferences = getSharedPreferences("Howtoshowed", 0);
		   SharedPreferences.Editor editor = preferences.edit();
		   editor.putInt("showed", 1);
		   editor.commit();
          }
          //-----------
      }
      
      /**
       * Rotating tip: each run shows a random tip and reposts itself message_intervals
       * milliseconds later, so the tip changes every 30 seconds until the callbacks are removed.
       */
      private Runnable mUpdateTimeTask = new Runnable() {
    	  public void run() {
    	      try {
    	    	  setNewTip();//new tip
    	          mHandler.postAtTime(this,
                        	SystemClock.uptimeMillis() + message_intervals);
    	          }
    	          catch (Exception e){
    	    		  // Any failure stops the rotation instead of reposting the task.
    	    		  mHandler.removeCallbacks(mUpdateTimeTask);
    	          }        	  
    	    }
     
      };
      /**
       * Created on the UI thread, so the tip task runs there and can change views.
       */
      private Handler mHandler = new Handler();
      
      /**
       * Stops the tip rotation while the screen is not visible; onResume restarts it after a 5
       * second delay.
       */
      @Override
      protected void onPause() {
    	  super.onPause();
    	  mHandler.removeCallbacks(mUpdateTimeTask);
      }
      
      @Override
      protected void onResume() {
    	  super.onResume();
    	  mHandler.postDelayed(mUpdateTimeTask, 5000);
      }
      
      @Override
      public boolean onCreateOptionsMenu(Menu menu) {
    	    MenuInflater inflater = getMenuInflater();
    	    inflater.inflate(R.menu.menu, menu);
    	    return true;
    	}
      
      /**
       * Handles the options menu. Save writes the state and closes the screen. Load restores the
       * state, then redraws the labels, the city background and the friend and girlfriend images,
       * which loadGame does not do itself.
       */
      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
    	  // Handle item selection
    	    switch (item.getItemId()) {
	    	    case R.id.mnSave: 
	    	    	saveGame();
	    	    	finish();
	    	    	break;
	    	    case R.id.mnLoad: 
	    	    	loadGame();
	    	    	updateFields();
	    	    	setCityBackground(current_city_index);
	    	    	setFriend(current_friend);
	    	    	setGirlfriend(current_girlfriend);
	    	    	break;
	    	    case R.id.mnHowTo: 
	    	    	showHowTo();
	    	    	break;
	    	    case R.id.mnScores: 
	    	    	gotoScores();
	    	    	break;
	    	    case R.id.mnOnlineScores: 
	    	    	   gotoOnlineScores();
	    	    	break;
	    	    case R.id.mnRestart: 
    	    		//restart game
	    	    	mHandler.removeCallbacks(mUpdateTimeTask);
	    			// Restart finishes this screen and starts a new one with the same game length
	    			// and a fresh game id, so onCreate regenerates all state.
	    			finish();
	    	    	Intent i = new Intent("com.TalnoBex.MAINFORM");
	    	        i.putExtra("START",Integer.toString(initial_days)); 
	    	        String gameID=Utilities.getGameId();
	    	        i.putExtra("GAMEID",gameID);
	    	        startActivity(i);
	    	        break;
	    	    case R.id.mnExit: 
	    	    	//exit
	    	    	mHandler.removeCallbacks(mUpdateTimeTask);
			    	finish(); 
			    	break;
    	    }
    	    return true;
    	}
      
      /**
       * The back key asks for confirmation instead of closing; after the dialog is shown, false is
       * returned and the activity stays open until the player confirms.
       */
      public boolean onKeyDown(int keyCode, KeyEvent event)  {
    	    boolean result;
    	    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	      askExit();
    	      result = false;
    	    } else {
    	      result = super.onKeyDown(keyCode, event);
    	    }
    	    return result;
    	  }
      
      /**
       * Yes finishes the activity and No only closes the dialog; the dialog cannot be dismissed
       * any other way because it is not cancelable.
       */
      private void askExit(){
    	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		   builder.setMessage(getString(R.string.back_exit))
    		 	  .setCancelable(false)
    		 	  .setPositiveButton(R.string.cmd_yes, new DialogInterface.OnClickListener() {
    		 		   public void onClick(DialogInterface dialog, int id) {
    		 		       MainMenu.this.finish();
    		 		   }
    		 	  })
    		 	  .setNegativeButton(R.string.cmd_no, new DialogInterface.OnClickListener() {
    		 		   public void onClick(DialogInterface dialog, int id) {
    		 		       dialog.cancel();
    		 		   }
    		 	  });
    		   AlertDialog alert = builder.create();
    		   alert.show();
    	  }

      /**
       * One click handler serves the main buttons and every dialog button. Dialog buttons are
       * matched by identity against the fields that the most recently built dialog assigned, so
       * each field is refreshed whenever its dialog is rebuilt. Most main actions first call
       * isGameOver and show the game-over screen instead when it returns a positive value.
       */
      public void onClick(View src) {
    	    
      	  // Submit only exists on the game-over layout; it hands the score to the submit activity
      	  // and closes this one.
      	  if (src == cmdSubmit ) {
      		  SubmitScoreOnline();
      	  }
      	  // cmdHowToOk closes the shared message dialog, whether showHowTo or showWarnMessage
      	  // opened it.
      	  if (src == cmdHowToOk) {  
      	      messageBoxDialg.dismiss();
      	  } else {
      		    if (src == cmdNewScoreSave){
      		    	TextView nameEntered = (TextView)dialogWindow.findViewById(R.id.txtNewScoreName);
  	    	    	String name=nameEntered.getText().toString();
  	    	        InputMethodManager imm = (InputMethodManager)getSystemService(
  	    		      Context.INPUT_METHOD_SERVICE);
  	    		      imm.hideSoftInputFromWindow(nameEntered.getWindowToken(), 0);
  	    		      // Score is cash plus savings minus the amount owed; for example 12,000 cash,
  	    		      // 3,000 saved and 2,200 owed give 12,800.
  	    		      long currentScore=(current_money + current_savings) - current_debt_interest;
  	    		      saveHighScore(name,currentScore);
      		    	  dialogWindow.dismiss();
      		      }
      		      if (src == cmdNewScoreBack){  
      		    	  dialogWindow.dismiss();
      		      } else {
		    		    	  // cmdOther is the encounter button; current_extra_action decides
		    		    	  // which menu it opens.
		    		    	  if (src == cmdOther){
		    		    		  if (current_extra_action==1)
		    		    			  showPoliceMenu();//open police menu
		    		    		  if (current_extra_action==2)
		    		    			  showThugMenu();//open thug menu
		    		    	  }	  
		    		    	  // Travel chooses between moving on and triggering an encounter. Both
		    		    	  // chance checks are drawn up front. If both encounters have already
		    		    	  // happened since the last move and no more than three free moves
		    		    	  // have passed, the city list opens directly. Owning a city makes
		    		    	  // thugs possible and forces an encounter after more than three free
		    		    	  // moves. Without a city, only police can appear.
		    		    	  if (src == cmdTravel) {
		    		    		   int gOver=isGameOver(); 
	    	    		    	   if (gOver > 0) {
	    		    		    	showGameOver();  
	    		    		   }else {
				    		    	 				  
						    		  // Each check returns 1 with a one in three chance, but only
						    		  // after more than three days have been played and only if
						    		  // that encounter has not appeared since the last move.
						    		  int showPoli=canShowPolice();
						    		  int showThug=canShowThug();
						    		  boolean youOwnCity=doYouOwnAnyCity();
						    		  
						    		  if (police_showed_thistravel !=-1 && thoug_showed_thistravel !=-1 && dayTravelingFree<=3) {
						    		    	 showCitiesMenu();//CITY TRAVELING
						    		    	 // dayTravelingFree counts moves without an encounter;
						    		    	 // every encounter below resets it to 0.
						    		    	 dayTravelingFree=dayTravelingFree+1;
						    		    } else if (youOwnCity) {
										    		    
											     // Both checks succeeded, so a random 1 or 2 picks
											     // police or thugs.
											     if (showPoli+showThug == 2){//showing police or thug
											    	int decide=newRandom(2);
											    	  switch (decide){
													    	case 1: {
													    			 showPolice();
													    			 dayTravelingFree=0;
													    			 break;
													    	}
													    	case 2: {
													    			 showThug();
													    			 dayTravelingFree=0;
													    			 break;
													    	}
											    	  }
											     } else {	
													    // Neither check succeeded, but more than three moves
													    // have passed without trouble, so one encounter is
													    // forced at random.
													    if (dayTravelingFree>3) {
													    	int decide=newRandom(2);
													    	switch (decide){
															    	case 1: {
															    			 showPolice();
															    			 break;
															    	}
															    	case 2: {
															    			 showThug();
															    			 break;
															    	}
													    	}
													    	
													    	dayTravelingFree=0;	
													    } else {
															    // At most one of the two checks is 1 here, because
															    // the case where both succeed was handled above.
															    if (showPoli==1) {
															    	showPolice();
															    	dayTravelingFree=0;
															    }
															    if (showThug==1) {
															    	showThug();
															    	dayTravelingFree=0;
															    }
															    if (showPoli==0 && showThug==0) {
															    	showCitiesMenu();//CITY TRAVELING
															    	dayTravelingFree=dayTravelingFree+1;
															    }
													    }
											     } 
									    } else {
									    	// Without an owned city thugs never appear; the thug
									    	// check was drawn but is ignored here.
									    	if (showPoli==0){
									    		showCitiesMenu();//CITY TRAVELING
		    		    	    				dayTravelingFree=dayTravelingFree+1;
									    	}
									    	if (showPoli==1){
									    		showPolice();
									    		dayTravelingFree=0;
									    	}					    			
									    }	   		    			
				    		  }	
		    		    	
		    		      } else if (src == cmdBuySell) {
		    	    		    int gOver=isGameOver();
		    	    		    if (gOver > 0) {
		    	    		    	showGameOver();  
		    		    	  }else {    	    		    	
		    	    		    	showProductsMenu();
		    	    		      }
		    		      } else if (src == cmdLoanshark) {
		    	    		  int gOver=isGameOver();
		    	    		    if (gOver > 0) {
		    	    		    	showGameOver();  
		    		    	  }else {  
		    	    		    	showLoansharkMenu();
		    	    		      }
		    		      } else if (src == cmdFriend){
		    		    	  int gOver=isGameOver();
		    	    		    if (gOver > 0) {
		    	    		    	showGameOver();  
		    		    	  }else {  
				    		    	  // Making a friend needs no current friend and a city whose
				    		    	  // canMakeFriend value is 2, which generateCities gives with
				    		    	  // a one in three chance. With a friend already, the button
				    		    	  // asks for a paid tip instead.
				    		    	  if (current_friend==-1){
				    		    		  int canMakeFriend=citiesList.get(current_city_index).getCanMakeFriend();
				    		    		  if (canMakeFriend==2){//can friend here
				    		    			  gotoGuys();
				    		    		  } else quickMessageBox(getString(R.string.nofriendshere), Toast.LENGTH_SHORT);
				    		    	  } else {
				    		    		  askFriend();
				    		    	  }
		    		    	  }
		    		      } else if (src == cmdGirlfriend) {
		    		    	  // The girlfriend button only acts while there is no girlfriend, and
		    		    	  // only in a city whose canMakeGirlfriend value is 2; unlike the
		    		    	  // other main buttons it does not check for game over.
		    		    	  if (current_girlfriend==-1){
		    		    		  int canMakeGirlfriend=citiesList.get(current_city_index).getCanMakeGirlfriend();
			    		    	  if (canMakeGirlfriend==2){//can friend here
			    		    		  gotoGirls();
			    		    	  }else quickMessageBox(getString(R.string.nofriendshere), Toast.LENGTH_SHORT);//can't make a girl	       		    		  
		    		    	  }		    		    	  
		    		      }else if (src == cmdGangster) {
		    		    	   int gOver=isGameOver();
		    	    		    if (gOver > 0) {
		    	    		    	showGameOver();  
		    		    	  }else {  
		    	    		    	showActionsMenu();
		    	    		      }
		    		      } else {
		    		    	  //dialog windows actions
		    		    	  txtGirlfriend = (TextView) findViewById(R.id.txtGirlfriend);
		    		    	  if (src == cmdGirl1) {//chose girl 1
		    		    		  dialogWindow.dismiss();
		    		    		  txtGirlfriend.setText(getString(R.string.girlfriendwelcome));
		    		    		  // The stored value is the drawable id itself, so setGirlfriend
		    		    		  // can show it and saveGame can persist it as a number.
		    		    		  current_girlfriend=R.drawable.girl156;//girl 1 image
		    		    		  setGirlfriend(current_girlfriend);
		    		    	  } else if (src == cmdGirl2) {//chose girl 2
		    		    		  dialogWindow.dismiss();
		    		    		  txtGirlfriend.setText(getString(R.string.girlfriendwelcome));
		    		    		  current_girlfriend=R.drawable.girl256;//girl 2 image
		    		    		  setGirlfriend(current_girlfriend);
		    		    	  } else  if (src == cmdGirl3) {//chose girl 3
		    		    		  dialogWindow.dismiss();
		    		    		  txtGirlfriend.setText(getString(R.string.girlfriendwelcome));
		    		    		  current_girlfriend=R.drawable.girl356;//girl 3 image
		    		    		  setGirlfriend(current_girlfriend);
		    		    	  } else if (src == cmdGirlBack) {
		    		    		  dialogWindow.dismiss();
		    		    	  } else if (src == cmdGuy1) {
		    		    		 dialogWindow.dismiss();
		    		    		 current_friend=R.drawable.guy156;//guy1 image;
		    		    		 setFriend(current_friend);
		    		    	  } else if (src == cmdGuy2){
		    		    		  dialogWindow.dismiss();
		    		    		 	current_friend=R.drawable.guy256;//guy2 image;	    		    		 	
		    		    		 	setFriend(current_friend);
		    		    		}else if (src == cmdGuy3){
		    		    		  dialogWindow.dismiss();
		    		    		 	current_friend=R.drawable.guy356;//guy3 image;	    		    		 	
		    		    		 	setFriend(current_friend);
		    		    	  }else if (src == cmdGuyBack) {
		    		    		  dialogWindow.dismiss();
		    		    	  }else if (src == cmdBankCheck) {
				    		    	    txtBankAmout = (TextView)dialogWindow.findViewById(R.id.txtBankAmout);
				    		    	    InputMethodManager imm = (InputMethodManager)getSystemService(
				    	    			      Context.INPUT_METHOD_SERVICE);
				    	    			      imm.hideSoftInputFromWindow(txtBankAmout.getWindowToken(), 0);
				    		    	    boolean isValidQty=Utilities.isNumeric(txtBankAmout.getText().toString());//Entered Qty
				    		    	    if (!isValidQty) {
				    		    	    	dialogWindow.dismiss();
				    		    	    	return;//exit here
				    		    	    }	
				    		    	    int currentValue=Integer.parseInt(txtBankAmout.getText().toString());
				    		    	    if (current_bank_option==getString(R.string.action_deposit)){
				    			    	    	    if (currentValue  > current_money){//cant pay more when do not have enogh
				    			    	    	    	dialogWindow.dismiss();
				    			    	    	    	messageBox(getString(R.string.msgTitleBankDepositAmount), getString(R.string.depositexceeded));
				    			    	    	    	return;//exit here
				    			    	    	    }
				    				    	    	dialogWindow.dismiss();
				    			    	        current_money=current_money - currentValue;
				    			    	    	    current_savings=current_savings + currentValue;
				    			    	    	    //spend money
				    			    	    	    updateFields();//update labels	    	    	    	
				    			    	    	}
				    			    	    //----
				    			    	    if (current_bank_option==getString(R.string.action_withdrawal)){
				    			    	    	if (currentValue  > current_savings){//cant pay more when do not have enogh
				    			    	    		dialogWindow.dismiss();
				    			    	    		messageBox(getString(R.string.msgTitleBankWithdrawalAmount), getString(R.string.withdrawalexceeded));
				    			    	    		return;//exit here
				    			    	    	}
				    			    	    	dialogWindow.dismiss();
				    			    	    	current_money=current_money + currentValue;
				    			    	        current_savings=current_savings - currentValue;
				    			    	        //spend money
				    			    	        updateFields();//update labels
				    			    	        return;//exit here
				    			    	    }
									} else if (src == cmdBankBack) {
				    		    	    txtBankAmout = (TextView)dialogWindow.findViewById(R.id.txtBankAmout);
				    		    	    InputMethodManager imm = (InputMethodManager)getSystemService(
				    	    			      Context.INPUT_METHOD_SERVICE);
				    	    			      imm.hideSoftInputFromWindow(txtBankAmout.getWindowToken(), 0);
				    		    	    dialogWindow.dismiss();		    		    	    
		    		    	  		}else if (src == cmdLoansharkCheck) {
		    		    	  			txtLoansharkAmout = (TextView)dialogWindow.findViewById(R.id.txtLoansharkAmout);
		    		    	    
			    		    	    InputMethodManager imm = (InputMethodManager)getSystemService(
		    	    			      Context.INPUT_METHOD_SERVICE);
		    	    			      imm.hideSoftInputFromWindow(txtLoansharkAmout.getWindowToken(), 0);
		    	    			    boolean isValidQty=Utilities.isNumeric(txtLoansharkAmout.getText().toString());//Entered Qty
		    	    			    if (!isValidQty) {
			    		    	    	dialogWindow.dismiss();
			    		    	    } else if (current_loanshark_option==getString(R.string.action_askloan)) {
				    		    	    //ask loanshark
				    			    	int currentValue=Integer.parseInt(txtLoansharkAmout.getText().toString());
				    			    	if (currentValue > current_loan){//cant loan more than current_loan
				    			    		dialogWindow.dismiss();
				    			    		messageBox(getString(R.string.msgTitleLoanAmount), getString(R.string.loanexceeded));
				    			    	} else if (currentValue>0){
				    			    		// Example: borrowing 2,000 at 10% from a 7,000 credit
				    			    		// line gives debt 2,000, cash up by 2,000, owed 2,200
				    			    		// and remaining credit 5,000; interest already owed stays.
				    			    		current_debt=current_debt + currentValue;
				    			    		current_money=current_money + currentValue;
				    			    		current_debt_interest=current_debt_interest + currentValue + ((currentValue*current_interest_rate)/100);
				    			    		current_loan=current_loan - currentValue;
				    			    		//commit loanshark
				    			    		dialogWindow.dismiss();
				    			    		updateFields();
				    			    	}
		    		    	    	} else if (current_loanshark_option==getString(R.string.action_payloan)){
		    		    	    		//pay loanshark
				    			    	int currentValue=Integer.parseInt(txtLoansharkAmout.getText().toString());
				    			    	if (currentValue  > current_debt_interest){//cant pay more than current_debt_interest
				    			    		dialogWindow.dismiss();
				    			    		messageBox(getString(R.string.msgTitleLoanPayment), getString(R.string.debtpayexceeded));
				    			    	} else if (currentValue > current_money){//nor more than the cash
				    			    		dialogWindow.dismiss();
				    			    		messageBox(getString(R.string.msgTitleLoanPayment), getString(R.string.needmoney));
				    			    	} else if (currentValue >0){
				    			    		//commit loan pay
				    			    		if (currentValue==current_debt_interest){
				    			    			// Paying exactly the amount owed clears both the
				    			    			// principal and the owed total, and restores the
				    			    			// credit by the amount paid.
				    			    			current_loan=current_loan + currentValue;
				    			    			current_money=current_money - currentValue;
				    			    			current_debt=0;// your wiped you have zero debt
				    			    			current_debt_interest=0;
				    			    		} else {
				    			    			// Partial payment: owed 2,200 minus a payment of
				    			    			// 1,000 leaves 1,200, and current_debt becomes that
				    			    			// 1,200, so interest in processCity is then charged
				    			    			// on the reduced balance. Credit grows by the
				    			    			// payment.
				    			    			current_money=current_money - currentValue;
				    			    			current_debt_interest=current_debt_interest - currentValue;
				    			    			current_debt=current_debt_interest;
				    			    			current_loan=current_loan + currentValue;
				    			    		}
				    			    		dialogWindow.dismiss();
				    			    		updateFields();
				    			    	}
		    		    	    	}
		    		    	  		}else if (src == cmdLoansharkBack ) {
		    		    	  			txtLoansharkAmout = (TextView)dialogWindow.findViewById(R.id.txtLoansharkAmout);
		    		    	    
			    		    	    InputMethodManager imm = (InputMethodManager)getSystemService(
		    	    			      Context.INPUT_METHOD_SERVICE);
		    	    			      imm.hideSoftInputFromWindow(txtLoansharkAmout.getWindowToken(), 0);
			    		    	    dialogWindow.dismiss();
			    		    	    updateFields();
		    		    	  		}else if (src == cmdBuySellBack ) {
		    		    	  			txtBuySellQty = (TextView)dialogWindow.findViewById(R.id.txtBuySellQty);
			    		    	    InputMethodManager imm = (InputMethodManager)getSystemService(
		    	    			      Context.INPUT_METHOD_SERVICE);
		    	    			      imm.hideSoftInputFromWindow(txtBuySellQty.getWindowToken(), 0);
			    		    	    dialogWindow.dismiss();
		    		    	  		} else if (src == cmdBuySellCheck) { 
		    		    	  			buyinSelling();
		    		    	  			if (dialogWindow!=null) dialogWindow.dismiss();
		    		    	  			updateFields();
		    		    	  		}  else if (src == msgCmdOk) {		    		    	  			
		    		    	  			messageBoxDialg.dismiss();
					    		}
		    		      }	  
      		      }
      	  }
      }
      /**
       * Completes a trade from the buy/sell dialog. It reads the entered quantity and checks it
       * against the per-city cap drawn in gotoBuySell, and a purchase also against cash. A
       * purchase adds to an existing inventory entry with the same name or creates one, charges
       * price times quantity and lowers the buy cap. A sale checks the cap and the quantity held,
       * removes the entry when all of it is sold, credits today's price times quantity and lowers
       * the sell cap.
       */
      private void buyinSelling() {
	    	// dialogWindow must still hold the buy/sell dialog when this runs, because the
	    	// quantity field is read from it.
	    	txtBuySellQty = (TextView)dialogWindow.findViewById(R.id.txtBuySellQty);//Entered Qty
			String cQty=txtBuySellQty.getText().toString();
			dialogWindow.dismiss();
			//
			InputMethodManager imm = (InputMethodManager)getSystemService(
  			      Context.INPUT_METHOD_SERVICE);
  			      imm.hideSoftInputFromWindow(txtBuySellQty.getWindowToken(), 0);
  			//
			boolean isValidQty=Utilities.isNumeric(cQty);
			if (!isValidQty) {
				quickMessageBox(getString(R.string.qtyincorrect), Toast.LENGTH_SHORT);
				return; // exit here
			}
			
			long cProdQty=Long.parseLong(cQty);//quantity selected
			
			// A quantity of zero does nothing, so no inventory entry with quantity 0 is ever
			// created.
			if (cProdQty==0) return;//getting out if Qty is Zero this will avoid creating a product in the array with zero quantity
			
			if (current_buysell_option==getString(R.string.action_buy)) {
				
				// Example: with a cap of 4, asking for 5 shows the limit message and nothing is
				// bought.
				if (cProdQty>maxAllowedThisCityBuy){
					messageBox(getString(R.string.msgTitleHelp), getString(R.string.help_buyingselling_exceeded));
				} else if (cProdQty*itemsList.get(current_product_index).getProdPrice() > current_money) {
					quickMessageBox(getString(R.string.needmoney), Toast.LENGTH_SHORT);
				} else {
					//check if product exist in the array of stuff
					Product cProd=itemsList.get(current_product_index);
					String cProdName=cProd.getProdName();
					int cProdPrice=cProd.getProdPrice();
					int prodExist=isProdinMyList(cProd.getProdName());
					
					// A repeat purchase only raises the quantity; the entry keeps the price stored
					// at its first purchase.
					if (prodExist != -1) {
						Product eProd=myItems.get(prodExist);
						long currenteProdQty=eProd.getProdQty();
						eProd.setProdQty(currenteProdQty + cProdQty);
					
					}else {//create new entry
						Product myProd=new Product(cProdName,cProdPrice);
						myProd.setProdQty(cProdQty);
						myItems.add(myProd);
					}
					// charge by the transaction
					this.current_money=this.current_money-(cProdPrice * cProdQty);
					maxAllowedThisCityBuy=maxAllowedThisCityBuy - cProdQty;
				}
			}
			if (current_buysell_option==getString(R.string.action_sell)) {
				Product cProdSell=null;
				if (cProdQty>maxAllowedThisCitySell){
					messageBox(getString(R.string.msgTitleHelp), getString(R.string.help_buyingselling_exceeded));
				} else {				
					if (selling_from=="Inventory") {
						cProdSell=myItems.get(current_inventory_index);
					}
					if (selling_from=="Products") {
						// When selling from the product list, the product is looked up in the
						// inventory by name; if it is not held, the method simply returns.
						current_inventory_index=isProdinMyList(itemsList.get(current_product_index).getProdName());
						if (current_inventory_index==-1) return;//exit here nothing we can sell
						cProdSell=myItems.get(current_inventory_index);
					
					}
					long qtyAvailable=cProdSell.getProdQty();//current product
					
					if (qtyAvailable < cProdQty ){
						messageBox(getString(R.string.msgTitleHelp), getString(R.string.help_buyingselling_exceeded));
					} else {
						
						//sell proces
						if (qtyAvailable==cProdQty){//same qty whack it from the array
							myItems.remove(cProdSell);
						}
						if (qtyAvailable > cProdQty){//we only selling some
							cProdSell.setProdQty(qtyAvailable-cProdQty);
						}
						// charge by the transaction
						this.current_money=this.current_money+(itemsList.get(current_product_index).getProdPrice()*cProdQty);
						maxAllowedThisCitySell=maxAllowedThisCitySell - cProdQty;
						//end sell process
					}
				}
			}
    }
      /**
       * Linear search of the inventory by exact, case-sensitive name. It returns the first
       * matching index, or -1 when there is no match, including when the inventory is empty.
       */
      private int isProdinMyList(String ProdName) {
    	int exist=-1;
    	if (!myItems.isEmpty()) {
    		for (int x=0;x<=myItems.size()-1;x++){
    			Product cProd =myItems.get(x);
    			String pName=cProd.getProdName();
    			if (pName.equals(ProdName)){
    				exist=x;
    				return exist;//product exist in our list
    			} 
    		}
    		return exist;
    	} else {
    		return exist;
    	}
    }
      /**
       * Mirrors the bar position into the matching quantity field of the dialog held in
       * dialogWindow; the bar's id decides which field. The field can still be edited by hand, so
       * the confirm handlers validate the text rather than the bar.
       */
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    	  if (seekBar.getId()==R.id.loansharkBar) {
    		  
    		  txtLoansharkAmout=(TextView)dialogWindow.findViewById(R.id.txtLoansharkAmout);
    		  if (txtLoansharkAmout != null) 
    		  txtLoansharkAmout.setText(Integer.toString(progress));
    	  }
    	  if (seekBar.getId()==R.id.buysellBar) {
    		  txtBuySellQty=(TextView)dialogWindow.findViewById(R.id.txtBuySellQty);
    		  if (txtBuySellQty != null) 
    		  txtBuySellQty.setText(Integer.toString(progress));
    	  }
    	  if (seekBar.getId()==R.id.bankBar) {
    		  txtBankAmout=(TextView)dialogWindow.findViewById(R.id.txtBankAmout);
    		  if (txtBankAmout != null) 
    		  txtBankAmout.setText(Integer.toString(progress));
    	  }    	  
      }
      public void onStartTrackingTouch(SeekBar seekBar) {}
      public void onStopTrackingTouch(SeekBar seekBar) {
    	  
      }
      
      /**
       * Shows a random tip, any index from 0 to length-1.
       */
      private void setNewTip(){
    	  int curretMessage=newRandom(collectionFreeTips.length)-1;
    	  txtFriend = (TextView) findViewById(R.id.txtFriend);
    	  txtFriend.setText(collectionFreeTips[curretMessage]);
      }
      
      /**
       * Sells the friend's advice. The price is drawn once per city, between 100 and 3,500, and
       * kept until the next move. If the player can pay, three advice strings are built. When at
       * least one is non-empty, a confirmation dialog shows the price; accepting charges it and
       * shows one of the available tips.
       */
      private void askFriend(){
    	  if (current_friend_tip_cost==-1){
    		 	int cost=newRandom(100,friend_drug_advice_cost);
    		  	current_friend_tip_cost=cost;
    	  }
    	  
    	  if (current_friend_tip_cost>current_money){
    		 messageBox(getString(R.string.msgTiteNoMoneyFriend), getString(R.string.nomoneyfriend));
    	  }else {
    		  //friend advice: one tip per category that has something to say
    		  /*
    		   * options is a bit set: 1 city tip, 2 buy tip, 4 sell tip
    		   * when several are set one of them is picked at random
    		   */
    		  current_cityAdvice=adviceCity();//return "" if empty
    		  current_drugAdviceBuy=adviceDrugBuy();//return "" if empty
    		  current_drugAdviceSell=adviceDrugSell();//return "" if empty
    		  // Each advice method returns an empty string when it has nothing to say; if all
    		  // three are empty, no tip is offered and nothing is charged.
    		  if (current_cityAdvice=="" && current_drugAdviceBuy=="" && current_drugAdviceSell=="") {//you don't seem to have any tip, try again later
    			  messageBox(getString(R.string.msgTilteAskFrienNoTip), getString(R.string.askfriendnotip));
    		  } else {//ask friend for a tip
	    		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		    builder.setMessage(String.format(getString(R.string.askfriend),moneyFormatter.format(current_friend_tip_cost)))
	    		    	  .setCancelable(false)
	    		    	  .setPositiveButton(getString(R.string.cmd_ok), new DialogInterface.OnClickListener() {
	    		    	       public void onClick(DialogInterface dialog, int id) { 
	    		    	    	   //random message from friend
	    		    	    	   	mHandler.removeCallbacks(mUpdateTimeTask);
	    		    	    	    // The rotating tip task is removed and posted again so the
	    		    	    	    // advice stays on the label instead of being replaced right
	    		    	    	    // away by the next random tip.
	    		    	    	    mHandler.postDelayed(mUpdateTimeTask, message_friend_duration);
	    		    	    	   	// Example: with city and sell advice present, options is 1 + 4
	    		    	    	   	// = 5 and newRandom(2) picks between them; 7 means all three
	    		    	    	   	// are present and one of three is picked.
	    		    	    	   	int options=0;  //dummy way to start
	    		    	    	   	if (current_cityAdvice !="") options=options+1;
	    		    	    	   	if (current_drugAdviceBuy !="") options=options+2;
	    		    	    	   	if (current_drugAdviceSell !="") options=options+4;
	    		    	    	   	txtFriend = (TextView) findViewById(R.id.txtFriend);//update text on main form
	    		    	    	   	switch (options) {
	    		    	    	   			case 1: txtFriend.setText(current_cityAdvice);//city advice
	    		    	    	   					break;
	    		    	    	   			case 2: txtFriend.setText(current_drugAdviceBuy);//buy advice
	    		    	    	   					break;
	    		    	    	   			case 3: int randomOpt=newRandom(2);
			    		    	    	   			switch (randomOpt){	
			    		    	    	   					case 1 : txtFriend.setText(current_cityAdvice);//city  buy
					    		    	    	   						break;
			    		    	    	   					case 2 : txtFriend.setText(current_drugAdviceBuy);//buy city
				    		    	    	   						break;
			    		    	    	   			}										
	    		    	    	   					break;
	    		    	    	   			case 4: txtFriend.setText(current_drugAdviceSell);//sell   
	    		    	    	   					break;
	    		    	    	   			case 5:  randomOpt=newRandom(2);
			    		    	    	   			switch (randomOpt){	
						    		    	    	   			case 1 : txtFriend.setText(current_cityAdvice);//city sell
						    		    	    	   						break;
						    		    	    	   			case 2 : txtFriend.setText(current_drugAdviceSell);//sell city
					    		    	    	   						break;
			    		    	    	   			}	  
	    		    	    	   					break;
	    		    	    	   			case 6: randomOpt=newRandom(2);
			    		    	    	   			switch (randomOpt){	
			    		    	    	   					case 1 : txtFriend.setText(current_drugAdviceBuy);//buy sell
					    		    	    	   						break;
			    		    	    	   					case 2 : txtFriend.setText(current_drugAdviceSell);//sell buy
					    		    	    	   						break;
			    		    	    	   			}	  
	    		    	    	   					break;
	    		    	    	   			case 7: randomOpt=newRandom(3);
			    		    	    	   			switch (randomOpt){	
	    		    	    	   							case 1 : txtFriend.setText(current_cityAdvice);//1 in 3: city
					    		    	    	   						break;
	    		    	    	   							case 2 : txtFriend.setText(current_drugAdviceBuy);//1 in 3: buy
					    		    	    	   						break;
	    		    	    	   							case 3 : txtFriend.setText(current_drugAdviceSell);//1 in 3: sell
					    		    	    	   						break;
			    		    	    	   			}	  
	    		    	    	   					break;
	    		    	    	   				
	    		    	    	   	}
	    		    	    	   	       		    	    	   	
	    		    	    	   	// The tip price is charged only when the player accepts;
	    		    	    	   	// Forget leaves money unchanged.
	    		    	    	   	current_money=current_money - current_friend_tip_cost;
	    		    	    	   	dialog.dismiss();
	    		    	    	   	updateFields();
	    		    	       }
	    		    	  })
	    		    	  .setNegativeButton(getString(R.string.cmd_forget), new DialogInterface.OnClickListener() {
	    		    	       public void onClick(DialogInterface dialog, int id) {
	    		    	    	   dialog.dismiss();
	    		    	       }
	    		    	  });
	    		    AlertDialog alert = builder.create();
	    		    alert.show();		    		 
    		  }
    	  }
      }
      
      /**
       * Redraws the six main labels from the state fields and is called after every change. The
       * views are looked up again each time because the content view may have been replaced.
       */
      private void updateFields(){
    	  try {
	    	  	txtLocation = (TextView) findViewById(R.id.txtLocation);
	    	  	txtLocation.setText(citiesList.get(current_city_index).getCityName());
	    	  	//
	    	  	txtMoney = (TextView) findViewById(R.id.txtMoney);
	    	  	txtMoney.setText(moneyFormatter.format(current_money));
	    	  	//
	    	  	txtDebt = (TextView) findViewById(R.id.txtDebt);
	    	  	txtDebt.setText(moneyFormatter.format(current_debt_interest));
	    	  	//
	    	  	txtBank = (TextView) findViewById(R.id.txtBank);
	    	  	txtBank.setText(moneyFormatter.format(current_savings));
	    	  	//
	    	  	txtLoan = (TextView) findViewById(R.id.txtLoan);
	    	  	txtLoan.setText(moneyFormatter.format(current_loan));
	    	  	//
	    	  	txtDaysLeft = (TextView) findViewById(R.id.txtDaysLeft);
	    	  	txtDaysLeft.setText(Integer.toString(days));
    	  } catch (Exception e){
    		  //labels are not on screen, nothing to update
    	  }
      }
      
      /**
       * Stops the tip rotation and opens the travel activity with the city names and the current
       * city; its result code comes back to onActivityResult as the chosen index.
       */
      private void gotoTravel(String[] cities) {
    	  mHandler.removeCallbacks(mUpdateTimeTask);
    	  Intent i = new Intent(this, Travel.class);
    	  i.putExtra("cities", cities);
    	  i.putExtra("current_city", citiesList.get(current_city_index).getCityName());
          startActivityForResult(i,SUB_ACTIVITY_REQUEST_CODE);//this goes travel
          
      }
      
      /**
       * A travel result carries the chosen city index as its result code; processCity applies the
       * move and switches the background.
       */
      @Override
      protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          if (requestCode == SUB_ACTIVITY_REQUEST_CODE) {
        	 processCity(resultCode);
          }
      }
      
      /**
       * Maps city indexes 0 to 10 to their background drawables; any other value leaves the
       * background unchanged.
       */
      private void setCityBackground(int city){      
    	  RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlMain);
    	  switch (city){
    	  	case 0: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c0));
    	  			break;
  			case 1: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c1));
	  				break; 
  			case 2: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c2));
	  				break;
  			case 3: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c3));
					break;
  			case 4: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c4));
					break;
  			case 5: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c5));
					break;
  			case 6: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c6));
					break;
  			case 7: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c7));
					break;
  			case 8: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c8));
					break;
  			case 9: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c9));
					break;	
  			case 10: rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.c10));
					 break;
    	  }
      }
  
      /**
       * Installs the main layout, connects the six main buttons to onClick and fills the labels
       * from the current state, then restarts the tip rotation with a 5 second delay. It must run
       * before any code that looks up views of the main layout.
       */
      private void gotoMain() {
    	  setContentView(R.layout.main);

          cmdGangster = (ImageButton) findViewById(R.id.cmdGangter);
          cmdGangster.setOnClickListener(this);
          //-----
          cmdTravel = (ImageButton) findViewById(R.id.cmdTravel);
          cmdTravel.setOnClickListener(this);
          //-----
          cmdBuySell = (ImageButton) findViewById(R.id.cmdBuySell);
          cmdBuySell.setOnClickListener(this);
          //-----
          cmdLoanshark= (ImageButton) findViewById(R.id.cmdLoanshark);
          cmdLoanshark.setOnClickListener(this);
          //-----
          cmdFriend = (ImageButton) findViewById(R.id.cmdFriend);
          cmdFriend.setOnClickListener(this);
          //------
          cmdGirlfriend = (ImageButton) findViewById(R.id.cmdGirlfriend);
          cmdGirlfriend.setOnClickListener(this);
          //--- 
          txtMoney = (TextView) findViewById(R.id.txtMoney);
          txtMoney.setText(moneyFormatter.format(current_money));
          //---
          txtDebt = (TextView) findViewById(R.id.txtDebt);
          txtDebt.setText(moneyFormatter.format(current_debt_interest));
          //---
          txtBank = (TextView) findViewById(R.id.txtBank);
          txtBank.setText(moneyFormatter.format(current_savings));
          //---
          txtLoan = (TextView) findViewById(R.id.txtLoan);
          txtLoan.setText(moneyFormatter.format(current_loan));
          //---
          txtLocation = (TextView) findViewById(R.id.txtLocation);
          txtLocation.setText(current_location);
          //---
          txtDaysLeft = (TextView) findViewById(R.id.txtDaysLeft);
          txtDaysLeft.setText(Integer.toString(days));
                  mHandler.removeCallbacks(mUpdateTimeTask);
                  mHandler.postDelayed(mUpdateTimeTask, 5000);
      }
      
      /**
       * Opens the local high score screen through an intent action rather than a class.
       */
      private void gotoScores() {
    	  Intent i = new Intent("com.TalnoBex.LOCALSCORE");//easy way
          startActivity(i);
      }
      
      /**
       * Builds the new-high-score dialog showing the formatted score; onClick handles its Save and
       * Back buttons, and Save reads the entered name there.
       */
      private void gotoNewScore(long newScore) {
    	    View layoutNewScore =getLayoutInflater().inflate(R.layout.newscore, null);
    	  
    	    dialogWindow = new Dialog(this);
		    dialogWindow.setContentView(layoutNewScore);
		    //
		    TextView txtNewScoreTitle=(TextView)layoutNewScore.findViewById(R.id.txtNewScoreTitle);
		    txtNewScoreTitle.setText(String.format(getString(R.string.NewScoreTitle),moneyFormatter.format(newScore)));
		    //
		    cmdNewScoreBack=(ImageButton)layoutNewScore.findViewById(R.id.cmdNewScoreBack);
		    cmdNewScoreBack.setOnClickListener(this);
		    cmdNewScoreSave=(ImageButton)layoutNewScore.findViewById(R.id.cmdNewScoreSave);
		    cmdNewScoreSave.setOnClickListener(this);
		    //
		    dialogWindow.setCancelable(true);
		    dialogWindow.show();
      }
      
      /**
       * Builds the girlfriend choice dialog; onClick handles the three choices and Back, and
       * stores the image id of the chosen one.
       */
      private void gotoGirls() {
      	  View layoutGirls = getLayoutInflater().inflate(R.layout.girls, null);
      	  dialogWindow = new Dialog(this);
      	  dialogWindow .setContentView(layoutGirls);
    	  cmdGirl1=(ImageButton)layoutGirls.findViewById(R.id.cmdGirl1);
    	  cmdGirl1.setOnClickListener(this);
    	  cmdGirl2=(ImageButton)layoutGirls.findViewById(R.id.cmdGirl2);
    	  cmdGirl2.setOnClickListener(this);
    	  cmdGirl3=(ImageButton)layoutGirls.findViewById(R.id.cmdGirl3);
    	  cmdGirl3.setOnClickListener(this);
    	  cmdGirlBack=(ImageButton)layoutGirls.findViewById(R.id.cmdGirlBack);
    	  cmdGirlBack.setOnClickListener(this);
    	  dialogWindow.setCancelable(true);
          dialogWindow.show();      
      }
      
      /**
       * Builds the friend choice dialog; onClick stores the image id of the chosen friend.
       */
      private void gotoGuys() {
    	  	View layoutGuys = getLayoutInflater().inflate(R.layout.guys, null);
    	  	dialogWindow = new Dialog(this);
    	  	dialogWindow.setContentView(layoutGuys);
    	  	cmdGuy1=(ImageButton)layoutGuys.findViewById(R.id.cmdGuy1);
    	  	cmdGuy1.setOnClickListener(this);
    	  	cmdGuy2=(ImageButton)layoutGuys.findViewById(R.id.cmdGuy2);
    	  	cmdGuy2.setOnClickListener(this);
    	  	cmdGuy3=(ImageButton)layoutGuys.findViewById(R.id.cmdGuy3);
    	  	cmdGuy3.setOnClickListener(this);
    	  	cmdGuyBack=(ImageButton)layoutGuys.findViewById(R.id.cmdGuyBack);
    	  	cmdGuyBack.setOnClickListener(this);
    	  	dialogWindow.setCancelable(true);
    	  	dialogWindow.show();      
      }
      
      /**
       * Opens the amount dialog for the loanshark. Borrowing is capped by the remaining credit.
       * Paying is capped by the smaller of cash and the amount owed, so cash 900 and 2,200 owed
       * give 900. The cap is clamped to Integer.MAX_VALUE because the seek bar only takes int
       * values, and the bar starts at the cap.
       */
      private void gotoLoanshark() {
    	  	View layoutLoanshark = getLayoutInflater().inflate(R.layout.loanshark, null);
    	  	dialogWindow = new Dialog(this);
    	  	dialogWindow.setContentView(layoutLoanshark);
    	  	//
    	  	cmdLoansharkBack=(ImageButton)dialogWindow.findViewById(R.id.cmdLoansharkBack);
    	  	cmdLoansharkBack.setOnClickListener(this);
    	  	cmdLoansharkCheck=(ImageButton)dialogWindow.findViewById(R.id.cmdLoansharkCheck);
    	  	cmdLoansharkCheck.setOnClickListener(this);
    	  	long maxallowed;
    	  	if (current_loanshark_option==getString(R.string.action_askloan)) {
    	  		maxallowed=current_loan;
    	  	} else {
    	  		if (current_money < current_debt_interest){
    	  			maxallowed=current_money;
    	  		} else {
    	  			maxallowed=current_debt_interest;
    	  		}
    	  	}
    	  	//
    	  	loanSharkBar = (SeekBar) dialogWindow.findViewById(R.id.loansharkBar);
    	  	loanSharkBar.setOnSeekBarChangeListener(this);
    	  	if (maxallowed > Integer.MAX_VALUE) maxallowed = Integer.MAX_VALUE;
    	  	loanSharkBar.setMax((int)maxallowed);
    	  	loanSharkBar.setProgress((int)maxallowed);
    	  	//
    	  	dialogWindow.setCancelable(true);
    	  	dialogWindow.show();  
      }
      
      /**
       * Prepares the buy/sell dialog. For a purchase, buying power is cash divided by price, for
       * example 1,000 / 300 = 3. Outside a controlled city the cap is drawn once per city as a
       * random value from 1 to that power; in a controlled city it is the full power every time. A
       * sale uses the held quantity the same way. A cap of 0 shows a message and no dialog.
       */
      private void gotoBuySell() {
    	  	
    	  	Product pPrice=itemsList.get(current_product_index);
    	  	long buyingpower = 0;
    	  	if (current_buysell_option==getString(R.string.action_buy)) {
	    	  	//int if yes that how much I can buy
    	  		buyingpower=current_money/pPrice.getProdPrice();
    	  		if (buyingpower >Integer.MAX_VALUE) buyingpower=Integer.MAX_VALUE;
    	  		// && binds tighter than ||, so in a controlled city the cap is always recomputed;
    	  		// elsewhere it is drawn only while still -1 for this city. processBuySell has
    	  		// already made sure cash covers one unit, so buyingpower is at least 1 for a
    	  		// purchase.
    	  		if (buyingpower > 0 && maxAllowedThisCityBuy ==-1 || (citiesList.get(current_city_index).getIsControled()==1)) {
	    	  		if (citiesList.get(current_city_index).getIsControled() != 1 )
	    	  			maxAllowedThisCityBuy=newRandom((int) buyingpower);//so the user don't know how much he can buy -tric it does and so it lowers from that 
	    	  		else 
	    	  			maxAllowedThisCityBuy=buyingpower;
    	  		}
    	  		// The cap may have been drawn for a cheaper product, so cash bounds it too.
    	  		maxallowed=Math.min(maxAllowedThisCityBuy, buyingpower);
    	  		if (maxallowed == 0) {
    	  			messageBox(getString(R.string.msgTitleHelp), getString(R.string.help_buyingselling_exceeded));
    	  			return;//nothing spell it out and get out	    	  	
    	  		}
    	  	}
    	  	//---
    	  	if (current_buysell_option==getString(R.string.action_sell)) {
    	  		//check how much we can sell
    	  		if (selling_from=="Inventory") {
    	  			// From the inventory menu, the quantity comes straight from the chosen entry.
    	  			buyingpower=myItems.get(current_inventory_index).getProdQty();//ok we got quantity
    	  		}
    	  		if (selling_from=="Products") {
    	  			int prodIndex=isProdinMyList(itemsList.get(current_product_index).getProdName());
    	  			if (prodIndex !=-1) {
    	  				buyingpower=myItems.get(prodIndex).getProdQty();
    	  				if (buyingpower > Integer.MAX_VALUE) buyingpower=Integer.MAX_VALUE;
    	  			}else buyingpower=0;
    	  		}
    	  		// In a controlled city the full held quantity may be sold every time.
    	  		if (citiesList.get(current_city_index).getIsControled() == 1) {
    	  			maxAllowedThisCitySell=buyingpower;
    	  		} else {
    	  				// The cap is drawn once per city while still -1; later sales lower the
    	  				// stored cap instead of drawing a new one.
    	  				if (buyingpower > 0 && maxAllowedThisCitySell == -1)//so the user don't know how much he can sell -tric it does and so it lowers for that
    	  					maxAllowedThisCitySell=newRandom((int)buyingpower);
    	  			}
    	  		maxallowed=maxAllowedThisCitySell;
    	  		if (maxallowed == 0) {
    	  			messageBox(getString(R.string.msgTitleHelp), getString(R.string.help_buyingselling_exceeded));
    	  			return;//noting sell get out of here
    	  		}
    	  	}
    	  	//demand=can sell 
    	  	//We can buy
    	  	View layoutBuySell = getLayoutInflater().inflate(R.layout.buysell, null);
    	  	dialogWindow = new Dialog(this);
    	  	dialogWindow.setContentView(layoutBuySell);
    	  	cmdBuySellBack=(ImageButton)dialogWindow.findViewById(R.id.cmdBuySellBack);
    	  	cmdBuySellBack.setOnClickListener(this);
    	  	cmdBuySellCheck=(ImageButton)dialogWindow.findViewById(R.id.cmdBuySellCheck);
    	  	cmdBuySellCheck.setOnClickListener(this);
    	  	txtBuySellQty = (TextView)dialogWindow.findViewById(R.id.txtBuySellQty);
    	  	// The dialog opens preset to the full cap, both in the text field and on the bar.
    	  	txtBuySellQty.setText(String.valueOf(maxallowed));
    	  	imgSeller = (ImageView) dialogWindow.findViewById(R.id.imgSeller);
    	  	// current_seller_pic, redrawn as 1 to 6 on each move, selects the seller image.
    	  	switch (current_seller_pic){
    	  		case 1: imgSeller.setImageResource(R.drawable.girl164);
    	  				break;
  	  			case 2: imgSeller.setImageResource(R.drawable.girl264);
		  				break;
  	  			case 3: imgSeller.setImageResource(R.drawable.girl364);
		  				break;
  	  			case 4: imgSeller.setImageResource(R.drawable.guy164);
						break;
  	  			case 5: imgSeller.setImageResource(R.drawable.guy264);
						break;
  	  			case 6: imgSeller.setImageResource(R.drawable.guy364);
						break;
    	  	}
    	  	txtBuySellTitle = (TextView)dialogWindow.findViewById(R.id.txtBuySellTitle);
    	  	if (current_buysell_option==getString(R.string.action_buy)) dialogWindow.setTitle(getString(R.string.offer));
    	  	if (current_buysell_option==getString(R.string.action_sell)) dialogWindow.setTitle(getString(R.string.demand));
    	  	//change seek bar max depending on buying power
    	  	buySellBar = (SeekBar) dialogWindow.findViewById(R.id.buysellBar);
    	  	buySellBar.setOnSeekBarChangeListener(this);
    	  	buySellBar.setMax((int)maxallowed);
    	  	buySellBar.setProgress((int)maxallowed);
    	  	dialogWindow.setCancelable(true);
    	  	dialogWindow.show();   
      }
      
      /**
       * Opens the bank amount dialog. Depositing is capped by cash and withdrawing by savings.
       * With nothing to move, a short toast appears and no dialog opens. The cap is clamped to int
       * range for the seek bar, which starts at the cap.
       */
      private void gotoBank(){
    	  	long maxallowed=0;
  	  		if (current_bank_option==getString(R.string.action_deposit)) {
  	  			maxallowed=current_money;
  	  		}
  	  		if (current_bank_option==getString(R.string.action_withdrawal)) {
  	  			maxallowed=current_savings;
  	  		}
  	  		if (maxallowed<=0) {
  	  			quickMessageBox(getString(R.string.nomoney), Toast.LENGTH_SHORT);
  	  			return;//exit here if no money to deposit in the bank
  	  		}
	  	  	
	  	  	if (maxallowed > Integer.MAX_VALUE) maxallowed = Integer.MAX_VALUE;
		  	//
	  	  	View layoutBank = getLayoutInflater().inflate(R.layout.bank, null);
	  	  	dialogWindow = new Dialog(this);
	  	  	dialogWindow.setContentView(layoutBank);
	  	  	//
	  	  	cmdBankBack=(ImageButton)dialogWindow.findViewById(R.id.cmdBankBack);
	  	  	cmdBankBack.setOnClickListener(this);
	  	  	cmdBankCheck=(ImageButton)dialogWindow.findViewById(R.id.cmdBankCheck);
	  	  	cmdBankCheck.setOnClickListener(this);
	  	  	//
	  	  	txtBankAmout=(TextView)dialogWindow.findViewById(R.id.txtBankAmout);//Entered amount
	  	  	txtBankAmout.setText(String.valueOf(maxallowed));
	  	  	//seek bar 
	  	  	bankBar = (SeekBar) dialogWindow.findViewById(R.id.bankBar);
	  	  	bankBar.setOnSeekBarChangeListener(this);
	  	  	bankBar.setMax((int)maxallowed);
	  	  	bankBar.setProgress((int)maxallowed);
	  	  	//
	  	  	if (current_bank_option==getString(R.string.action_deposit)) {
	  	  		dialogWindow.setTitle(getString(R.string.action_deposit));
	  	  	}
	  	  	if (current_bank_option==getString(R.string.action_withdrawal)) {
	  	  		dialogWindow.setTitle(getString(R.string.action_withdrawal));
	  	  	}
	    	//
	    	dialogWindow.setCancelable(true);
	    	dialogWindow.show();  
      }
      
      /**
       * Dispatches a choice from the actions menu. Entries 0, 1 and 2 of the itemsAction resource
       * are control city, inventory and bank; the other branches match separate string resources.
       */
      private void processAction(String actionResponse) {
    	    if (actionResponse == itemsAction[0]) {
    	    	cotrolCity();
    	    }
    	    if (actionResponse == itemsAction[1]) {
    	    	if (myItems.isEmpty()){
    	    		quickMessageBox(getString(R.string.emptyinventory), Toast.LENGTH_SHORT);
    	    	} else	showInventoryMenu();
    	    }
    	    if (actionResponse == getString(R.string.action_travel)) {
    	    	showCitiesMenu();
    	    }
    	    if (actionResponse == getString(R.string.action_loanshark)) {
    	    	showLoansharkMenu();
    	    }
    	    if (actionResponse == itemsAction[2]) { 
    	    	 showBankMenu();
    	    }
    	    if (actionResponse == getString(R.string.action_girlfriend)) { 
   	    	 	gotoGirls();
    	    }
    	    if (actionResponse == getString(R.string.action_friend)) {
   	    	 	gotoGuys();
    	    }
      }
      
      /**
       * Tries to take over the current city. An already controlled city, or too little cash, ends
       * with a message. After confirmation, a city whose canControl is not 2 costs a random loss.
       * A city with canControl 2 becomes controlled and pays out between 12,000 and 150,000.
       */
      private void cotrolCity() {
    	  int cityControlCost=citiesList.get(current_city_index).getControlCost();
    	  if (citiesList.get(current_city_index).getIsControled()==1){
    		  quickMessageBox(getString(R.string.cityAlreadyControlled), Toast.LENGTH_LONG);
    	  } else {
    		  //check if we have money to pay for the control city
    		  	if (current_money < cityControlCost) {
    		  		messageBox(getString(R.string.msgTitleCityControlNoMoney), getString(R.string.cityControlNoMoney,moneyFormatter.format(cityControlCost)));
    		  	}else {
    		  		// check if city is able to control
        		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		    	builder.setMessage(String.format(getString(R.string.cityControl),moneyFormatter.format(cityControlCost)))
        		    		.setCancelable(false)
        		    		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        		    			public void onClick(DialogInterface dialog, int id) {
        		    				int cityControlCost=citiesList.get(current_city_index).getControlCost();
        		    				int msgIndex;
        		    				if (citiesList.get(current_city_index).getCanControl()!=2){
        		    					dialog.dismiss();        		    					
            		    				msgIndex=newRandom(2);
            		    				int moneylost;
            		    				int min,max;
            		    				// The loss is drawn between 1,000 and half the control
            		    				// cost, with the larger of the two as the upper end: a
            		    				// cost of 3,000 gives 1,000 to 1,500, and a cost of 1,600
            		    				// gives 800 to 1,000.
            		    				if ((cityControlCost/2)>1000) {
            		    					min=1000;
            		    					max=(cityControlCost/2);
            		    				}else {
            		    					max=1000;
            		    					min=(cityControlCost/2);
            		    				}
            		    				moneylost=newRandom(min,max);
            		    				switch (msgIndex) {
            		    				case 1: messageBoxExt(getString(R.string.msgTitleCityControlfailed), String.format(getString(R.string.cityControlFailed1),newline,moneyFormatter.format(moneylost)), R.drawable.fightfriend);
            		    				break;
            		    				case 2: messageBoxExt(getString(R.string.msgTitleCityControlfailed), String.format(getString(R.string.cityControlFailed2),newline,moneyFormatter.format(moneylost)), R.drawable.fightfriend);
    		    							break;
            		    				}
            		    				current_money=current_money - moneylost;
            		    				dialog.dismiss();
        		    					updateFields();
        		    					vibrate(450);
        		    				} else {
        		    					dialog.dismiss();
            		    				// A controlled city removes the random buy and sell caps
            		    				// in gotoBuySell and makes thug encounters possible on
            		    				// travel.
            		    				citiesList.get(MainMenu.this.current_city_index).setIsControlled(1);
            		    				int earnings=newRandom(12000,150000);
            		    				messageBox(getString(R.string.msgTitleCityControlled), String.format(getString(R.string.cityControlled),moneyFormatter.format(earnings)));
            		    				current_money=current_money + earnings;
            		    				dialog.dismiss();
        		    					updateFields();
        		    				}   
        		    			}
        		    		})
        		    		.setNegativeButton("No", new DialogInterface.OnClickListener() {
        		    			public void onClick(DialogInterface dialog, int id) {
        		    			     dialog.dismiss();
        		    			}
        		    		 });
    		    		    AlertDialog alert = builder.create();
    		    		    alert.show();
    		  	}
    	  }  
      }
      
      /**
       * Applies a move to the city at index. It refuses when cash is below the travel fee or the
       * city is the current one, and ignores the extra Cancel entry at index citiesList.size(). A
       * move that is taken switches the background. On the last day it uses the final price list
       * to cash out the inventory and the game ends. Otherwise it switches to the new day's
       * prices, may change the interest rate, charges the fee, resets all per-city state, adds
       * interest and opens the product menu.
       */
      private void processCity(int index) {
    	  if (current_money < travel_fee) {
    		  quickMessageBox(getString(R.string.nomoneyfortravel), Toast.LENGTH_LONG);
    		  return;
    	  }
    	  if (current_city_index==index) {
    		  quickMessageBox(getString(R.string.cityTravelSameCity), Toast.LENGTH_LONG);
    		  return;
    	  }
    	  if (index == citiesList.size()) {
    		  return;//adding an additional Cancel on the list if this not here there will be an out of bound exception.
    	  }
    	  
    	  String city=citiesList.get(index).getCityName();
    	  current_city_index=index;
    	  setCityBackground(index);
    	  // Each move costs exactly one day; some police outcomes remove three more.
    	  days=days-1;//one less day 
    	  
    	  setNewTip();
    	  if (days==0) {
    		  // With days at 0, index 0 holds the final day's prices; getProdcutList would read
    		  // index -1 here.
    		  itemsList=(List<Product>) collectionProducts.get(0);
    		  lastDaySale();//sell what is left in the inventory
    		  checkGameOver();
    	  }
    	  else {
	    	  itemsList=getProdcutList();//so it doesnt lose the sessions all the time from memory
    		  change_current_interest=change_current_interest+1;
    	  	  // The rate changes on every fourth move: after the fourth move it becomes
    	  	  // collectionInterestRates[days-1] for the new day, and the counter starts again.
    	  	  if (change_current_interest>3) {//change the current interest on the next day
    	  		  current_interest_rate=collectionInterestRates[days-1];
    	  		  change_current_interest=0;
    	  		  }
    	  
    	  current_location=city;
    	  current_money=current_money-travel_fee;
    	  // Resetting these caps and flags to -1 makes the next city draw fresh trade limits, a
    	  // new tip price and new encounter chances.
    	  maxAllowedThisCitySell=-1;//this will restart when we travel and will force newRandom
    	  maxAllowedThisCityBuy=-1;//this will restart when we travel and will force newRandom
    	  //Delete friend tip cost here
    	  current_friend_tip_cost=-1;
    	  police_showed_thistravel=-1;//need to reset for police show
    	  thoug_showed_thistravel=-1;
    	  current_seller_pic=newRandom(6);//new seller pic everytime we travel
    	  // Interest accrues on current_debt, not on the owed total: a debt of 2,000 at 10% adds
    	  // 200 per move.
    	  current_debt_interest=current_debt_interest + (((current_debt*current_interest_rate)/100));
    	  txtLocation = (TextView) findViewById(R.id.txtLocation);
    	  txtLocation.setText(current_location);
    	  txtMoney = (TextView) findViewById(R.id.txtMoney);
    	  txtMoney.setText(moneyFormatter.format(current_money));
    	  txtDebt = (TextView) findViewById(R.id.txtDebt);
    	  txtDebt.setText(moneyFormatter.format(current_debt_interest));
    	  txtDaysLeft = (TextView) findViewById(R.id.txtDaysLeft);
    	  txtDaysLeft.setText(Integer.toString(days));
    	  showProductsMenu();
    	  }
      }
      
      /**
       * Back ends the chain; any other choice records the product's name and list position and
       * opens the buy/sell choice for it.
       */
      private void processProduct(String prod,int collectionIndex) {
    	  if (prod != getString(R.string.action_back)){
	    	  current_product=prod;
	          current_product_index=collectionIndex;
	          selling_from="Products";
	          showBuySellMenu();
    	  }
      }
      
      /**
       * A purchase needs cash for at least one unit, which keeps buyingpower in gotoBuySell at 1
       * or more; a sale goes straight to the dialog.
       */
      private void processBuySell(String buysell) {
    	  if (buysell == getString(R.string.action_back)){
  	    	  showProductsMenu(); 
    	  }else {
    		  //Buy and Sell here after this point	
    		  if (buysell == getString(R.string.action_buy)) {
    			  current_buysell_option=getString(R.string.action_buy);//buy from action
    			  Product cProd=itemsList.get(current_product_index);
    			  int cProdPrice=cProd.getProdPrice();
    			  if (cProdPrice > current_money) {
    				  // you don't have enough money
    				  quickMessageBox(getString(R.string.needmoney), Toast.LENGTH_SHORT);
    				  return;
    			  }
    		  }
    		  if (buysell == getString(R.string.action_sell)) {    			  
    			  current_buysell_option=getString(R.string.action_sell);//Sell from action
    		  }   		  
    		  gotoBuySell();
    	  }
      }
      
      /**
       * Selling from the inventory menu records the chosen inventory slot and that product's
       * position in today's list, whose price the sale is paid at.
       */
      private void processProductFromInventory(String prod,int index){
    	  if (prod != getString(R.string.action_back)){
    		  current_buysell_option=getString(R.string.action_sell);//Sell from action    		  
	    	  current_inventory_index=index;
	    	  for (int x=0;x<itemsList.size();x++) {
	    		  if (itemsList.get(x).getProdName().equals(myItems.get(index).getProdName())) current_product_index=x;
	    	  }
	          selling_from="Inventory";
	          gotoBuySell();
    	  }  
      }
      
      /**
       * Stores deposit or withdrawal as the bank option, which both gotoBank and the bank confirm
       * handler read.
       */
      private void processBank(String bank,int index){
    	  if (bank != getString(R.string.action_back)){
	    	  current_bank_option=bank;
	          gotoBank();
    	  }  
      }
      
      /**
       * After any real choice the encounter is cleared: the main buttons are enabled again, the
       * encounter button is hidden and game over is checked. Back returns with the encounter still
       * pending.
       */
      private void processPoliceAction(String police,int item){
    	  if (police != getString(R.string.action_back)){
	    	  if (police == getString(R.string.action_police_run)) {
	    		  policeRun();
	    	  }
	    	  if (police == getString(R.string.action_police_fight)) {
	    		  policeFight();
	    	  }
	    	  if (police == getString(R.string.action_police_girlfriend)) {
	    		 policeGirlfriend();
	    	  }
	    	  current_extra_action=-1;
	    	  enableControls(true);
	    	  cmdOther = (ImageButton) findViewById(R.id.cmdOther);
	          cmdOther.setVisibility(ImageButton.INVISIBLE);
	          checkGameOver();
    	  }
      }
      
      /**
       * Item 0 of thug_actions fights and item 1 negotiates; any choice then clears the encounter
       * the same way as processPoliceAction.
       */
      private void processThugAction(int item){  	  
    	  switch (item)  {
    	  	case 0: thugFight();
    	  			break;
    	  	case 1: thugNegotiate();
    	  			break;    	  
    	  }
    	  current_extra_action=-1;
    	  enableControls(true);
    	  cmdOther = (ImageButton) findViewById(R.id.cmdOther);
          cmdOther.setVisibility(ImageButton.INVISIBLE);
          checkGameOver();
      }
      
      /**
       * Borrowing first shows the current rate and asks for confirmation before the amount dialog;
       * paying opens the amount dialog directly.
       */
      private void processLoanshark(String loanpay) {
    	  if (loanpay != getString(R.string.action_back)) {
	    	  current_loanshark_option=loanpay;
	    	  if (current_loanshark_option==getString(R.string.action_askloan)) {
	    		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		  builder.setMessage(String.format(getString(R.string.current_interest_rate_msg),String.valueOf(current_interest_rate)))
	    		  	.setCancelable(false)
	    		  	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    		  		public void onClick(DialogInterface dialog, int id) {
	    		  			gotoLoanshark();
	    		  		}
	    		  	})
	    		  	.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    		  		public void onClick(DialogInterface dialog, int id) {
	    		  			dialog.cancel();
	    		  		}
	    		  	});
	    		  AlertDialog alert = builder.create();
	    		  alert.show();
	    	  }
	    	  if (current_loanshark_option==getString(R.string.action_payloan)) {
	    		  gotoLoanshark();
	    	  }
    	  }
      }
      
      /**
       * Lists the itemsAction resource; the text of the chosen entry goes to processAction.
       */
      private void showActionsMenu() {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(getString(R.string.actions_title));
          builder.setItems(itemsAction, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int item) {
              processAction((String)itemsAction[item]);
          }
      });
      AlertDialog alert = builder.create();
      alert.show();
  }

      /**
       * Collects the city names into a fixed array of 12 slots, so there can be at most 12 cities;
       * unused slots stay null.
       */
      private void showCitiesMenu() {
    	  String[] itemsCity=new String[12];
    	  for (int x=0;x<citiesList.size();x++){
    		  itemsCity[x]=citiesList.get(x).getCityName();
    	  }
    	  gotoTravel(itemsCity);
      }
      
      /**
       * Lists today's products by full description with Back appended; the clicked position also
       * serves as the index into itemsList. With an empty list only Back is offered.
       */
      private void showProductsMenu() {
    	  //Menu PRODUCTS

    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(getString(R.string.products_title));
          int itemsCount=itemsList.size();
          if (itemsCount!=0){
        	  
    		  	final CharSequence[] prods = new CharSequence[itemsCount+1];
    		  	for (int x=0;x<itemsCount;x++){
    		  		Product tempP=itemsList.get(x);
    		  		prods[x]=tempP.getProdFullDesc();//setting item names on menu
    		  	}
    		  	// Back is appended after the products, so its position equals itemsCount and never
    		  	// indexes itemsList.
    		  	prods[itemsCount]=getString(R.string.action_back);//male back option
    		  	//----
    		  	builder.setItems(prods, new DialogInterface.OnClickListener() {
	    		  	public void onClick(DialogInterface dialog, int item) {
	    		  		processProduct((String)prods[item],item);
	    		  	}
    		  	});
    		  	AlertDialog alert = builder.create();
    		  	alert.show();
          } else {
        	  final CharSequence[] prods = new CharSequence[1];
        	  prods[0]=getString(R.string.action_back);
        	  builder.setItems(prods, new DialogInterface.OnClickListener() {
	    		  	public void onClick(DialogInterface dialog, int item) {
	    		  		processProduct((String)prods[item],item);
	    		  	}
    		  	});
        	  	AlertDialog alert = builder.create();
	  		  	alert.show();
          }  	  

      }
  
      /**
       * Lists inventory entries as the name with the quantity in brackets, plus Back; nothing is
       * shown when the inventory is empty.
       */
      private void showInventoryMenu() {
    	  //Menu PRODUCTS
    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(getString(R.string.products_title));
          int itemsCount=myItems.size();
          if (itemsCount!=0){
    		  	final CharSequence[] prods = new CharSequence[itemsCount+1];
    		
    		  	for (int x=0;x<itemsCount;x++){
    		  		Product tempP=myItems.get(x);
    		  		prods[x]=tempP.getProdName()+" ("+tempP.getProdQty()+")";//setting item names on menu
    		  	}
    		  	prods[itemsCount]=getString(R.string.action_back);//male back option
    		    builder.setItems(prods, new DialogInterface.OnClickListener() {
    		  	public void onClick(DialogInterface dialog, int item) {
    		  		processProductFromInventory((String)prods[item],item);		  	
    		  	}
    		  	});
    		  	AlertDialog alert = builder.create();
    		  	alert.show();
          }
      }
      
      /**
       * Sell is offered only when the product is already in the inventory; otherwise the menu
       * holds Buy and Back.
       */
      private void showBuySellMenu(){
    	  //dynamic menu at this point has add
    	  if (myItems.isEmpty()){
    		  itemsActionBuySell=new CharSequence[2];
	    	  itemsActionBuySell[0]=getString(R.string.action_buy);
	    	  itemsActionBuySell[1]=getString(R.string.action_back);
    	  } else {
    		         //check if item exist on my inventory
    		  		 Product cProd=itemsList.get(current_product_index);
    		  		 int x=isProdinMyList(cProd.getProdName());
        	    	 if (x!=-1) {
        	    		 itemsActionBuySell=new CharSequence[3];
        		    	 itemsActionBuySell[0]=getString(R.string.action_buy);
        		    	 itemsActionBuySell[1]=getString(R.string.action_sell);
        		    	 itemsActionBuySell[2]=getString(R.string.action_back);
        	    	} else //no option to sell
        	    		{
        	    		itemsActionBuySell=new CharSequence[2];
        		    	itemsActionBuySell[0]=getString(R.string.action_buy);
        		    	itemsActionBuySell[1]=getString(R.string.action_back);
        		    }
    	  }
    	
    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(current_product);
          builder.setItems(itemsActionBuySell, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int item) {
              processBuySell((String)itemsActionBuySell[item]);
          }
      });
      AlertDialog alert = builder.create();
      alert.show();
    	  
      }
      
      /**
       * Pay is offered only while current_debt is above zero.
       */
      private void showLoansharkMenu() {
    	  //dynamic menu based on current_debt
    	  if (current_debt > 0){
    		  itemsActionLoanshark=new CharSequence[3];
    		  itemsActionLoanshark[0]=getString(R.string.action_askloan);
    		  itemsActionLoanshark[1]=getString(R.string.action_payloan);
    		  itemsActionLoanshark[2]=getString(R.string.action_back);
    	  }else {
    		  itemsActionLoanshark=new CharSequence[2];
    		  itemsActionLoanshark[0]=getString(R.string.action_askloan);
    		  itemsActionLoanshark[1]=getString(R.string.action_back);
    	  }   
    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setTitle(R.string.loanshark_title);
		  builder.setItems(itemsActionLoanshark, new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int item) { 
		    	  processLoanshark((String) itemsActionLoanshark[item]);
		      } 
		  });
		  AlertDialog alert = builder.create();
		  alert.show();
      }
      
      /**
       * A value of -1 shows the help placeholder; any other value is used as a drawable id. If
       * setting the image fails, the friend is cleared and the placeholder is shown.
       */
      private void setFriend(int picId){
    	  try {
	    	  ImageButton cmdFriend= (ImageButton) findViewById(R.id.cmdFriend);
	    	  if (picId!=-1) {
	    		  cmdFriend.setImageResource(picId);
	    	  }else cmdFriend.setImageResource(R.drawable.help48);
    	  } catch (Exception e) {
    		  //error on image
    		  current_friend=-1;
    		  this.cmdFriend.setImageResource(R.drawable.help48);//show help
    	  }
      }
      
      /**
       * Same rule as setFriend, applied to the girlfriend button and current_girlfriend.
       */
      private void setGirlfriend(int picId){
    	  try {
	    	  cmdGirlfriend = (ImageButton) findViewById(R.id.cmdGirlfriend);
	    	  if (picId !=-1){
	    		  cmdGirlfriend.setImageResource(picId);
	    	  }else cmdGirlfriend.setImageResource(R.drawable.help48);
    	  } catch (Exception e) {
    		  //error on image
    		  current_girlfriend=-1;
    		  this.cmdGirlfriend.setImageResource(R.drawable.help48);//show help
    	  }
      }
      
      /**
       * Withdrawal is offered only while savings are above zero.
       */
      private void  showBankMenu(){
    	  	if (current_savings > 0) {
    	  		itemsActionBank=new CharSequence[3];
    	  		itemsActionBank[0]=getString(R.string.action_deposit);
    	  		itemsActionBank[1]=getString(R.string.action_withdrawal);
    	  		itemsActionBank[2]=getString(R.string.action_back);
    	  	}else {
    	  		itemsActionBank=new CharSequence[2];
    	  		itemsActionBank[0]=getString(R.string.action_deposit);
    	  		itemsActionBank[1]=getString(R.string.action_back);
    	  	}
    	  	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	  	builder.setTitle(R.string.bank_dialog_titile);
    	  	builder.setItems(itemsActionBank, new DialogInterface.OnClickListener() {
    	  		public void onClick(DialogInterface dialog, int item) {
    	  			processBank((String) itemsActionBank[item],item);
    	  		}
    	  	});
    	  	AlertDialog alert = builder.create();
    	  	alert.show();
      }
      
      /**
       * Builds one price list per day up front, pricing each product randomly between its resource
       * minimum and maximum inclusive. With 30 days this gives 30 lists, and list d-1 belongs to
       * the day when days equals d. The itemsList, itemsMin and itemsMax resources must have
       * matching lengths.
       */
      private void generateNewListOfProducts() {
    	  for (int d=1;d<=days;d++) {
	    	  List<Product> tempList=new ArrayList<Product>();
	    	  //one price list per day
	    	  for (int x=0;x<itemsProducts.length;x++) {
	    		  int tempPrice=newRandom(itemsProductsMin[x],itemsProductsMax[x]);
	    		  String prodName=(String)itemsProducts[x];//drug product name
	    		  Product newItem=new Product(prodName,tempPrice);
	    		  tempList.add(newItem);
	    	  }
	    	 collectionProducts.add(tempList);
    	  }
      }
      
      /**
       * Returns today's list; days must be at least 1.
       */
      private List<Product> getProdcutList(){
    	  return (List<Product>) collectionProducts.get(days-1);
      }
      
      /**
       * One rate per day, each from 1 to 35 percent.
       */
      private void generateInterestRates() {
    	  for (int x=0;x<days;x++) {
    		  collectionInterestRates[x]=newRandom(35);//percentage to an upper bound?
    	  }
      }
      
      /**
       * One value of 1 or 2 per day.
       */
      private void generatePoliceDays() {
    	  for (int x=0;x<days;x++) {
    		 collectionPoliceDay[x]=newRandom(2);
    	  }
      }
      
      /**
       * Creates every city from the citiesList resource with random traits. canControl is 1 to 3,
       * and 2 allows a takeover in cotrolCity. The control cost is 1,500 to 5,000 and the friend
       * cost 100 to 500. The friend and girlfriend flags are 1 to 3, and 2 allows them in onClick.
       * All cities start uncontrolled.
       */
      private void generateCities() {
    	  try {
    		  citiesList.clear();//clear pre existing
    	  } catch (Exception e){
    		  //eat this
    	  }
    	  String[] citiesL=getResources().getStringArray(R.array.citiesList);
    	  for (int x=0; x<citiesL.length;x++) {
    		  int canControl=newRandom(3);//1 out of 3 times can control this city (value 2)
    		  int controlCost=newRandom(1500,5000);
    		  int friendCost=newRandom(100,500);
    		  int canMakeFriend=newRandom(3);
    		  int canMakeGirlfriend=newRandom(3);
    		  City tempCity=new City(citiesL[x],canControl,controlCost,0,friendCost,canMakeFriend,canMakeGirlfriend);
    		  citiesList.add(tempCity);
    	  }
      }
      
      private void loadFreeTips(){
    	  collectionFreeTips=getResources().getStringArray(R.array.tips);
      }
      
      /**
       * Returns 1 to max inclusive, so newRandom(3) gives 1, 2 or 3; max must be at least 1
       * because Random.nextInt rejects bounds that are not positive.
       */
      private int newRandom(int max){
    	  //generates a new ranom and returns number between 1 and the number passed
    	  int gNumber=generator.nextInt(max)+1;
    	  return gNumber;
      }
      
      /**
       * Returns min to max inclusive: newRandom(100, 500) draws nextInt(401) and adds 100. max
       * must not be below min.
       */
      private int newRandom(int min, int max){
    	  //generates a new ranom and returns number between min and max
    	  int gNumber=generator.nextInt(max-min+1)+min;
    	  return gNumber;
      }
      
      /**
       * The score-fetch thread calls this too, so the toast is shown on the UI thread.
       */
      private void quickMessageBox(final String msgText, final int duration){
    	  runOnUiThread(new Runnable() {
    		  public void run() {
    			  Toast.makeText(getApplicationContext(), msgText, duration).show();
    		  }
    	  });
      }
      
      /**
       * Only one message dialog exists at a time: any open one is dismissed before the new one
       * replaces messageBoxDialg and msgCmdOk.
       */
      private void messageBox(String title, String text) {
    	  if (messageBoxDialg!=null) messageBoxDialg.dismiss();
    	  View layoutMessageBox = getLayoutInflater().inflate(R.layout.messagebox, null);
    	  messageBoxDialg = new Dialog(this);
    	  messageBoxDialg.setTitle(title);
    	  messageBoxDialg.setContentView(layoutMessageBox);
    	  msgCmdOk=(Button)messageBoxDialg.findViewById(R.id.msgCmdOk);
    	  msgCmdOk.setOnClickListener(this);
    	  msgText=(TextView)messageBoxDialg.findViewById(R.id.msgText);
    	  msgText.setText(text); 
    	  messageBoxDialg.show();
      }
      
      /**
       * Same as messageBox but with a layout that also shows an image; its OK button is also
       * stored in msgCmdOk.
       */
      private void messageBoxExt(String title, String text, int Img) {
    	  if (messageBoxDialg!=null) messageBoxDialg.dismiss();
    	  View layoutMessageBox = getLayoutInflater().inflate(R.layout.messageboxext, null);
    	  messageBoxDialg = new Dialog(this);
    	  messageBoxDialg.setTitle(title);
    	  messageBoxDialg.setContentView(layoutMessageBox);
    	  msgCmdOk=(Button)messageBoxDialg.findViewById(R.id.cmdMsgExtOk);
    	  msgCmdOk.setOnClickListener(this);
    	  //
    	  msgText=(TextView)messageBoxDialg.findViewById(R.id.txtMsg);
    	  msgText.setText(text); 
    	  //
    	  ImageView imgContainer=(ImageView)messageBoxDialg.findViewById(R.id.imgcontainer);
    	  imgContainer.setImageResource(Img);
    	  //
    	  messageBoxDialg.show();
      }
      
      /**
       * Reuses the shared message dialog; the how-to text takes three line separators as format
       * arguments.
       */
      private void showHowTo() {
    	  if (messageBoxDialg!=null) messageBoxDialg.dismiss();
    	  View layoutMessageBox = getLayoutInflater().inflate(R.layout.howto, null);
    	  messageBoxDialg = new Dialog(this);
    	  messageBoxDialg.setTitle(getString(R.string.how_to_title));
    	  messageBoxDialg.setContentView(layoutMessageBox);
    	  cmdHowToOk=(ImageButton)messageBoxDialg.findViewById(R.id.cmdHowToOk);
    	  cmdHowToOk.setOnClickListener(this);
    	  msgText=(TextView)messageBoxDialg.findViewById(R.id.msgText);
    	  msgText.setText(String.format(getString(R.string.how_to),newline,newline,newline)); 
    	  messageBoxDialg.show();
      }
      
      private void showWarnMessage(String warnMessage, String messageTitle) {
    	  if (messageBoxDialg!=null) messageBoxDialg.dismiss();
    	  View layoutMessageBox = getLayoutInflater().inflate(R.layout.howto, null);
    	  messageBoxDialg = new Dialog(this);
    	  messageBoxDialg.setTitle(messageTitle);
    	  messageBoxDialg.setContentView(layoutMessageBox);
    	  cmdHowToOk=(ImageButton)messageBoxDialg.findViewById(R.id.cmdHowToOk);
    	  cmdHowToOk.setOnClickListener(this);
    	  msgText=(TextView)messageBoxDialg.findViewById(R.id.msgText);
    	  msgText.setText(warnMessage); 
    	  messageBoxDialg.show();
      }
      
      /**
       * Builds the buy tip from the price list at index days-2, the list used after the next move.
       * A product qualifies when its price there is below current cash and the computed percentage
       * exceeds 35. Qualifying names and prices are appended to a heading. It returns an empty
       * string when fewer than two days are left or nothing qualifies.
       */
      private String adviceDrugBuy() {
    	  //current day-2 prices are cheaper
    	  boolean goodPrice=false;
    	  String finalString="";
    	  List<Product> prodToAdvice=new ArrayList<Product>();
    	  if (days >= 2) {//only if we have at least 2 days, also -0 based
    		  int p=days-2;
    	      List<Product> currentProdList=(List<Product>)collectionProducts.get(p);
    		  int x;
    		  for(x=0; x<currentProdList.size() ; x++){
    			  Product currentProd=currentProdList.get(x); //yesterday
    			  int currentProdPrice=currentProd.getProdPrice();
    			  int curentProdMax=itemsProductsMax[x];
    			  if (currentProdPrice < current_money) {
    				  int percentage=100-((currentProdPrice*100)/curentProdMax);
	    			  if ((percentage) > 35) {//seller is losing more than 35%
	    				  String prodName=currentProd.getProdName();
	    				  int prodPrice=currentProd.getProdPrice();
	    				  Product newItem=new Product(prodName,prodPrice);
	    				  prodToAdvice.add(newItem);
	    				  goodPrice=true;
	    			  }
    			  }
    		  }
    		  if (goodPrice) {
    			  finalString=getString(R.string.tipfriend5)+newline;
    			  for (x=0;x<prodToAdvice.size();x++){
    				  Product item=prodToAdvice.get(x);
    				  finalString=finalString+item.getProdName()+": "+moneyFormatter.format(item.getProdPrice())+" ";
    			  }
    			  return finalString;
    		  }
    		  else {
    			  return finalString;
    		  }
    	  }
    	  return finalString;
    	  
      }
      
      /**
       * Returns an empty string at once when the inventory is empty. Otherwise it walks
       * the price lists from index days-1 down to 1, looking for a held product, and formats a
       * sell tip naming that product.
       */
      private String adviceDrugSell() {
    	  boolean goodPrice=false;
    	  String prodName="";
    	  String finalString="";
    	  if (myItems.isEmpty()) {
    		  return finalString;
    	  }
    	  int p=days-1;
    	  for (p=days-1; p > 0 ;p--){
    		  List<Product> currentProdList=(List<Product>)collectionProducts.get(p);
    		  for (int x=0; x<currentProdList.size(); x++){
    			  Product currentProd=currentProdList.get(x);
    			  prodName=currentProd.getProdName();
    			  int existOnMyList=isProdinMyList(prodName);
    			  if (existOnMyList !=-1) {//this product exist on my list, look at its later prices
    				  int currentProdPrice=myItems.get(existOnMyList).getProdPrice();
    				  int curentProdMax=itemsProductsMax[x];
    				  int percentage=100-((currentProdPrice*100)/curentProdMax);
    				  if ((percentage) > 30) {//we are making more than 30 on our investment
    					  goodPrice=true;
    					  break;//we very good
    				  }
    			  }  
    		  }
    		  if (goodPrice) {
    			  int inDays=days-p;
    				if (inDays==0) 	finalString=String.format(getString(R.string.tipfriend3),prodName);
    				if (inDays>0 && inDays<4) finalString=String.format(getString(R.string.tipfriend4),prodName,Integer.toString(inDays));
    		  }
    	  }
    	  
    	  return finalString;
      }
      
      /**
       * Names the first city that can be taken over (canControl 2) and is not controlled yet, or
       * returns an empty string.
       */
      private String adviceCity() {
    	  String finalString="";
    	  for (int x=0; x < citiesList.size();x++){
    		  City currentCity=citiesList.get(x);
    		  int canControl=currentCity.getCanControl();
    		  int isControlled=currentCity.getIsControled();
    		  String cityName=currentCity.getCityName();
    		  if (canControl==2 && isControlled !=1) {
    			  finalString=String.format(getString(R.string.takecity),cityName);  
    			  break;
    		  }
    	  }
    	  return finalString;
      }
      
      /**
       * The girlfriend bribe option appears only when there is a girlfriend. Each choice is
       * processed, the pending encounter flags are cleared and the game is saved; exceptions on
       * this path are swallowed.
       */
      private void showPoliceMenu() {
    	  if (current_girlfriend !=-1){
    		  policeItems=new CharSequence[4];
    		  policeItems[0]=getString(R.string.action_police_run);
    		  policeItems[1]=getString(R.string.action_police_fight);
    		  policeItems[2]=getString(R.string.action_police_girlfriend);
    		  policeItems[3]=getString(R.string.action_back);
    	  } else {
    		  policeItems=new CharSequence[3];
    		  policeItems[0]=getString(R.string.action_police_run);
    		  policeItems[1]=getString(R.string.action_police_fight);
    		  policeItems[2]=getString(R.string.action_back);
    	  }	  
    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(getString(R.string.actions_title));
          builder.setItems(policeItems, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int item) {
        	  try {
	        	  processPoliceAction((String)policeItems[item],item);
	        	  showing_police=0;
		    	  showing_thoug=0;
		    	  saveGame();
        	  } catch (Exception e) {
        		  //no errors allowed here
        	  }
          }
      });
      AlertDialog alert = builder.create();
      alert.show();
      }
      
      /**
       * Offers the entries of the thug_actions resource and passes on the chosen position, so
       * fight must come first and negotiate second. The game is saved after each choice.
       */
      private void showThugMenu() {
    	  CharSequence[] thugActions=getResources().getStringArray(R.array.thug_actions);
    	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	  builder.setTitle(getString(R.string.actions_title));
    	  builder.setItems(thugActions, new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int item) {
    		  	processThugAction(item);
    		  	showing_thoug=0;
    		    showing_police=0;
    		    saveGame();
    	  }
      });
      AlertDialog alert = builder.create();
      alert.show();
      }
      /**
       * Outcome of running, one in four each: escape; lose the inventory; lose the inventory and
       * all cash; or lose three days, where three days or fewer left ends the game.
       */
      private void policeRun() {
    	    int action=newRandom(4);
    	    int inventory=myItems.size();
    	 	switch (action) {
    		    case 1: messageBox(getString(R.string.msgTitlePolice) , getString(R.string.policerun1));
    		    		return;	
			    case 2: messageBox(getString(R.string.msgTitlePolice) , getString(R.string.policerun2));
			    		if (inventory > 0) vibrate(450);
			    		// The inventory is cleared in this case whether or not it held anything;
			    		// the vibration only marks an actual loss.
			    		myItems.clear();
	    				return;
			    case 3: messageBox(getString(R.string.msgTitlePolice) , getString(R.string.policerun3));
			    		if (inventory > 0) myItems.clear();
			    		vibrate(450);	    			
	    				current_money=0;
	    				updateFields();
	    				return;
			    case 4: messageBox(getString(R.string.msgTitlePolice) , getString(R.string.policerun4));
			    		vibrate(450);
			    		if (days> 3) {
			    			days=days-3;
			    			updateFields();
			    		}else {
			    			days=0;
			    			checkGameOver();
			    		}
	    				return;
    		}
      }
      /**
       * Outcome of fighting, one in four each: win 1,000 to 15,000; lose the inventory and all
       * cash; lose the inventory; or lose three days, where three days or fewer left ends the
       * game.
       */
      private void policeFight() {
    	    int action=newRandom(4);
    	    int inventory=myItems.size();
    	 	switch (action) {
    		    case 1: int tookFromPolice=newRandom(1000,15000);
    		    		messageBoxExt(getString(R.string.msgTitlePolice) , String.format(getString(R.string.policefight1),moneyFormatter.format(tookFromPolice)), R.drawable.policekilled);	    			
	    				current_money=current_money + tookFromPolice;
	    				updateFields();
	    				return;	
			    case 2: messageBoxExt(getString(R.string.msgTitlePolice) , getString(R.string.policefight2), R.drawable.policearrest);
			    		vibrate(450);
			    		if (inventory > 0) myItems.clear();
			    		current_money=0;
			    		updateFields();
	    				return;
			    case 3: messageBoxExt(getString(R.string.msgTitlePolice) , getString(R.string.policefight3),R.drawable.policearrest);
			    		vibrate(450);	
			    		if (inventory > 0) myItems.clear();
			    		return;
			    case 4: messageBoxExt(getString(R.string.msgTitlePolice) , getString(R.string.policefight4), R.drawable.policearrest);
			    		vibrate(450);
			    		if (days> 3) {
			    			days=days-3;
			    			updateFields();
			    		}else {
			    			days=0;
			    			checkGameOver();
			    		}
	    				return;
    		}
      }
      /**
       * Thug fight outcome, one in four each, with money losses taken as a percentage of cash, so
       * 30% of 10,000 is 3,000. The outcomes are: lose 20 to 40% of cash and any friend; lose 35
       * to 60% and control of the city; lose 35 to 60%; or lose the girlfriend if there is one,
       * otherwise only a message. The affected city is the first controlled one.
       */
      private void thugFight() {
    		int action=newRandom(4);
    		int pcLost;
    		long moneyLost;
    		City citySelected=null;
    		int currentCityidx=-1;
    		// Thugs only appear through the owned-city branch of the travel logic, or when
    		// loadGame restores an encounter, so a controlled city is expected to exist here.
    		for (int x=0;x<citiesList.size();x++){
    			citySelected=citiesList.get(x);
    			if (citySelected.getIsControled()==1){
    				currentCityidx=x;
    				break;//found the city
    			}
    		}
    		String cityName=citySelected.getCityName();
    	 	switch (action) {
    		    case 1: pcLost=newRandom(20, 40);
    		    		moneyLost=(long) (current_money * (pcLost*0.01));
    		    		current_money=current_money - moneyLost;
    		    		if (current_friend==-1) {
	    		    		messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugfight1),moneyFormatter.format(moneyLost)), R.drawable.fightfriend);
	    		    	} else {
	    		    		current_friend=-1;
	    		    		setFriend(current_friend);
	    		    		// Losing the friend also stops new friends being made in that city,
	    		    		// because onClick requires canMakeFriend 2.
	    		    		citiesList.get(currentCityidx).setCanMakeFriend(0);
	    		    		messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugfight1_friend),moneyFormatter.format(moneyLost)), R.drawable.fightfriend);
	    		    	}
    		    		updateFields();
    				    break;	
			    case 2: pcLost=newRandom(35, 60);
			    		moneyLost=(long) (current_money * (pcLost*0.01));
	    				current_money=current_money - moneyLost;
	    				// Losing control sets canControl to 1, so a later takeover attempt there
	    				// fails in cotrolCity.
	    				citiesList.get(currentCityidx).setIsControlled(0);
	    				citiesList.get(currentCityidx).setCanControl(1);
	    				messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugfight2),cityName,moneyFormatter.format(moneyLost)), R.drawable.fightfriend);
	    				updateFields();
			    	    break;
			    case 3: pcLost=newRandom(35, 60);
			    		moneyLost=(long) (current_money * (pcLost*0.01));
			    		current_money=current_money - moneyLost;
			    		messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugfight3),moneyFormatter.format(moneyLost)), R.drawable.fightfriend);
			    		
			    		updateFields();
	    				break;
			    case 4: if (current_girlfriend!=-1){
			    			current_girlfriend=-1;
			    			citiesList.get(currentCityidx).setCanMakeGirlfriend(0);
			    			messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugfight4_girlfriend),cityName), R.drawable.fightgirlfriend);
		    				setGirlfriend(current_girlfriend);
		    				break;
				    	} 	    		
			    		messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugfight4),cityName), R.drawable.fightfriend);
	    				break;
    		}	    	
    	 	vibrate(450);
      }
      /**
       * Negotiation outcome, one in four each: lose 40 to 55% of cash; lose 35 to 60% and the
       * city, plus the friend if there is one; only a message; or lose the city without paying.
       */
      private void thugNegotiate() {
    		int action=newRandom(4);
    		int pcLost;
    		long moneyLost;
    		City citySelected=null;
    		int currentCityidx=-1;
    		for (int x=0;x<citiesList.size();x++){
    			citySelected=citiesList.get(x);
    			if (citySelected.getIsControled()==1){
    				currentCityidx=x;
    				break;//found the city
    			}
    		}
    		String cityName=citySelected.getCityName();
    	 	switch (action) {
    		    case 1: pcLost=newRandom(40, 55);
    		    		moneyLost=(long) (current_money * (pcLost*0.01));
    		    		current_money=current_money - moneyLost;
    		    		messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugnegotiate1),cityName,moneyFormatter.format(moneyLost)), R.drawable.thugsnegotiation);	    			
	    				updateFields();
	    				break;
			    case 2: pcLost=newRandom(35, 60);
			    		moneyLost=(long) (current_money * (pcLost*0.01));
			    		current_money=current_money - moneyLost;
			    		citiesList.get(currentCityidx).setIsControlled(0);
			    		citiesList.get(currentCityidx).setCanControl(1);
			    		if (current_friend==-1) {
			    		 	messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugnegotiate2),cityName,cityName,moneyFormatter.format(moneyLost)), R.drawable.thugsnegotiation);
	    				} else {
	    					current_friend=-1;
	    					setFriend(current_friend);
	    					citiesList.get(currentCityidx).setIsControlled(0);
	    					messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugnegotiate2_friend),cityName,cityName), R.drawable.thugsnegotiation);
	    				}  
			    		updateFields();
	    				break;
			    case 3: messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugnegotiate3),cityName,cityName), R.drawable.thugsnegotiation);
	    				break;
			    case 4: citiesList.get(currentCityidx).setIsControlled(0);
	    				citiesList.get(currentCityidx).setCanControl(1);
	    				messageBoxExt(String.format(getString(R.string.msgTitleCityUnderAttack),cityName) , String.format(getString(R.string.thugnegotiate4),cityName,cityName), R.drawable.thugsnegotiation);
	    				break;
    		}	    	
    	 	vibrate(450);
      }
      /**
       * The girlfriend's bribe is drawn once, between 1,000 and 5,000, and kept until paid or
       * refused. Without enough cash, confirming falls back to policeRun. Otherwise paying
       * subtracts the bribe, and refusing runs instead.
       */
      private void policeGirlfriend() {
    	  if (moneyForHideDrugs==-1) moneyForHideDrugs=newRandom(1000,5000);
    	  if (current_money < moneyForHideDrugs) {
    		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setMessage(String.format(getString(R.string.policegirlfriendnomoney),moneyFormatter.format(moneyForHideDrugs)))
    			  .setCancelable(false)
				   .setTitle(getString(R.string.msgTilteAskFrienNoTip))
				   .setIcon(current_girlfriend)
				   .setPositiveButton(getString(R.string.cmd_ok), new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int id) {
			    			dialog.dismiss();
			    			policeRun();
				    	}
					});
		 		AlertDialog alert = builder.create();
		 		alert.show();
    	  } else {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage(String.format(getString(R.string.policegirlfriend),moneyFormatter.format(moneyForHideDrugs)))
	    		  	  .setCancelable(false)
	    		  	  .setPositiveButton(getString(R.string.cmd_takemoney), new DialogInterface.OnClickListener() {
	    		  	       public void onClick(DialogInterface dialog, int id) {	    		  	    	   
	    		  	    	   dialog.dismiss();
	    		    	       current_money=current_money - moneyForHideDrugs;
	    		    	       moneyForHideDrugs=-1;
	    		    	       updateFields();
	    		  	    	}
	    		  		})
	    		  	  .setNegativeButton(getString(R.string.cmd_forget), new DialogInterface.OnClickListener() {
	    		  		   public void onClick(DialogInterface dialog, int id) {
	    		  			dialog.dismiss();
	    		  			policeRun();
	    		  			moneyForHideDrugs=-1;
	    		  		   }
	    		  		});
	    		  AlertDialog alert = builder.create();
	    		  alert.show();
    	  }
      }
      
      /**
       * Returns 1 only when police have not appeared since the last move, more than three days
       * have been played, and a draw of 1 to 3 hits 2.
       */
      private int canShowPolice() {
    	    int showIt=0;
    	    if (police_showed_thistravel == -1 && (initial_days - days > 3) && (newRandom(3)==2)) showIt=1;
    	    return showIt;
      }
      
      /**
       * Starts a police encounter. It marks the encounter for this move and disables the main
       * buttons so nothing else can be done. It then shows the encounter button with the police
       * image and records showing_police for saving.
       */
      private void showPolice() {//need to add error control here
    	    police_showed_thistravel=1;
    	    enableControls(false);
    	    cmdOther = (ImageButton) findViewById(R.id.cmdOther);
    	    cmdOther.setOnClickListener(this);
    	    cmdOther.setVisibility(ImageButton.VISIBLE);
    	    cmdOther.setImageResource(R.drawable.police);
    	    current_extra_action=1;
    	    showing_police=1;
    	    vibrate(400);
      }
      
      private int canShowThug() {
  	    int showIt=0;
  	    if (thoug_showed_thistravel == -1 && (initial_days - days > 3) && (newRandom(3)==2)) showIt=1;
  	    return showIt;
      }
      
      /**
       * Thug version of showPolice; through current_extra_action 2, the encounter button opens the
       * thug menu.
       */
      private void showThug() {//need to add error control here
  	    thoug_showed_thistravel=1;
  	    enableControls(false);
  	    cmdOther = (ImageButton) findViewById(R.id.cmdOther);
  	    cmdOther.setOnClickListener(this);
  	    cmdOther.setVisibility(ImageButton.VISIBLE);
  	    cmdOther.setImageResource(R.drawable.guy464);
  	    current_extra_action=2;
  	    showing_thoug=1;
  	    vibrate(400);
      }
      
      /**
       * Enables or disables the six main buttons together; lookup failures are ignored.
       */
      private void enableControls(boolean enabled){
    	  try { 
	    	  cmdGangster = (ImageButton) findViewById(R.id.cmdGangter);
	          cmdGangster.setEnabled(enabled);
	          cmdTravel = (ImageButton) findViewById(R.id.cmdTravel);
	          cmdTravel.setEnabled(enabled);
	          cmdBuySell = (ImageButton) findViewById(R.id.cmdBuySell);
	          cmdBuySell.setEnabled(enabled);
	          cmdLoanshark= (ImageButton) findViewById(R.id.cmdLoanshark);
	          cmdLoanshark.setEnabled(enabled);
	          cmdFriend = (ImageButton) findViewById(R.id.cmdFriend);
	          cmdFriend.setEnabled(enabled);
	          cmdGirlfriend = (ImageButton) findViewById(R.id.cmdGirlfriend);
	          cmdGirlfriend.setEnabled(enabled);
    	  } catch (Exception e) {
    		  //controls are not on screen
    	  }
      }
      
      /**
       * Returns 2 when no days are left, 0 while the player can still act, and 1 otherwise.
       * Because && binds tighter than ||, acting is possible with inventory and a sell cap above
       * 0, or with cash, savings and credit together at least 50. Example: cash 20, no savings, no
       * credit and no inventory give 1.
       */
      private int isGameOver() {
    	  int gameOver=0;
    	  if (days<1) {
    		  gameOver=2;
    	  } else if (myItems.size() >0 && maxAllowedThisCitySell >0 || current_money + current_savings+current_loan>=50) gameOver=0;
    	  
    	  else {
    		  gameOver=1;  
    	  }
    	  return gameOver;
      }
      
      /**
       * Shows the game-over screen for any positive result; only a game that ran out of days is
       * considered for the local high score list.
       */
      private void checkGameOver() {
    	  int gOver=isGameOver();
    	  if (gOver > 0) {
    		  showGameOver();
    	  }
    	  if (gOver==2){
    		//new scores here
    		  long currentScore=(current_money + current_savings) - current_debt_interest;
    		  HighScore highscore=new HighScore(this);
    		  boolean showNewScore=highscore.inHighscore(currentScore);
    		  if (showNewScore){
    			  gotoNewScore(currentScore);
    		  }
    	  }
      }
      
      /**
       * A blank name becomes the default player name. The name is also kept in the GameData
       * preferences, where gotoOnlineScores reads it to look up the player's online rank.
       */
      private void saveHighScore(String name, long score) {
    	  if (name.equals("")) name=getString(R.string.defaultplayername);//player can finish game with the store blank
    	  HighScore highscore=new HighScore(this);
    	  highscore.addScore(name, score, days);
    	  preferences = getSharedPreferences("GameData", 0);
   		  SharedPreferences.Editor editor = preferences.edit();
   		  editor.putString("username", name);
   		  editor.commit();
      }
      
      /**
       * Writes the state as 20 comma-separated values in a fixed order that loadGame reads by
       * position, then serializes the inventory, the price lists and the cities to private files.
       * If any part fails, one toast appears; exceptions are swallowed. The game id is the last
       * field and must not contain a comma.
       */
      private void saveGame() {
      	  try {
	    	  String strSettings=String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
	    			  Integer.toString(days),
	    			  Long.toString(current_money),
	    			  Long.toString(current_loan),
	    			  Long.toString(current_debt),
	    			  Long.toString(current_savings),
	    			  Long.toString(current_debt_interest),
	    			  Integer.toString(current_friend),
	    			  Integer.toString(current_girlfriend),
	    			  Long.toString(maxAllowedThisCitySell),
	    			  Long.toString(maxAllowedThisCityBuy),
	    			  Integer.toString(current_friend_tip_cost),
	    			  Integer.toString(police_showed_thistravel),
	    			  Integer.toString(thoug_showed_thistravel),
	    			  Integer.toString(moneyForHideDrugs),
	    			  Integer.toString(initial_days),
	    			  Integer.toString(showing_police),
	    			  Integer.toString(showing_thoug),
	    			  Integer.toString(current_city_index),
	    			  Long.toString(current_interest_rate),gameID
			          );
	    	  // settings.dat, myItems.ser, collectionProducts.ser and citiesLis.ser must keep
	    	  // these names, because loadGame reads the same files.
	    	  boolean saved = WriteSettings(this, "settings.dat", strSettings);
	    	  boolean savedMylist=serializeObject(myItems, "myItems.ser");
	    	  boolean listOfProducts=serializeObject(collectionProducts, "collectionProducts.ser");
	    	  boolean savedCities=serializeObject(citiesList, "citiesLis.ser");
	    	  if (!saved || !savedMylist || !savedCities || !listOfProducts){
	    		  quickMessageBox(getString(R.string.gamesavederror), Toast.LENGTH_SHORT);  
	    	  }
    	  } catch (Exception e) {
    		  //errors eat them
    	  }
      }
            
      /**
       * Restores a save written by saveGame. Fewer than 20 fields, which includes an empty or
       * missing file, reports that no saved game fits, and a save for a different game length is
       * rejected. The fields are then read by position and the three lists are deserialized.
       * Today's prices are picked from the loaded lists, and a pending encounter is shown again.
       */
      private void loadGame() {
    	  try {
    		  	Pattern delim = Pattern.compile(",");//assuming commas separated
				  String results=ReadSettings(this, "settings.dat");
				  String[] data = delim.split(results);
          		  if (data.length < 20) {
          			  quickMessageBox(getString(R.string.wrong_game_new), Toast.LENGTH_LONG);
          			  return;
          		  }
          		  // Field 14 holds initial_days, so a 30-day save cannot be loaded into a game of
          		  // another length.
          		  if (initial_days != Integer.parseInt(data[14])) {
          			  quickMessageBox(String.format(getString(R.string.wrong_game),Integer.parseInt(data[14])), Toast.LENGTH_SHORT);
          			  return;
          		  }
          		  
				  days=Integer.parseInt(data[0]);
				  current_money=Long.parseLong(data[1]);
				  current_loan=Long.parseLong(data[2]);
				  current_debt=Long.parseLong(data[3]);
				  current_savings=Long.parseLong(data[4]);
				  current_debt_interest=Long.parseLong(data[5]);
				  current_friend=Integer.parseInt(data[6]);
				  current_girlfriend=Integer.parseInt(data[7]);
				  maxAllowedThisCitySell=Long.parseLong(data[8]);
				  maxAllowedThisCityBuy=Long.parseLong(data[9]);
				  current_friend_tip_cost=Integer.parseInt(data[10]);
				  police_showed_thistravel=Integer.parseInt(data[11]);
				  thoug_showed_thistravel=Integer.parseInt(data[12]);
				  moneyForHideDrugs=Integer.parseInt(data[13]);
				  showing_police=Integer.parseInt(data[15]);
				  showing_thoug=Integer.parseInt(data[16]);
				  current_city_index=Integer.parseInt(data[17]);
				  current_interest_rate=Long.parseLong(data[18]);
				  gameID=data[19];
				  myItems=deserializeItems("myItems.ser");
				  citiesList=deserializeCities("citiesLis.ser");
				  collectionProducts=deserializeListofProdcuts("collectionProducts.ser");
				  // Today's prices must be taken after the price lists and days are restored,
				  // because the index depends on both.
				  itemsList=getProdcutList();//getting prods
				  quickMessageBox(getString(R.string.gameloaded), Toast.LENGTH_SHORT);
				  // Restoring a pending encounter disables the main buttons and shows the
				  // encounter button again; the saved flag alone does not do this.
				  if (showing_police==1) showPolice();
				  if (showing_thoug==1) showThug();
    	  }catch (Exception e){
    		  quickMessageBox(getString(R.string.gamesavedatanofound), Toast.LENGTH_SHORT);
    	  }    	  
      }
      
      /**
       * Writes text to a private file, replacing any previous content; returns true after a
       * successful flush and false when anything fails.
       */
      private boolean WriteSettings(Context context, String Filename, String data) {
          FileOutputStream fOut = null;
          OutputStreamWriter osw = null;

          try{
                  fOut = openFileOutput(Filename,
                                                                  Context.MODE_PRIVATE);
                  osw = new OutputStreamWriter(fOut);
                  osw.write(data);
                  osw.flush();
                  return true;
          } catch (Exception e) {
                  e.printStackTrace();
          } finally {
              // Close connections
                  try {
                    	osw.close();
                    	fOut.close();
                  } catch (IOException e) {
                  	e.printStackTrace();
                  }
          }
          return false;
      }
      
      /**
       * Reads the private file one character at a time. On an IO error it returns whatever was
       * read, possibly nothing, which loadGame then rejects by its field count.
       */
      private String ReadSettings(Context context, String Filename) {
	      String finalStr= "";
	      StringBuilder tempStr = new StringBuilder();
	      try {
	      		FileInputStream fIn = openFileInput(Filename);
	              InputStreamReader isr = new InputStreamReader(fIn);
	              int size = 0;
	              while ( (size = isr.read()) != -1) {
	                         tempStr.append((char)size);
	              }
	              isr.close();
	      } catch (IOException ioe) {
	    	  ioe.printStackTrace();
	      }
	      finalStr = tempStr.toString();
	      return finalStr;
      }
      
      /**
       * Writes one object with Java serialization to a private file and returns false if opening
       * or writing fails; every element in the written lists must be serializable.
       */
      private boolean serializeObject(Object object, String fileName) {
    	    boolean flag = true;
    	 	try {
    	 		ObjectOutputStream oos;
    	 		oos = new ObjectOutputStream(openFileOutput(fileName, Context.MODE_PRIVATE));
    	 		try {
    	 			oos.writeObject(object);
    	 			oos.flush();
    	 		} catch (Exception e ) {
    	 			return false;
    	 		} finally {
    	 			oos.close();
    	 		}
    	 	}catch (IOException e) {
    	 		flag = false;
    	 	}
    	 		return flag;
      }
      
      /**
       * Returns null when the file is missing or cannot be read.
       */
      @SuppressWarnings("unchecked")
      private List<Object> deserializeListofProdcuts(String fileName)	{
    	  List<Object> data= null;
    	  try {
    		  ObjectInputStream ois= new ObjectInputStream(openFileInput(fileName));
    		  data = (List<Object>)ois.readObject();
    		  ois.close();
    	  } catch (Exception e ) {
    		  //eat it if we can't load it, assuming new Game
    	  }
    	  return data;
      }
      
      @SuppressWarnings("unchecked")
      private List<Product> deserializeItems(String fileName)	{
    	  List<Product> data= null;
    	  try {
    		  ObjectInputStream ois= new ObjectInputStream(openFileInput(fileName));
    		  data = (List<Product>)ois.readObject();
    		  ois.close();
    	  } catch (Exception e ) {
    		  //eat it if we can't load it, assuming new Game
    	  }
    	  return data;
      }
      @SuppressWarnings("unchecked")
      private List<City> deserializeCities(String fileName)	{
    	  List<City> data= null;
    	  try {
    		  ObjectInputStream ois= new ObjectInputStream(openFileInput(fileName));
    		  data = (List<City>)ois.readObject();
    		  ois.close();
    	  } catch (Exception e ) {
    		  //eat it if we can't load it, assuming new Game
    	  }
    	  return data;
      }
      
      /**
       * Vibrates for the given number of milliseconds; needs the platform vibrate permission.
       */
      private void vibrate(int milliseconds) {
    	    Vibrator alert = (Vibrator) getSystemService( Context.VIBRATOR_SERVICE );
    	    alert.vibrate(milliseconds);
      }
      
      /**
       * True as soon as any city is controlled; this enables thug encounters and the
       * forced-encounter rule on travel.
       */
      private boolean doYouOwnAnyCity() {
    	boolean iOwn=false;
    	for (int x = 0; x < citiesList.size(); x++) {
			City cCity=citiesList.get(x);
			if (cCity.getIsControled()==1) {
				iOwn=true;
				break;
			}
		}
    	return iOwn;
      }
      
      /**
       * Replaces the whole screen with the game-over layout, so the main labels and buttons no
       * longer exist and updateFields and enableControls catch their failed lookups. Online
       * submission is enabled only when cash plus savings exceed the amount owed; 5,000 against
       * 6,000 owed leaves it disabled.
       */
      private void showGameOver() {
    	mHandler.removeCallbacks(mUpdateTimeTask);//so the message stops
    	//workout the score
    	View layoutGameOver = getLayoutInflater().inflate(R.layout.gameover, null);
    	setContentView(layoutGameOver);
    	long youMake=current_money + current_savings;
    	long youOwe=current_debt_interest;
    	cmdSubmit = (Button) findViewById(R.id.cmdSubmitOnline);
    	cmdSubmit.setOnClickListener(this);
    	if (youMake > youOwe) {
    		cmdSubmit.setEnabled(true);
    	} else {
    		cmdSubmit.setEnabled(false);
    	}
    	TextView txtFinalScore=(TextView)layoutGameOver.findViewById(R.id.txtFinalScore);
    	txtFinalScore.setText(moneyFormatter.format(youMake));
    	TextView txtOwe=(TextView)layoutGameOver.findViewById(R.id.txtOwe);
    	txtOwe.setText(moneyFormatter.format(youOwe));
    	int daysPlayed=initial_days - days;
    	TextView txtDaysPlayed=(TextView)layoutGameOver.findViewById(R.id.txtDaysPlayed);
    	txtDaysPlayed.setText(String.valueOf(daysPlayed));
      }
      
      /**
       * Cashes out the inventory at the final day's prices: each held product adds its quantity
       * times that price, so 4 units at 600 add 2,400. The inventory list itself is not cleared.
       */
      private void lastDaySale() {
    	  int itemsCount=itemsList.size();
          if (itemsCount!=0){
        	  	// this current list belong to day 1 (last day)
    		  	for (int x=0;x<itemsCount;x++){
    		  		Product tempP=itemsList.get(x);
    		  		int myInventoryIndex=isProdinMyList(tempP.getProdName());
    		  		if (myInventoryIndex !=-1){//drug exist on inventory
    		  			Product myProd=myItems.get(myInventoryIndex);
    		  			current_money=current_money + (myProd.getProdQty()*tempP.getProdPrice());
    		  		}
    		  	}
          }  	  
      }
      
      /**
       * Passes the formatted and raw score, the days played and the game id to the submit
       * activity, then closes this screen.
       */
      private void SubmitScoreOnline() {
    	  	long youMake=current_money + current_savings;
    	  	String finalScore=moneyFormatter.format(youMake);
    		int daysPlayed=initial_days - days;
    		Intent i = new Intent("com.TalnoBex.SUBMITONLINE");
    		i.putExtra("SCORE", finalScore);
    		i.putExtra("SCORENUMBER", youMake);
    		i.putExtra("DAYSPLAYED", daysPlayed);
    		i.putExtra("GAMEID",gameID);
	    	startActivity(i);
	    	finish(); 	  
      }
      
      /**
       * Shows a cancelable progress dialog and fetches online scores on a background thread.
       * Without a stored name only the ranking is fetched. With a name, the player's rank is
       * fetched first, and ranks above 10 also fetch the player's own score. Results reach the UI
       * through onlineScoresHandler: SHOW_SCORES opens the table and THREAD_END only closes the
       * progress dialog.
       */
      private void gotoOnlineScores() {
    	  	preferences = getSharedPreferences("GameData", 0);
    	  	currentUserName=preferences.getString("username", "");
    	  	//get the list
			dialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true , true);
			// Cancelling the progress dialog interrupts the fetch thread if it is still running,
			// and an interrupted thread does not open the score table.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				 public void onCancel(DialogInterface arg0) {
					 if (threadOnlineScores.isAlive()){
							 threadOnlineScores.interrupt();
					 }	 
					 return;
				 }
			});
			dialog.show();
			// Start a new thread that will download all the data
			threadOnlineScores = new Thread() {
				public void run() {
	            	 try {
		            	 if (currentUserName.equals("")) {
				             	onlineScoreList=WebServices.getOnlineUsersRank();
				             	if (!isInterrupted()) onlineScoresHandler.sendEmptyMessage(WebServices.SHOW_SCORES);
		            	 } else {
		            		 userRank=WebServices.getUserOnlinePlace(currentUserName);
		            		 // A rank of 0 means the player has no stored online score, so only
		            		 // the ranking is fetched.
		            		 if (userRank==0){
		            			 //user did not have a previous score
		            			 onlineScoreList=WebServices.getOnlineUsersRank();
			            		 if (!isInterrupted()) onlineScoresHandler.sendEmptyMessage(WebServices.SHOW_SCORES);
		            		 } else {
		            			 if (userRank > 10) {
		            				 //player is not in the top 10, fetch the player's own score
		            				 String userData=WebServices.getUserDataOnline(currentUserName);
		    						 if (userData.equals("")) {
		    							 quickMessageBox(getString(R.string.no_user_score), Toast.LENGTH_SHORT);
		    							 onlineScoresHandler.sendEmptyMessage(WebServices.THREAD_END);
		    							 return;//no user score found
		    						 }
		    						 // The player's data is '|'-separated and its third field is
		    						 // the score; the ranking is still fetched afterwards.
		    						 String[] userDataField=userData.split("\\|");
		    						 userScore=Long.valueOf(userDataField[2]);
		    						 onlineScoresHandler.sendEmptyMessage(WebServices.THREAD_END);//close the dialog window
		    						 
		            			 }
		            			 onlineScoreList=WebServices.getOnlineUsersRank();
			            		 if (!isInterrupted()) onlineScoresHandler.sendEmptyMessage(WebServices.SHOW_SCORES);
		            		 }
		            	 }
	            	 } catch (Exception e) {
	            		 e.printStackTrace();   
	            		onlineScoresHandler.sendEmptyMessage(WebServices.THREAD_END);
	            	 }            	                         
	             }
	         };
	         threadOnlineScores.start();
      }
      
      /**
       * Opens the online score table with the fetched list and the player's rank, score and name.
       */
      private void ShowScores() {
    	  Intent i = new Intent("com.TalnoBex.ONLINESCORETABLE");
    	  i.putExtra("SCORELIST", onlineScoreList);
    	  i.putExtra("USERRANK", userRank);
    	  i.putExtra("USERSCORE", userScore);
    	  i.putExtra("USERNAME", currentUserName);
          startActivity(i);
      }
      
      /**
       * Created on the UI thread, so messages from the fetch thread are handled there. THREAD_END
       * closes the progress dialog, SHOW_SCORES opens the score table and then closes the dialog,
       * and NO_RANK_IN_DB closes it with a no-score toast.
       */
      private Handler onlineScoresHandler = new Handler()
 	   {
 		    @Override
 		    public void handleMessage(Message msg)
 		    {
 		        switch (msg.what)
 		        {
 			        case WebServices.THREAD_END:
 			            dialog.dismiss();
 			            break;
 			        case WebServices.SHOW_SCORES:
 			        	ShowScores();
 			        	dialog.dismiss();
 			            break;
 			        case WebServices.NO_RANK_IN_DB:
 			        	//user has none 
 			        	dialog.dismiss();
 					    	quickMessageBox(getString(R.string.no_user_score_in_db), Toast.LENGTH_SHORT);
 					    return;
 			    }
 		    }
 		};
}
