/*
 * Connects to the Play Store billing service, fetches product details for two sku lists, and
 * reports prices and purchase results back to the game engine. init must run first to set the
 * context and package name; loadInApp then binds the service, and on connection loadPrices queries
 * both lists and queues completeLoadInApp on the GL thread. buyInApp asks the service for a buy
 * intent and hands the PendingIntent to the Slots activity. handleActivityResult and restoreInApp
 * report each owned sku through completeBuyInApp and consume every sku not in skuList_box_2.
 * mService and skuList_box_2 are the state these paths share.
 */
package dratanex.slots.millionair;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppHelper extends Activity{
	
	Slots mSlots;
	Context mContext;

	String codeInApp;
	String packageName;
	/**
	 * Null until onServiceConnected runs and set back to null on disconnect; buyInApp checks it,
	 * but restoreInApp and handleActivityResult call it directly, so they need a live connection.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Filled only by loadPrices, so restoreInApp and handleActivityResult need loadPrices to have
	 * run before they look up box skus here.
	 */
	ArrayList<String> skuList_box_2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public InAppHelper() {
	}

	public void init(Context _context, Slots act){
		mContext = _context;
		mSlots = act;

		// Sent unchanged as the last argument of every getBuyIntent call.
		codeInApp = "MillionClubKisliyCodeInAPP123";
		packageName = mContext.getPackageName();
	}
	
	public void loadInApp() throws RemoteException {
		// Prices are fetched as soon as the binding completes, so callers never query prices
		// themselves; a disconnect only clears mService.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				loadPrices();
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package limits the bind to the Play Store app instead of any service that
		// answers this action.
		serviceIntent.setPackage("com.android.vending");
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	private void loadPrices() {
		ArrayList<String> skuList = new ArrayList<String>();
		// These four coin skus are the only ones whose prices getInAppDetails writes into the
		// result string.
		skuList.add("12000");skuList.add("36000");skuList.add("252000");skuList.add("2400000");
		skuList.add("silver_wheel");skuList.add("gold_wheel");skuList.add("platinum_wheel");
		

		ArrayList<String> skuList_box = new ArrayList<String>();
		skuList_box.add("sweet_life");
		skuList_box.add("garage");
		skuList_box.add("fairy_cocktail");
		skuList_box.add("resident");
		skuList_box.add("lucky_drink");
		skuList_box.add("crazy_monkey");
		skuList_box.add("fruit_coctail_2");
		skuList_box.add("rock_climber");
		skuList_box.add("pirate");
		skuList_box.add("crazy_monkey_2");
		skuList_box.add("chukcha");
		skuList_box.add("lucky_hunter");
		skuList_box.add("sweet_life_2");
		skuList_box.add("gnome");
		skuList_box.add("island");
		skuList_box.add("fairy_land_2");
		
		// The box skus are copied into the field so later purchase handling can tell box items
		// apart.
		skuList_box_2 = new ArrayList<String>();
		for (int i = 0; i < skuList_box.size(); i++)
			skuList_box_2.add(skuList_box.get(i));

		// The second query runs only if the first returns no "ERROR"; a failure in either reports
		// completeLoadInApp(0) and stores no prices.
		String finalPriceShop1 = getInAppDetails(skuList);
		if (!finalPriceShop1.equals("ERROR")) {
			
			String finalPriceShop2 = getInAppDetails(skuList_box);
			
			if (!finalPriceShop2.equals("ERROR")) {

				// For example "12000#$0.99%36000#$2.99%" followed by "sweet_life%garage%" gives
				// one string holding both lists, saved under one settings key.
				final String finalPriceShop = finalPriceShop1 + finalPriceShop2;
				
				// queueEvent runs the runnable on the Cocos2d-x GL thread, where the engine's
				// static Slots calls are made.
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeLoadInApp(1);
						
						Slots.setUserSettingString("ALL_inAppSettingsPrice", finalPriceShop); 
					}
				});
				
			}else{
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeLoadInApp(0);
					}
				});
			}			
		}else{
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					Slots.completeLoadInApp(0);
				}
			});
		}
	}
	
	/**
	 * Builds one string from the DETAILS_LIST entries in the order the service returns them, or
	 * "ERROR" on a non-zero RESPONSE_CODE, a RemoteException or bad JSON. An empty list yields "".
	 */
	private String getInAppDetails(ArrayList<String> skuList) {
		String finalPriceShop;
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		
		try {
			// Billing API version 3, querying one-time "inapp" products for this app's package.
			Bundle skuDetails = mService.getSkuDetails(3, packageName, "inapp", querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				finalPriceShop = "";
				for (String thisResponse : responseList) {
					JSONObject object = new JSONObject(thisResponse);
					String sku = object.getString("productId");
					String price = object.getString("price");
					// Coin skus become "sku#price%"; every other sku becomes "sku%" with no price.
					if (sku.equals("12000") || sku.equals("36000") || sku.equals("252000") || sku.equals("2400000")) {
						finalPriceShop += sku+"#"+price+"%";
					}else{
						finalPriceShop += sku+"%";
					}
				}
			}else{
			 	finalPriceShop = "ERROR";
			}
		} catch (RemoteException e) {
			finalPriceShop = "ERROR";
		} catch (JSONException e) {
			finalPriceShop = "ERROR";
		}	
		return finalPriceShop;
	}
	
	public void buyInApp(String _sku) {
		
		// With the test flag set, a purchase is reported as complete on the GL thread without
		// contacting the service.
		if (Slots.__TEST_INAPP) {
			final String _f = _sku;
			
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					Slots.completeBuyInApp(_sku);
				}
			});
			
		}else{
			Log.e("SLOTS INAPP BUY", _sku);

			// Each missing piece below is reported as "ERROR" to the engine so the game is not
			// left waiting for a result.
			if (mService == null) {
				Log.e("SLOTS INAPP", "mService == null");
				
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeBuyInApp("ERROR");
					}
				});
				
			}else if (mContext == null){
				Log.e("SLOTS INAPP", "mContext == null");

				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeBuyInApp("ERROR");
					}
				});
			}else{				
				Bundle buyIntentBundle = null;
				try {
					buyIntentBundle = mService.getBuyIntent(3, packageName, _sku, "inapp", codeInApp);
				} catch (RemoteException e1) {
					e1.printStackTrace();
					// A RemoteException here returns without queueing any result.
					return;
				}
				if (buyIntentBundle == null) {
					Log.e("SLOTS INAPP", "buyIntentBundle == null");

					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							Slots.completeBuyInApp("ERROR");
						}
					});
				}else{					
					// The PendingIntent is checked for both itself and its IntentSender before
					// mSlots.testInApp receives it.
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					if (pendingIntent == null) {
						Log.e("SLOTS INAPP", "pendingIntent == null");

						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							@Override
							public void run() {
								Slots.completeBuyInApp("ERROR");
							}
						});
					}else if (pendingIntent.getIntentSender() == null){
						Log.e("SLOTS INAPP", "getIntentSender() == null");

						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							@Override
							public void run() {
								Slots.completeBuyInApp("ERROR");
							}
						});
					}else{
						mSlots.testInApp(pendingIntent);
					}
				}				
			}			
		}
	}
	
	/**
	 * Passing false does nothing; true walks every owned purchase and reports each one again.
	 */
	public void restoreInApp(boolean restore) throws RemoteException {
		if (restore) {
			Log.e("SLOTS INAPP::","RESTORE");
			String continueToken = null;
			// Pages through owned items: the first call sends a null token, and the loop repeats
			// while the service returns a non-empty continuation token.
			do {
				Bundle ownedItems = mService.getPurchases(3, packageName, "inapp", continueToken);
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
	    
				// The data, signature and sku lists are read in parallel by the same index.
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					final String s = signatureList.get(i);
					final String sku = ownedSkus.get(i);

					Log.e("SLOTS INAPP::","RESTORE "+sku);

					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							Slots.completeBuyInApp(sku);							

						}
					});
					
					// box items stay owned; everything else is consumed
					boolean box = false;
					// Linear search of the box skus; setting j to the size stops the loop after
					// the first match.
					for (int j = 0; j < skuList_box_2.size(); j++) {
						String _id = skuList_box_2.get(j);
						if (sku.equals(_id)){
							box = true;
							j = skuList_box_2.size();
						} 
					}
					
					if (!box) {
						try {
							JSONObject jo = new JSONObject(purchaseData);
							// Takes the "token" field, falls back to "purchaseToken", and gives ""
							// when both are missing.
							int response_c = mService.consumePurchase(3, packageName, jo.optString("token", jo.optString("purchaseToken")));
							if (response_c == 0) {
								Log.e("SLOTS INAPP::","COMPLETE CONSUME");
							}else{
								Log.e("SLOTS INAPP::","ERROR CONSUME");
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continueToken));
			
			Log.e("SLOTS INAPP::","RESTORE END");
		}
	}
	
	
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with request code 1001 and a non-null intent are handled; all others are
		// ignored.
		if (requestCode == 1001 && data != null){
			int response = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Any result other than RESULT_OK is reported as "ERROR".
			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					
					final String sku = jo.getString("productId");
					// The sku is reported before consumption, so the game is told of the purchase
					// whether or not consuming later succeeds.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							Slots.completeBuyInApp(sku);							
						}
					});
					
					boolean box = false;
					for (int j = 0; j < skuList_box_2.size(); j++) {
						String _id = skuList_box_2.get(j);
						if (sku.equals(_id)){
							box = true;
							j = skuList_box_2.size();
						} 
					}
					
					// Non-box skus are consumed so they can be bought again; box skus stay owned.
					if (!box) {
						int response_c = mService.consumePurchase(3, packageName, jo.optString("token", jo.optString("purchaseToken")));
						if (response_c == 0) {
							Log.e("SLOTS INAPP::","COMPLETE CONSUME");
						}else{
							Log.e("SLOTS INAPP::","ERROR CONSUME");
						}
					}
				} catch (JSONException e) {
					// Purchase data that cannot be parsed is reported as "ERROR"; a
					// RemoteException from consuming is only printed.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							Slots.completeBuyInApp("ERROR");							
						}
					});
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						Slots.completeBuyInApp("ERROR");							
					}
				});
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only while a service is connected, because mService is null before connection
		// and after a disconnect.
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

}
