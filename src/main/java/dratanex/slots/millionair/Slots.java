/*
 * Hosts the game as a Cocos2d-x activity and links its native code to Android services: on first
 * creation it sets up Parse, the in-app helper and the ad SDKs, and it offers public methods that
 * the native side calls. Most work runs asynchronously through Parse queries, cloud calls and file
 * downloads, and most results go back by queueing a native callback on the GL surface view's
 * thread. Fields hold shared state: bonusTimeWait and onDownloadAtlas let only one bonus-time
 * request or atlas download run at a time, and the file_ fields carry an atlas download from one
 * step to the next. Settings load as a chain (isSettings, isSettingsBox, isSettingsShop) that ends
 * in openGameParseId, and lifecycle events are forwarded to Chartboost and SponsorPay.
 */
package dratanex.slots.millionair;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.Parse;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;



/**
 * Activity whose public methods are called from native game code; the native methods declared here
 * are the replies, and most of them are invoked through queueEvent so they run on the renderer
 * thread rather than on the thread that delivered the Parse or SDK callback.
 */
public class Slots extends Cocos2dxActivity {

	/**
	 * Set to this activity the first time onCreate runs; onCreate checks it so that its setup
	 * block runs only while it is still null.
	 */
	Slots _this = null;


	static boolean __TEST_INAPP = false;
	
	/**
	 * Billing helper created in onCreate; loadInApp, buyInApp, restoreInApp and results with
	 * request code 1001 are all delegated to it.
	 */
	private InAppHelper inApp;
	/**
	 * True while an atlas download chain is running. downloadAtlas sets it, and only downloadEnded
	 * or downloadError clear it, so a second request during a download is refused.
	 */
	private boolean onDownloadAtlas = false;
	/**
	 * Slot number of the current download; every step reads it through numberToName to name its
	 * output file, and downloadAtlasEnded returns it to native code.
	 */
	public int download_atlas_number = 0;
	/**
	 * Second argument of downloadAtlas, stored only so that downloadAtlasEnded can hand it back
	 * unchanged.
	 */
	private int download_atlas_i = 0;
	
	/**
	 * Remote files of the atlas being downloaded, filled from the atlas_DATA record and consumed
	 * one by one by the download steps; plist and png are required, and the other three are
	 * skipped when null. Both downloadEnded and downloadError reset all five to null.
	 */
	private ParseFile file_plist = null;
	private ParseFile file_plist2 = null;
	private ParseFile file_sound = null;
	private ParseFile file_png = null;
	private ParseFile file_png2 = null;

	static {
		
   	// Loads the native library when the class is first loaded, before onCreate, so every native
   	// method below is bound before it is called.
   	System.loadLibrary("game");
   	
   		
    }

   protected void onCreate(Bundle savedInstanceState) {

   	super.onCreate(savedInstanceState);
   	
   	
   	// The order inside matters: Parse's local datastore is enabled before initialize, and the
   	// helper and SDKs are started only after Parse is ready.
   	if (_this == null) {
   		
   		
   		_this = this;
   		
   		Parse.enableLocalDatastore(this);
   		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
   		// Gives the device an anonymous Parse user with no sign-up step.
   		ParseUser.enableAutomaticUser();
   		startTimer(this);
   		inApp = new InAppHelper();
		inApp.init(getApplicationContext(), this);
		integrationSDK();
		// Clears the guard so that the first bonus-time request is accepted.
		bonusTimeWait= false;
   	
   	}

   	
   	   	

    }
    
    private void  startTestActivity() {
  		
    }

    

   
    /**
     * Reports whether any Wi-Fi or mobile network is connected by checking every network the
     * ConnectivityManager lists; other network types never count, and an empty list gives false.
     */
    public boolean getInternetConnect() {

       NetworkInfo[]netInfo;
       boolean res = false;
       ConnectivityManager cm = (ConnectivityManager) getSystemService
                (Context.CONNECTIVITY_SERVICE);
       netInfo = cm.getAllNetworkInfo();
       for (NetworkInfo ni : netInfo) {
           if (ni.getTypeName().equalsIgnoreCase("WIFI"))
               if (ni.isConnected())
                   res = true;
           if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
               if (ni.isConnected())
                   res = true;
       }

       return res;

    }
    
    /**
     * Guard shared by zaprosBonusTimeFirst and zaprosBonusTimeLast. A request sets it when it
     * starts, and every success and failure path clears it, so a call made while a request is
     * pending returns at once without any callback.
     */
    boolean bonusTimeWait;
    
    /**
     * Creates this device's Time_DATA record, with timeBonus "0" and keyed by ANDROID_ID, then
     * sends the user id to native code and asks the cloud function time for the server clock. On
     * success native code receives otvetBonusTimeId(0, serverTime); on any failure nothing is sent
     * and only the guard is cleared.
     */
    public void zaprosBonusTimeFirst() {
    	
    	Log.i("SLOTS::", "First");
    	
    	if (!bonusTimeWait) {
    	
    	bonusTimeWait = true;
    	
    	// ANDROID_ID is the key that zaprosBonusTimeLast and collectBonus later query by, so all
    	// three methods must use the same value.
    	final String _user = Settings.Secure.getString(getContext().getContentResolver(),            Settings.Secure.ANDROID_ID);
    	
    	ParseObject testObject = new ParseObject("Time_DATA");
		testObject.put("timeBonus", "0");
		testObject.put("User_Id", _user);
		testObject.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e == null) {
					
					Log.i("SLOTS::", "SAVE");
					
					
					// Sent before the time request so that native code has the user id even if the
					// cloud call fails.
					zaprosBonusTimeFirstSend1(_user);

		    		
		    		ParseCloud.callFunctionInBackground("time", new HashMap<String, String>(), new FunctionCallback<Integer>() {
						   public void done(Integer result, ParseException e) {
						       if (e == null) {

						    	   final long _time = Long.valueOf(result);
						    	   
						    	   Log.i("SLOTS TIME::", String.valueOf(_time));
						    	   
						    	   // 0 matches the timeBonus just stored, so native code sees the
						    	   // same value as a fresh record.
						    	   zaprosBonusTimeFirstSend2(0, _time);
						    	   bonusTimeWait= false;
						       } else {
						    	   
						    	   Log.i("SLOTS TIME::", "Error cloud");
						    	   
						    	   bonusTimeWait= false;
						    	   
						       }
						   }
						});
		    		
					
				} else {
					
					
					Log.i("SLOTS::", "DONT SAVE");
    		    	bonusTimeWait= false;

				}
			}
		});
    	
    	}
    	
    	
    }
    
    /**
     * Forwards the id to setParseUserId on the GL thread, because the save callback arrives on a
     * thread other than the renderer's.
     */
    public void zaprosBonusTimeFirstSend1(String user) {
    	
    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	
            	setParseUserId(user);
            	
            }
        });
    	
    }
    
    /**
     * Same hand-off for the pair (stored bonus time, current server time); both zaprosBonusTime
     * methods finish through it.
     */
    public void zaprosBonusTimeFirstSend2(long num, long time) {
    	
    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	
            	otvetBonusTimeId(num, time);
            	
            }
        });
    	
    }
    
    /**
     * Reads the stored timeBonus for this device and the server time and hands both to native
     * code: a stored "1000" with a server time of 4600 arrives as otvetBonusTimeId(1000, 4600). A
     * successful query with no object falls back to zaprosBonusTimeFirst to create the record; a
     * query error only clears the guard.
     */
    public void zaprosBonusTimeLast() {
    	
    	Log.i("SLOTS::", "Last");
    	
    	if (!bonusTimeWait) {
    	
    	bonusTimeWait = true;
    	
    	final String _user = Settings.Secure.getString(getContext().getContentResolver(),            Settings.Secure.ANDROID_ID);
    	
    	ParseQuery<ParseObject> query = ParseQuery.getQuery("Time_DATA");
		query.whereEqualTo("User_Id", _user);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject parseObject, ParseException e) {
		    if (e == null) {
		    	
			    	if (parseObject != null) {
		    		
		    		    // Must hold a decimal number, since Long.valueOf parses it only after the
		    		    // time call returns.
		    		    final String num = parseObject.getString("timeBonus");
		    		    
		    		    Log.i("SLOTS BONUS TIME::", num);
		    		    
		    		    
		    		    ParseCloud.callFunctionInBackground("time", new HashMap<String, String>(), new FunctionCallback<Integer>() {
						   public void done(Integer result, ParseException e) {
						       if (e == null) {

						    	   final long _time = Long.valueOf(result);
						    	   
						    	   Log.i("SLOTS TIME::", String.valueOf(_time));
						    	   
						    	   
						    	   
						    	   final long _num = Long.valueOf(num);

						    	   zaprosBonusTimeFirstSend2(_num, _time);
						    	   
						    	   bonusTimeWait = false;
						    	   
						       } else {
						    	   
						    	   Log.i("SLOTS TIME::", "Error cloud");
						    	   
						    	   bonusTimeWait= false;
						    	   
						       }
						   }
						});
		    		    
		    		    
		    	    	Log.i("SLOTS::", "PARSE OBJECT");
		    		    
		    		
		    	    } else {
		    	    	Log.i("SLOTS::", "NOT PARSE OBJECT");
		    	    	// Clearing the guard first is required, because zaprosBonusTimeFirst would
		    	    	// otherwise see it set and return without creating the record.
		    	    	bonusTimeWait= false;
		    	    	zaprosBonusTimeFirst();
		    		}
		   
		    	
		    }
		    		
		    else {
		    	Log.i("SLOTS::", "NOT OBJECT");
		    	bonusTimeWait= false;
		    }
		  }
		});
		
    	}
    	
    	
    }
    
    /**
     * Stamps the current server time into this device's timeBonus, then rereads it through
     * zaprosBonusTimeLast and reports collectBonusEndRequest(true). Every failure (cloud error,
     * query error, missing record, failed save) reports false; a missing record also triggers
     * zaprosBonusTimeFirst. It does not check bonusTimeWait, so it can run alongside a pending
     * request.
     */
    public void collectBonus() {
    	
    	ParseCloud.callFunctionInBackground("time", new HashMap<String, String>(), new FunctionCallback<Integer>() {
		   public void done(Integer result, ParseException e) {
		       if (e == null) {

		    	   final long _time = Long.valueOf(result);
		    	   
		    	   final String _user = Settings.Secure.getString(getContext().getContentResolver(),            Settings.Secure.ANDROID_ID);
		    	   
		    	   
		    
		    	   
		    	   ParseQuery<ParseObject> query = ParseQuery.getQuery("Time_DATA");
		    	   
		    	   
		    	   
		   		query.whereEqualTo("User_Id", _user);
			    	query.getFirstInBackground(new GetCallback<ParseObject>() {
				  public void done(ParseObject parseObject, ParseException e) {
				    if (e == null) {
					    	if (parseObject != null) {
				    		
				    			// Stored as a decimal string, the same way zaprosBonusTimeFirst
				    			// writes "0" and zaprosBonusTimeLast parses it back.
				    			parseObject.put("timeBonus", String.valueOf(_time));
				    			parseObject.saveInBackground(new SaveCallback() {
				    				public void done(ParseException e) {
				    					if (e == null) {
				    						
				    						Log.i("SLOTS::", "SAVE");
				    						// Called before reporting success so native code also
				    						// gets the pair (newly stored time, fresh server
				    						// time); if bonusTimeWait is set at that moment, this
				    						// reread is skipped.
				    						zaprosBonusTimeLast();
				    						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				    				            @Override
				    				            public void run() {
				    				            	
				    				            	collectBonusEndRequest(true);
				    				            	
				    				            }
				    				        });
				    						
				    				    	
				    					} else {
				    						
				    						
				    						Log.i("SLOTS::", "DONT SAVE");
				    						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				    				            @Override
				    				            public void run() {
				    				            	
				    				            	collectBonusEndRequest(false);
				    				            	
				    				            }
				    				        });
				    						

				    					}
				    				}
				    			});
				    	    	Log.i("SLOTS::", "PARSE OBJECT");
				    		
				    	    } else {
				    	    	Log.i("SLOTS::", "NOT PARSE OBJECT");
				    	    	zaprosBonusTimeFirst();
				    	    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				    	            @Override
				    	            public void run() {
				    	            	
				    	            	collectBonusEndRequest(false);
				    	            	
				    	            }
				    	        });
				    		}
				   
				    	
				    }
				    		
				    else {
				    	Log.i("SLOTS::", "NOT OBJECT");
				    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			                @Override
			                public void run() {
			                	
			                	collectBonusEndRequest(false);
			                	
			                }
			            });
				    }
				  }
				});
		       } else {
		    	   
		    	   Log.i("SLOTS TIME::", "Error cloud");
		    	   
		    	   Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		                @Override
		                public void run() {
		                	
		                	collectBonusEndRequest(false);
		                	
		                }
		            });
		    	   
		       }
		   }
		});

    	
    }
    
    /**
     * Replies to the bonus-time requests; this code calls them only from Runnables queued on the
     * GL thread.
     */
    public static native void otvetBonusTimeId(long num, long time);
    public static native void collectBonusEndRequest(boolean s);
    
    /**
     * Loads the All_settings record named settings and compares the installed version with the
     * server's, reading the _PRO fields when getProVERSION is true. A build that is too old opens
     * the update window and stops there. Otherwise the global settings go to native storage and
     * loading continues with isSettingsBox. A missing record or a query error skips straight to
     * openGameParseId, so the game still starts.
     */
    public void isSettings() {
    	
    	ParseQuery<ParseObject> query = ParseQuery.getQuery("All_settings");
		query.whereEqualTo("name", "settings");
		query.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject parseObject, ParseException e) {
		    if (e == null) {
		    	
		    	if (parseObject != null) {
		    		
		    		int chartboost_number = parseObject.getInt("Chartboost_banner_number");
		    		
		    		boolean app_store_bool;
		    		boolean chartboost;
		    		String version;
		    		
		    		if (!getProVERSION()) {
		    		
		    			version = parseObject.getString("version");
		    			app_store_bool = parseObject.getBoolean("app_store");
		    			chartboost = parseObject.getBoolean("Chartboost_banner");
		    			
		    			
		    		} else {
		    			
		    			version = parseObject.getString("version_PRO");
		    			app_store_bool = parseObject.getBoolean("app_store_PRO");
		    			chartboost = parseObject.getBoolean("Chartboost_banner_PRO");
		    			
		    			
		    		}
		    		
		    		String ver_build = "";
		    		
		    		try {
		    			ver_build = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		    			
		    			
		    		} catch (PackageManager.NameNotFoundException e1) {
		    			
		    			e.printStackTrace();
		    		}

		    		
		    		// Appending .0.0 guarantees at least three parts, so a short version such as
		    		// "2" splits into 2, 0, 0 and indexes 0 to 2 always exist.
		    		String [] ver_a = version.concat(".0.0").split("\\.");
		    		
		    		String [] ver_b_a = ver_build.concat(".0.0").split("\\.");
		    		
		    		boolean app_store = false;
		    		
		    		boolean version_ok = false;

		    		
		    		// Compares major, minor and patch in turn. version_ok means the build is not
		    		// older than the server version, and app_store means it is strictly newer.
		    		// Build 1.3.0 against 1.2.5: minor 3 > 2 sets both, and patch 0 < 5 changes
		    		// nothing. Build 1.2.0 against 1.2.1: patch 0 < 1 leaves version_ok false.
		    		// Equal versions give version_ok true and app_store false.
		    		if (Integer.valueOf(ver_b_a[0]) >= Integer.valueOf(ver_a[0]))   {
		    			
		    			if (Integer.valueOf(ver_b_a[0]) > Integer.valueOf(ver_a[0]))   {
		    				
		    				version_ok = true;
		    				app_store = true;
		    				
		    			}
		    			
		    			if (Integer.valueOf(ver_b_a[1]) >= Integer.valueOf(ver_a[1]))   {
		    				
		    				if (Integer.valueOf(ver_b_a[1]) > Integer.valueOf(ver_a[1]))   {
			    				
			    				version_ok = true;
			    				
	    						app_store = true;
			    				
			    			}

		    				if (Integer.valueOf(ver_b_a[2]) >= Integer.valueOf(ver_a[2]))   {
		    					
		    					if (Integer.valueOf(ver_b_a[2]) > Integer.valueOf(ver_a[2]))   {
				    				
	    							app_store = true;
				    				
				    			}
		    					
		    					version_ok = true;
		    					
		    				}
		    				
		    			}
		    			
		    		}
		    		
		    		// An outdated build never reaches openGameParseId; the update window ends the
		    		// chain.
		    		if (!version_ok) {
		    			
		    			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		    	            @Override
		    	            public void run() {
		    	            	openUpdateWindow(version);
		    	            }
		    	        });
		    			
		    		} else {
		    		
		    		
		    		Log.i("SLOTS::", "VERSION OK!");
		    		
		    		
		    		
		    		// These native setters are called directly on the callback's thread, not
		    		// through queueEvent. set_kol must be a decimal string, because it is parsed
		    		// to int before it is stored.
		    		setUserSettingInteger("ALL_set_kol", Integer.valueOf(parseObject.getString("set_kol")));
		    		setUserSettingString("ALL_set_number", parseObject.getString("set_number"));
		    		setUserSettingString("ALL_stavka_array", parseObject.getString("stavka_array"));
		    		setUserSettingString("ALL_set_balance", parseObject.getString("balance"));
		    		setUserSettingString("ALL_stavka_array", parseObject.getString("stavka_array"));
		    		setUserSettingString("ALL_set_level", parseObject.getString("set_level"));
		    		
		    		if (!getProVERSION()) {
		    			
		    			setUserSettingString("ALL_inAppSettings", parseObject.getString("inAppSettings"));
		    			
		    		} else {
		    			
		    			setUserSettingString("ALL_inAppSettings", parseObject.getString("inAppSettings_PRO"));
		    			
		    		}
		    		
		    		// Copied to a final local so that the Runnable can capture it, since app_store
		    		// itself is reassigned above.
		    		final boolean _app_store = app_store;
		    		
		    		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		                @Override
		                public void run() {
		            		// Passes the computed strictly-newer flag together with the server's
		            		// store flag, banner flag and banner number taken from the chosen PRO
		            		// or regular fields.
		            		iSopenBanner(_app_store, app_store_bool, chartboost, chartboost_number);
		                }
		            });
		    		
		    		// Continues the chain; openGameParseId is called only at its end.
		    		isSettingsBox();
		    		
		    		}
		    		
		    		
		    		
		    	} else {
		    		
		    		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		                @Override
		                public void run() {
		                	openGameParseId();
		                }
		            });
		    		
		    	}
		    	
		    	
		    	
		    } else {
		    	
		    	
		    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
	                @Override
	                public void run() {
	                	openGameParseId();
	                }
	            });
		    	
		    }
		  }
		});
    	
    	
    }
    
    public static native void openUpdateWindow(String s);
    
    /**
     * Fetches every slots_DATA record and copies its fields into native storage under per-slot
     * keys built by getNameKeySetting, parsing the numeric fields to int first. After all records
     * it moves on to isSettingsShop; a query error jumps to openGameParseId and skips the shop
     * settings.
     */
    public void isSettingsBox() {
    	
    	ParseQuery<ParseObject> query = ParseQuery.getQuery("slots_DATA");
		query.findInBackground(new FindCallback<ParseObject>() {
			  public void done(List<ParseObject> result, ParseException e) {
				  if (e == null) {
					  
					  for (ParseObject object : result) {
						  
						  // The slot index is the number field without its first character: a
						  // value whose remainder is "4" gives 4 and keys such as k4_kol_vo_line.
						  int i = Integer.valueOf(object.getString("number").substring(1));
						  
						  
						  setUserSettingInteger(getNameKeySetting(i, "stolbci_setting"), Integer.valueOf(object.getString("stolbci_setting")));
						  setUserSettingInteger(getNameKeySetting(i, "stroki_setting"), Integer.valueOf(object.getString("stroki_setting")));
						  
						  setUserSettingInteger(getNameKeySetting(i, "kol_vo_line"), Integer.valueOf(object.getString("kol_vo_line")));
						  setUserSettingString(getNameKeySetting(i, "set_line_all"), object.getString("set_line_all"));
						  setUserSettingInteger(getNameKeySetting(i, "kol_vo_symbol"), Integer.valueOf(object.getString("kol_vo_symbol")));
						  setUserSettingString(getNameKeySetting(i, "win_set_symbol_array"), object.getString("win_set_symbol_array"));
						  setUserSettingString(getNameKeySetting(i, "symbol_win_array"), object.getString("symbol_win_array"));
						  
						  setUserSettingString(getNameKeySetting(i, "setting_array_scatter"), object.getString("setting_array_scatter"));
						  setUserSettingString(getNameKeySetting(i, "setting_rnd"), object.getString("setting_rnd"));
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_2"), object.getString("setting_rnd_2"));
						  
						  setUserSettingString(getNameKeySetting(i, "BonusGame3Symbol"), object.getString("BonusGame3Symbol"));
						  setUserSettingString(getNameKeySetting(i, "BonusGame4Symbol"), object.getString("BonusGame4Symbol"));
						  setUserSettingString(getNameKeySetting(i, "BonusGame5Symbol"), object.getString("BonusGame5Symbol"));
						  
						  setUserSettingString(getNameKeySetting(i, "Scatter_symbol_coin"), object.getString("Scatter_symbol_coin"));
						  
						  setUserSettingString(getNameKeySetting(i, "stavka_array"), object.getString("stavka_array"));
						  
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_s1_1"), object.getString("setting_rnd_s1_1"));
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_s1_2"), object.getString("setting_rnd_s1_2"));
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_s1_3"), object.getString("setting_rnd_s1_3"));
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_s1_4"), object.getString("setting_rnd_s1_4"));
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_s1_5"), object.getString("setting_rnd_s1_5"));
						  
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_s2_1"), object.getString("setting_rnd_s2_1"));
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_s2_2"), object.getString("setting_rnd_s2_2"));
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_s2_3"), object.getString("setting_rnd_s2_3"));
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_s2_4"), object.getString("setting_rnd_s2_4"));
						  setUserSettingString(getNameKeySetting(i, "setting_rnd_s2_5"), object.getString("setting_rnd_s2_5"));
						  
						  
						  
					  }
					  
					  isSettingsShop();
					  
				  } else {
						
					  
					  Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				            @Override
				            public void run() {
				            	openGameParseId();
				            }
				        });
					}
			  }
			});
    	
    }
   
    
    public static native void openGameParseId();
    /**
     * Last link of the settings chain: stores the shop strings, PRO or regular, plus the shared
     * magazin_free, then calls openGameParseId. Every path, success or failure, ends in
     * openGameParseId.
     */
    public void isSettingsShop() {
    	
    	ParseQuery<ParseObject> query = ParseQuery.getQuery("inap_DATA");
		query.getFirstInBackground(new GetCallback<ParseObject>() {
		  public void done(ParseObject parseObject, ParseException e) {
		    if (e == null) {
		    	
		    	if (parseObject != null) {
		    		
		    		if (!getProVERSION()) {
		    		
		    			setUserSettingString("SHOP_inap", parseObject.getString("magazin"));
		    			setUserSettingString("SHOP_inap_openBox", parseObject.getString("openBox"));
		    			
		    			
		    		} else {
		    			
		    			setUserSettingString("SHOP_inap", parseObject.getString("magazin_PRO"));
		    			setUserSettingString("SHOP_inap_openBox", parseObject.getString("openBox_PRO"));
		    			
		    			
		    		}
		    		
		    		setUserSettingString("SHOP_free", parseObject.getString("magazin_free"));

		    		
		    		Log.i("SLOTS::", "END LOAD SETTINGS");
    		    	
	    			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			                @Override
			                public void run() {
			                	openGameParseId();
			                }
			            });
			                  
    		    	
		    		
		    	} else {
		    		
		    		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		                @Override
		                public void run() {
		                	openGameParseId();
		                }
		            });
		    		
		    	}
		    	
		    	
		    	
		    } else {
		    	
		    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
	                @Override
	                public void run() {
	                	openGameParseId();
	                }
	            });
		    	
		    }
		  }
		});
    	
    	
    }
    
    
    /**
     * Builds the native storage key for one slot: (3, "stroki_setting") gives "k3_stroki_setting".
     */
    private String getNameKeySetting(int n_box, String key) {
    	
    	return "k".concat(String.valueOf(n_box)).concat("_").concat(key);
    	
    }
    
    /**
     * Native storage setters that the settings chain writes into.
     */
    public static native void setUserSettingInteger(String key, int value);
    public static native void setUserSettingString(String key, String value);
    
    
    /**
     * Starts the atlas download for slot num_box, or refuses it at once with downloadAtlasError if
     * another download is running. With at least 30 MB free on external storage, it looks up the
     * atlas_DATA record named "atlas" plus the number (7 gives "atlas7"), stores its files and
     * starts the chain downloadPlist, downloadPlist2, downloadSounds, downloadPng, downloadPng2,
     * downloadEnded. Too little space or a failed lookup goes through downloadError, which also
     * clears the busy flag.
     */
    public void downloadAtlas(int num_box, int number) {
    	
    	Log.i("SLOTS DOWNLOAD::", String.valueOf(num_box));
    	Log.i("SLOTS DOWNLOAD::", String.valueOf(number));
    	
    	if (!onDownloadAtlas) {
    		
    		onDownloadAtlas = true;
    		
    		download_atlas_number = num_box;
    		// Both values are stored before any async work, because every later step reads them
    		// from these fields.
    		download_atlas_i = number;
    		
    		if (sd_card_free() >= 30) {
		
			String nm = "atlas".concat(String.valueOf(download_atlas_number));
			
			ParseQuery<ParseObject> query = ParseQuery.getQuery("atlas_DATA");
			query.whereEqualTo("nameAtlas", nm);
			query.getFirstInBackground(new GetCallback<ParseObject>() {
			  public void done(ParseObject parseObject, ParseException e) {
			    if (e == null) {

			    	file_plist = parseObject.getParseFile("atlas1plist");
					file_plist2 = parseObject.getParseFile("atlas2plist");
					
					file_sound = parseObject.getParseFile("soundZip");

					file_png = parseObject.getParseFile("atlas1png");
					file_png2 = parseObject.getParseFile("atlas2png");
					

					
					downloadPlist();
			    	
			    } else {
			    	
			    	downloadError();
			    	
			    }
			  }
			});
    		
		
		
    		} else {
    			
    			downloadError();
        		
        	}
    		
		
		
    	} else {
    		
    		// The busy branch leaves the fields alone, so the download already running continues
    		// and still ends with its own callback.
    		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                	downloadAtlasError();
                }
            });
    		
    	}
    	
    }
    
    /**
     * Free space on external storage in whole megabytes, rounded down: 10000 blocks of 4096 bytes
     * make 40,960,000 bytes, which divided by 1024 twice gives 39.
     */
    private long sd_card_free() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        
        int availBlocks = stat.getAvailableBlocks();
        int  blockSize = stat.getBlockSize();
        // The cast applies to availBlocks before the multiplication, so the product is computed in
        // long and cannot overflow int.
        long  free_memory = (long) availBlocks* blockSize;
        
        return (free_memory / 1024) / 1024;
    }
    
    /**
     * Shared failure end of the download chain: it drops the file references and clears the busy
     * flag before telling native code, so a later downloadAtlas call is accepted.
     */
    private void downloadError() {
    	
		Log.i("SLOTS DOWNLOAD::", "ERROR");

    	
    	file_png = null;
    	file_png2 = null;
		
		file_sound = null;

		file_plist = null;
		file_plist2 = null;
		
		onDownloadAtlas = false;
		
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	
            	downloadAtlasError();
            	
            }
        });
		
		
    	
    }
    
    public static native void downloadAtlasError();
    
    /**
     * Step 1 writes the first plist to the app's private files as numberToName(slot) + ".plist",
     * then continues. file_plist is used without a null check, unlike the optional files in later
     * steps. Any download or write error ends the chain with downloadError.
     */
    private void downloadPlist() {
		
		file_plist.getDataInBackground(new GetDataCallback() {
			  public void done(byte[] data, ParseException e) {
			    if (e == null) {
			    	
			    	
			    	Log.i("SLOTS DOWNLOAD::", "FILE PLIST 1");
			    	
			    	
			    	try {
			    		
			    		final String FILENAME = numberToName(download_atlas_number).concat(".plist");
					    // try-with-resources closes the file before the next step starts, even if
					    // write throws; MODE_PRIVATE replaces any existing file with the same
					    // name.
					    try (FileOutputStream outputStream = openFileOutput(FILENAME, Context.MODE_PRIVATE)) {
					    outputStream.write(data);
					    }
					    
					    downloadPlist2();
					    
					  } catch (Exception ex) {
					    Log.e("JAVA_DEBUGGING", "Exception while creating save file!");
					    ex.printStackTrace();
					    downloadError();
					    
					  } 

			    	
			    	
			    	
			    } else {
			    	
			    	
			    	downloadError();
					
			    }
			  }
			});
		
	}
  
    public static native String numberToName(int num_box);
    
    /**
     * Step 2 is optional: it writes the second plist with the _TwoAtlas suffix, or goes straight
     * to downloadSounds when the record has none.
     */
    private void downloadPlist2() {
		
    	if (file_plist2 != null) {
		file_plist2.getDataInBackground(new GetDataCallback() {
			  public void done(byte[] data, ParseException e) {
			    if (e == null) {
			    	
			    	
			    	Log.i("SLOTS DOWNLOAD::", "FILE PLIST 2");
			    	
			    	
			    	try {
			    		
			    		final String FILENAME = numberToName(download_atlas_number).concat("_TwoAtlas").concat(".plist");
					    try (FileOutputStream outputStream = openFileOutput(FILENAME, Context.MODE_PRIVATE)) {
					    outputStream.write(data);
					    }
					    
					    
					    downloadSounds();
					  } catch (Exception ex) {
					    Log.e("JAVA_DEBUGGING", "Exception while creating save file!");
					    ex.printStackTrace();
					    downloadError();
					    
					  } 

			    	
			    	
			    	
			    } else {
			    	
			    	
			    	downloadError();
					
			    }
			  }
			});
    	} else {
    		
    		downloadSounds();
    		
    	}
		
	}
    
    
    /**
     * Step 3 is optional: it saves the sound archive as numberToName(slot) + ".zip" and extracts
     * it into the files directory before moving on. An extraction failure is caught like a write
     * failure and ends in downloadError.
     */
    private void downloadSounds() {
		
    	if (file_sound != null) {
		file_sound.getDataInBackground(new GetDataCallback() {
			  public void done(byte[] data, ParseException e) {
			    if (e == null) {
			    	
			    	
			    	Log.i("SLOTS DOWNLOAD::", "FILE SOUND");
			    	
			    	
			    	try {
			    		
			    		
			    		final String FILENAME = numberToName(download_atlas_number).concat(".zip");
					    try (FileOutputStream outputStream = openFileOutput(FILENAME, Context.MODE_PRIVATE)) {
					    outputStream.write(data);
					    }
					    
					    // getFileStreamPath gives the full path of the file that openFileOutput
					    // just wrote, which is what FileInputStream in unzip needs.
					    unzip(getBaseContext().getFileStreamPath(FILENAME).getPath(), "");
					    
					    downloadPng();
					  } catch (Exception ex) {
					    Log.e("JAVA_DEBUGGING", "Exception while creating save file!");
					    ex.printStackTrace();
					    downloadError();
					    
					  } 

			    	
			    	
			    	
			    } else {
			    	
			    	
			    	downloadError();
					
			    }
			  }
			});
    	} else {
    		
    		downloadPng();
    		
    	}
		
	}
    
    
    /**
     * Step 4 saves the first atlas image as numberToName(slot) + ".png"; like the first plist, it
     * is always fetched.
     */
    private void downloadPng() {
		
		file_png.getDataInBackground(new GetDataCallback() {
			  public void done(byte[] data, ParseException e) {
			    if (e == null) {
			    	
			    	
			    	Log.i("SLOTS DOWNLOAD::", "FILE PNG 1");
			    	
			    	
			    	try {
			    		
			    		
			    		final String FILENAME = numberToName(download_atlas_number).concat(".png");
					    try (FileOutputStream outputStream = openFileOutput(FILENAME, Context.MODE_PRIVATE)) {
					    outputStream.write(data);
					    }
					    
					    downloadPng2();
					  } catch (Exception ex) {
					    Log.e("JAVA_DEBUGGING", "Exception while creating save file!");
					    ex.printStackTrace();
					    downloadError();
					    
					  } 

			    	
			    	
			    	
			    } else {
			    	
			    	
			    	downloadError();
					
			    }
			  }
			});
		
	}
    
    /**
     * Step 5 is optional: it saves the second image with the _TwoAtlas suffix, then finishes
     * through downloadEnded.
     */
    private void downloadPng2() {
		
    	if (file_png2 != null) {
		file_png2.getDataInBackground(new GetDataCallback() {
			  public void done(byte[] data, ParseException e) {
			    if (e == null) {
			    	
			    	
			    	Log.i("SLOTS DOWNLOAD::", "FILE PNG 2");
			    	
			    	
			    	try {
			    		
			    		final String FILENAME = numberToName(download_atlas_number).concat("_TwoAtlas").concat(".png");
					    try (FileOutputStream outputStream = openFileOutput(FILENAME, Context.MODE_PRIVATE)) {
					    outputStream.write(data);
					    }
					    
					    downloadEnded();
					  } catch (Exception ex) {
					    Log.e("JAVA_DEBUGGING", "Exception while creating save file!");
					    ex.printStackTrace();
					    downloadError();
					    
					  } 

			    	
			    	
			    	
			    } else {
			    	
			    	
			    	downloadError();
					
			    }
			  }
			});
    	} else {
    		
    		downloadEnded();
    		
    	}
		
	}

    /**
     * Successful end of the chain: clears the file references and the busy flag, empties the cache
     * directory, then reports the slot number and the stored second value to native code.
     */
    private void downloadEnded() {
    	
    	file_png = null;
    	file_png2 = null;
		
		file_sound = null;

		file_plist = null;
		file_plist2 = null;
		
		
		onDownloadAtlas = false;
		Log.i("SLOTS DOWNLOAD::", "END 1");
		// Removes everything in the app cache directory, not only files this download produced.
		deleteCache(this);
		Log.i("SLOTS DOWNLOAD::", "END 2");
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	
            	downloadAtlasEnded(download_atlas_number, download_atlas_i);
            	
            }
        });
		
		Log.i("SLOTS DOWNLOAD::", "END 3");
		
    	
    	
    }

    public static native void downloadAtlasEnded(int num_box, int number);
    
    /**
     * Opens the address in whatever app handles ACTION_VIEW; String.valueOf turns a null argument
     * into the text "null" instead of throwing.
     */
    public void openURLС(String _url) {
    
    	Log.i("SLOTS URL::", String.valueOf(_url));
    	
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(_url)));
    	startActivity(browserIntent);
    	
    }
    
    
    /**
     * Returns true only when the display name of the default locale's language matches the fixed
     * string exactly, character for character.
     */
    public boolean getRUgame() {
    	
    	if(Locale.getDefault().getDisplayLanguage().equals("русский")) {
    		
    		return true;
    		
    	} else {
    		
    		return false;
    	}
		
    	
    }
    
    
    
    /**
     * Asks the billing helper to load products; a RemoteException is only printed and swallowed.
     */
    public void loadInApp() {
    	
    	try {
			inApp.loadInApp();
		} catch (RemoteException e) {

			e.printStackTrace();
		}
    	
	 
    	
    }
    
    public void buyInApp(String _inApp) {
    	
    	inApp.buyInApp(_inApp);
    	
    }
    
    
    /**
     * Restores purchases through the helper with true; failures are only printed.
     */
    public void restoreInApp() {
    
    	
    	try {
			
    		inApp.restoreInApp(true);
    		
		} catch (RemoteException e) {

			e.printStackTrace();
		}
    	
    }
    
    
    /**
     * Native receivers for billing results; completeBuyInApp also receives "ERROR" from testInApp
     * and testInApp2 when the purchase screen cannot be launched.
     */
    public static native void completeLoadInApp(int w);
    public static native void completeBuyInApp(String s);
    
    
    
    /**
     * Extracts every entry of the archive into the app's files directory by entry name, skipping
     * entries whose path contains __MACOSX. getFileStreamPath rejects names that contain a path
     * separator, so entries must be plain file names; otherwise it throws
     * IllegalArgumentException, which downloadSounds catches.
     */
    public void unzip(String zipFilePath, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath))) {
        ZipEntry entry = zipIn.getNextEntry();
        // iterates over entries in the zip file
        while (entry != null) {
            String filePath = entry.getName();
            
            Log.i("SLOTS ZIP::", filePath);
            
            if (!filePath.contains("__MACOSX")) {

                    extractFile(zipIn, getBaseContext().getFileStreamPath(filePath).getPath());
                
            }
            // closeEntry then getNextEntry moves to the next entry; getNextEntry returns null
            // after the last one, which ends the loop.
            zipIn.closeEntry();
            entry = zipIn.getNextEntry();
        }
        }
    }
    
    /**
     * Copies the current entry's bytes to filePath in 4096-byte chunks, overwriting any existing
     * file; read returns -1 at the end of this entry, not at the end of the archive.
     */
    private void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath))) {
        byte[] bytesIn = new byte[4096];
        int read = 0;
        while ((read = zipIn.read(bytesIn)) != -1) {
            bos.write(bytesIn, 0, read);
        }
        }
    }
   
    /**
     * Deletes the cache directory recursively, including the directory itself; any exception is
     * ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {}
    }

    /**
     * Deletes depth-first, children before parents, because File.delete fails on a non-empty
     * directory; it stops and returns false at the first child that cannot be deleted. A plain
     * file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
    
    
    /**
     * Connects Tapjoy with logging on and starts Chartboost, using the PRO credentials when
     * getProVERSION is true. Chartboost.onCreate comes after startWithAppId, and the later
     * lifecycle methods forward to Chartboost. Tapjoy connect results are only logged.
     */
    private void integrationSDK() {
    	
    	Hashtable<String,Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("enable_logging", "true");
		
		String tp_1 = "YOUR_TAPJOY_APP_ID";
		String tp_2 = "YOUR_TAPJOY_SECRET_KEY";
		
		if (getProVERSION()) {
			
			tp_1 = "YOUR_TAPJOY_PRO_APP_ID";
			tp_2 = "YOUR_TAPJOY_PRO_SECRET_KEY";
		}
		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), tp_1, tp_2, connectFlags, new TapjoyConnectNotifier(){

			@Override
			public void connectFail() {
				Log.i("SLOTS TAPJOY", "The connect call failed");
				
			}

			@Override
			public void connectSuccess() {
				Log.i("SLOTS TAPJOY", "The Connect call succeeded ");
				
			}
			
	});
		
		
		if (!getProVERSION()) {
		Chartboost.startWithAppId(Slots.this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		} else {
			Chartboost.startWithAppId(Slots.this, "YOUR_CHARTBOOST_PRO_APP_ID", "YOUR_CHARTBOOST_PRO_APP_SIGNATURE");
			
		}
		Chartboost.onCreate(Slots.this);
		
    }
    
    
    
    /**
     * Shows an interstitial for the Default location; a RuntimeException is logged instead of
     * reaching native code.
     */
    public void openBanner() {
    	
    	Log.e("SLOTS SDK", "OPEN BANNER CHARTBOOST");
    	try {
    		
    	Chartboost.showInterstitial("Default");
    	
    	} catch (RuntimeException e1) {
        	
        	Log.d("SLOTS OPEN BANNER", e1.getLocalizedMessage());
        	
        	}
      
    	
    }
    
   
    /**
     * Launches the offer wall for a result so that onActivityResult can request the earned coins
     * when it closes.
     */
    public void openOfferWall() {
    	
    	try {
    		
    	// 1002 code for offerWall activity result
    	Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(
    	getApplicationContext(), true);
    	startActivityForResult(offerWallIntent, 1002);
    	
    	} catch (RuntimeException e) {
        	
        	Log.d("SLOTS OPEN OFFER WALL", e.getLocalizedMessage());
        	
        	}
    	
    }
    
    /**
     * Starts SponsorPay with the regular or PRO app id on every resume, then resumes Chartboost; a
     * failed start is logged and Chartboost still resumes.
     */
    private void onResumeSDK() {
    
		try {
			
		
		
		
		if (!getProVERSION()) {
		    SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, "YOUR_SPONSORPAY_SECURITY_TOKEN", this);
		} else {
			
			SponsorPay.start("YOUR_SPONSORPAY_PRO_APP_ID", null, "YOUR_SPONSORPAY_PRO_SECURITY_TOKEN", this);
			
		}
    	
    	
    	} catch (RuntimeException e) {
        	
        	Log.d("SLOTS FYBER", e.getLocalizedMessage());
        	
        	}
		
    	
    	Chartboost.onResume(Slots.this);
    	
    	
    }
    
    
    /**
     * Each lifecycle method forwards its event to Chartboost after the base activity has handled
     * it.
     */
    @Override
     public void onStart()
     {
     super.onStart();

      
      Chartboost.onStart(this);
     
     }

     @Override
     protected void onResume() {
     
    	 onResumeSDK();
         super.onResume();
        

    	 
    	 
     }

     @Override
     public void onPause()
     {
     super.onPause();
        
     
      Chartboost.onPause(this);
     
     }

     @Override
     public void onStop()
     {
     super.onStop();
     
     
      Chartboost.onStop(this);
     
     }

     @Override
     public void onDestroy()
     {
     super.onDestroy();

      
      Chartboost.onDestroy(this);

     }

     @Override
     public void onBackPressed()
     {
    	 // If an interstitial is on screen, close it.
        if (Chartboost.onBackPressed())
            return;
        else
            super.onBackPressed();
     }



/**
 * Starts the purchase flow held in the PendingIntent with request code 1001; onActivityResult
 * passes that result to the billing helper. If the sender cannot start, native code gets
 * completeBuyInApp("ERROR") on the GL thread.
 */
public void testInApp(PendingIntent pendingIntent) {
	

	
	try {
		
		
		this.startIntentSenderForResult(pendingIntent.getIntentSender(),
                1001, new Intent(), 0, 0, 0);
		
		
	} catch (IntentSender.SendIntentException e1) {
		
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	
            	completeBuyInApp("ERROR");
            	
            }
        });
    		
    	}
	
}

/**
 * Same launch with request code 1003; onActivityResult acts on 1001 and 1002 only, so it does not
 * forward this result anywhere.
 */
public void testInApp2(PendingIntent pendingIntent) {
	
	
	
	try {
		
		
		this.startIntentSenderForResult(pendingIntent.getIntentSender(),
                1003, new Intent(), 
                0, 0, 0);
		
		
	} catch (IntentSender.SendIntentException e1) {
		
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
            	
            	completeBuyInApp("ERROR");
            	
            }
        });
    		
    	}
	
}

    

    
    
    
    /**
     * Routes results by request code: 1001 goes to the billing helper, and 1002, from the offer
     * wall, goes to loadMoneyOfferWall. Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	
    	if (requestCode == 1001) {
    		
    		
    		inApp.handleActivityResult(requestCode, resultCode, data) ;
    		
    		
    	} 
    	
    	
    	if (requestCode == 1002) {
    		
    		Log.e("SLOTS FYBER", "CODE");
    		
    		loadMoneyOfferWall();
    		
    	} 
    	
    }
    
    public static native void completeOfferWall(int _coin);
    
    
    /**
     * Asks SponsorPay for the coins earned since the last request and forwards a non-zero delta to
     * completeOfferWall on the GL thread; error responses produce no native call.
     */
    public void loadMoneyOfferWall() {
    	
    	SPCurrencyServerListener requestListener = new SPCurrencyServerListener() {
    	@Override
	public void onSPCurrencyServerError(SPCurrencyServerErrorResponse error) 
		{
	
	
		} 
	@Override
	public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response) 
		{
			
		final int _coin = (int) response.getDeltaOfCoins();
	
	
		
		if (_coin != 0) {
		
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
	            @Override
	            public void run() {
	            	
	            	completeOfferWall(_coin);
	            	
	            }
	        });
		
		}
	
		}
};
SponsorPayPublisher.requestNewCoins(getApplicationContext(), requestListener);	
    	
    	
    }
    
    /**
     * Schedules the reminder notification bonus_time seconds from now, only on Jelly Bean or later
     * and only when bonus_time is above 100; 3600 becomes a delay of 3,600,000 ms. The product is
     * an int, so bonus_time must stay below 2,147,484.
     */
    public void pushLocal(int bonus_time) {
    	
    	
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		    	if (bonus_time > 100) {
		  	  scheduleNotification(getNotification(getString(R.string.Notification_text)), (bonus_time * 1000), 1);
		    	}
		     }
	    	
	}
	
	/**
	 * Wraps the notification in a broadcast to NotificationPublisher and sets an alarm delay
	 * milliseconds ahead on the elapsed-realtime clock, which keeps counting during sleep and
	 * wakes the device. Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on
	 * every call, so each call replaces the earlier alarm instead of adding one.
	 */
	private void scheduleNotification(Notification notification, int delay, int n_id) {

	    Intent notificationIntent = new Intent(this, NotificationPublisher.class);
	    notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, n_id);
	    notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	    long futureInMillis = SystemClock.elapsedRealtime() + delay;
	    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
	}

	/**
	 * Builds a notification titled with the app name that opens Slots when tapped and dismisses
	 * itself; FLAG_ONE_SHOT lets the content intent be used once. Notification.Builder.build needs
	 * API 16, which pushLocal checks before calling.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification getNotification(String content) {
	    Intent notificationIntent = new Intent(getContext(), Slots.class);
	    Notification.Builder builder = new Notification.Builder(this);
	    builder.setContentTitle(getString(R.string.app_name));
	    builder.setContentText(content);
	    builder.setSmallIcon(R.drawable.icon);
	    builder.setDefaults(Notification.DEFAULT_ALL);
	    builder.setContentIntent(PendingIntent.getActivity(getContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT));
	    builder.setAutoCancel(true);
	    
	    return builder.build();
	}

    
    /**
     * Natives called from Java: startTimer from onCreate, setParseUserId with the device id,
     * iSopenBanner with the version and banner flags, and getProVERSION, which selects the PRO
     * keys and settings throughout this class.
     */
    public static native void startTimer(Slots activity); 
    
    public static native void setParseUserId(String user);
    
    public static native void iSopenBanner(boolean b, boolean b2, boolean b3, int kol); 
    
    public static native boolean getProVERSION();
     
    }
