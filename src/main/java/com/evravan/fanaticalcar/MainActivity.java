/*
 * Hosts the game player and connects it to Android and ad services. Its public methods either
 * answer directly from fields and Platform queries, or post a message to MyHandler, which does the
 * UI work on the main thread. Results go back to the Unity side through UnitySendMessage to an
 * object named Platform. onCreate must run first: it loads the ad-free and notification flags from
 * shared preferences and sets up server time, the purchase helper, the loading overlay and Unity
 * Ads. Lifecycle callbacks are forwarded to Platform, and every pause reschedules the reminder
 * notifications through MyReceiver.
 */
package com.evravan.fanaticalcar;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.doodlemobile.gamecenter.fullscreen.Resources;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity registers itself as the Unity Ads listener, so the onUnityAds methods below receive
 * ad readiness, start, finish and error events.
 */
public class MainActivity extends UnityPlayerActivityNew implements IUnityAdsListener {

	/**
	 * Read from preferences in onCreate and changed only by setAdsFree. While it is true, the
	 * feature view and small fullscreen show requests are not posted, and
	 * internalIsFulScreenSmallReady reports false.
	 */
	private boolean adsFree;
    private PurchaseHelper purchaseHelper;
    /**
     * A single preferences file, named adsFree, holds both the adsFree key and the notification
     * key.
     */
    private SharedPreferences prefs;

	/**
	 * Message codes 0 to 10 for MyHandler. MSG_CALL_BILLING, declared further down, uses the same
	 * switch and lies far outside this range, so the codes cannot collide.
	 */
	private final int HANDLER_RATING = 0;
    private final int HANDLER_FEATURE_VIEW_SHOW = 1;
    private final int HANDLER_FEATURE_VIEW_HIDE = 2;
    private final int HANDLER_FAKE_LOADING_HIDE = 3;
    private final int HANDLER_MOREGAMES = 4;
    private final int HANDLER_FULL_SCREEN_SMALL_SHOW = 5;
    private final int HANDLER_FULL_SCREEN_SMALLEXIT_SHOW = 6;
    private final int HANDLER_FULL_SCREEN_SMALL_HIDE = 7;
    private final int HANDLER_BILLING_CREATE = 8;
    private final int HANDLER_SHOW_TOAST_LONG = 9;
    private final int HANDLER_SHOW_TOAST_SHORT = 10;
    /**
     * Created while the activity is constructed, so it binds to the main thread's looper. Every
     * case therefore runs on the UI thread, whatever thread posted the message.
     */
    private MyHandler myHandler = new MyHandler();
    private class MyHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
    // One try block wraps the whole switch, so an exception in any case is printed and that
    // message is dropped instead of crashing the app.
    try {
            switch (msg.what) {
                case HANDLER_RATING:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String url = "market://details?id=" + getPackageName();
                    intent.setData(Uri.parse(url));
                    // If no app can handle the market URI, startActivity throws and the user sees
                    // a toast instead.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(MainActivity.this, "Market Not Work", Toast.LENGTH_LONG).show();
                    }
                    break;
                case HANDLER_FEATURE_VIEW_SHOW:
                    LogUtils.out("show feature view!");
                    // Each Platform case checks Platform.getActivity() first, so requests that
                    // arrive while it is null are dropped without notice. The numeric codes are
                    // passed to Platform's handler unchanged.
                    if (Platform.getActivity() != null)
                        Platform.getHandler(MainActivity.this).sendMessage(Message.obtain(Platform.getHandler(MainActivity.this), 5, Var.FEATURE_VIEW_RECT_BOTTOM_CENTER));
                    break;
                case HANDLER_FEATURE_VIEW_HIDE:
                    if (Platform.getActivity() != null)
                        Platform.getHandler(MainActivity.this).sendEmptyMessage(6);
                    break;
                case HANDLER_FAKE_LOADING_HIDE:
                    fakeLoading.setVisibility(View.GONE);
                    break;
                case HANDLER_MOREGAMES:
                    if (Platform.getActivity() != null)
                        Platform.getHandler(MainActivity.this).sendEmptyMessage(2);
                    break;
                case HANDLER_FULL_SCREEN_SMALL_SHOW:
                    if (Platform.getActivity() != null)
                        Platform.getHandler(MainActivity.this).sendEmptyMessage(9);
                    break;
                case HANDLER_FULL_SCREEN_SMALLEXIT_SHOW:
                    LogUtils.out("show full screen small exit!");
                    if (Platform.getActivity() != null)
                    {
                        // The true flag travels as the message object to Platform's handler.
                        Message xmsg = Platform.getHandler(MainActivity.this).obtainMessage(17, true);
                        Platform.getHandler(MainActivity.this).sendMessage(xmsg);
                    }
                    break;
                case HANDLER_FULL_SCREEN_SMALL_HIDE:
                    LogUtils.out("hide full screen small");
                    if (Platform.getActivity() != null)
                        Platform.getHandler(MainActivity.this).sendEmptyMessage(16);
                    break;
                case HANDLER_BILLING_CREATE:
                    LogUtils.out("handler billing create");
                    // Relies on internalCreateBilling having stored coinSkus before it posted this
                    // message.
                    purchaseHelper.createBilling();
                    break;
                case HANDLER_SHOW_TOAST_LONG:
                    // Toast requests with a null string are ignored.
                    if (msg.obj != null) {
                        Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                case HANDLER_SHOW_TOAST_SHORT:
                    if (msg.obj != null) {
                        Toast.makeText(MainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The SKU string travels in msg.obj, set by internalBilling. This is the last
                // case, so it needs no break.
                case MSG_CALL_BILLING:
                    purchaseHelper.callBilling((String) msg.obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }

	/**
	 * Loading overlay from the main layout; it is hidden only through HANDLER_FAKE_LOADING_HIDE.
	 */
	private RelativeLayout fakeLoading;
	/**
	 * Wall-clock deadline in milliseconds, five seconds after onCreate; internalGetTimeLeft counts
	 * down to it.
	 */
	private long endLoadingTime;
	
	/**
	 * Holds FROYO until onCreate replaces it with the device SDK level. The Unity Ads paths
	 * compare it with GINGERBREAD.
	 */
	private int API_LEVEL = Build.VERSION_CODES.FROYO;
	
	/**
	 * Available memory in MiB, taken during onCreate; it stays 0 if the lookup fails.
	 */
	private long phoneMemory = 0;

	private boolean isNotificationOn = true;
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		try {
			// Read before super.onCreate. A failure is only logged, so startup continues.
			phoneMemory = _GetPhoneMemory(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			API_LEVEL = Build.VERSION.SDK_INT;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onCreate(savedInstanceState);
		
		try {
		
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Var.CheckIds(this);
		
		prefs = getSharedPreferences("adsFree", MODE_PRIVATE);
	    // With no stored values, the app starts with ads on and notifications enabled.
	    adsFree = prefs.getBoolean("adsFree", false);
	    isNotificationOn = prefs.getBoolean("notification", true);

		Platform.setFull_Admob_ID("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		Platform.onCreate(this, true, true);
		// Both branches leave serverTime in seconds. When server time is used, the listener fills
		// it in later as server seconds plus the local time-zone offset, so it keeps its earlier
		// value until the callback arrives. Otherwise it is the device time at startup.
		if (Var.isUsingServerTime) {
            Platform.setGetServerTimeListener(new Resources.GetServerTimeListener() {
                @Override
                public void onServerTimeRecived(long servertime) {
                    DGlobalPrefences.serverTime = servertime + DGlobalPrefences.GetTimeZoneOffsetSecond();
                    // Splits the value into whole days and seconds into the day: a value of
                    // 1000000 logs day 11 and 49600 seconds.
                    LogUtils.out("--servertime: " + DGlobalPrefences.serverTime / 86400 + "  " + DGlobalPrefences.serverTime % 86400);
                }
            });
        } else {
            DGlobalPrefences.serverTime = System.currentTimeMillis() / 1000 ;
        }
		// When Platform closes either fullscreen ad by itself, the game is told to hide its side
		// too.
		Platform.setFullScreenCloseListener(new Resources.FullScreenCloseListener() {
            @Override
            public void onFullSCreenClosed() {
                LogUtils.out("doodle platform full screen closed!");
                UnityPlayer.UnitySendMessage("Platform", "HideFullScreenSmallFromAndroid", "");
            }
        });
        Platform.setAdmobFullCloseListener(new Resources.AdmobFullCloseListener() {
            @Override
            public void onAdmobFullClosed() {
                LogUtils.out("doodle platform Admob full screen closed!");
                UnityPlayer.UnitySendMessage("Platform", "HideAdmobFullScreenSmallFromAndroid", "");
            }
        });

        View mainLayout = getLayoutInflater().inflate(R.layout.main, null);
        // addContentView layers the layout over the content the parent has already set, filling
        // the screen.
        addContentView(mainLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        fakeLoading = findViewById(R.id.fake_loading);

        endLoadingTime = System.currentTimeMillis() + 5000;

        // Must exist before any billing message is handled, because both billing cases call into
        // it.
        purchaseHelper = new PurchaseHelper(this);
        
        try {
			API_LEVEL = Build.VERSION.SDK_INT;
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        Log.w("tag", "==== UnityAds onCreate initialize111: " + API_LEVEL);
		// Unity Ads is set up only on API 9 and above. IsUnityAdsReady uses the same check, so on
		// older devices it always reports false.
		if (API_LEVEL >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				 UnityAds.initialize (this, "YOUR_UNITY_GAME_ID", this);
				 UnityAds.setListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the purchaseHelper for handling
        if (!purchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Platform.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Platform.onPause();
		// Each pause cancels and reschedules the reminder alarms, so their days count from the
		// moment the user left.
		setNotificationAlarm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Platform.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Platform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Platform.onDestroy();
        purchaseHelper.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first closes a small fullscreen ad that is showing and tells the game. Returning
        // true consumes the key, so the activity is not finished. Any other key, or back with no
        // ad showing, gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && internalIsFullScreenSmallShowing()) {
            internalHideFullScreenSmall();
            UnityPlayer.UnitySendMessage("Platform", "HideFullScreenSmallFromAndroid", "");
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
	public void onUnityAdsReady(String zoneId) {
		Log.w("tag", "UnityAds onUnityAdsReady" + zoneId);
        try {
            // The zone ID is passed as the message argument; a send failure is only printed.
            UnityPlayer.UnitySendMessage("Platform", "UnityAdsIsReadyCallBack", zoneId);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	@Override
	public void onUnityAdsStart(String zoneId) {
		Log.w("tag", "onUnityAdsStart" + zoneId);
	}
	@Override
	public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
		Log.w("tag", "UnityAds onUnityAdsFinish callback");
		// Only a completed view triggers the reward callback; skipped or failed views are only
		// logged.
		if(result == UnityAds.FinishState.COMPLETED){
            try {
                UnityPlayer.UnitySendMessage("Platform", "UnityAdsCallBack", zoneId);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}else{
			Log.w("tag", "unity ads finish state error: " + zoneId + " finishState= " + result);
		}
	}
	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
		Log.w("tag", "onUnityAdsError" + error + message);
	}
	
	/**
	 * Billing request code handled by MyHandler; the message object must be the SKU string.
	 */
	public static final int MSG_CALL_BILLING = 100001;
	
	////////////////////////////////////////!!internal func!!//////////////////////////////////////////
    public void internalCreateBilling(String sku) {
        // Expects SKUs joined by '#': coin1#coin2#coin3 yields three entries. split drops trailing
        // empty parts, but an empty middle part, as in a##b, stays. The array is stored before the
        // message is posted, so createBilling sees it.
        purchaseHelper.coinSkus = sku.split("#");
        Log.w("tag", "internalCreateBillingCalled, parameter=" + sku);
        for (int i = 0; i < purchaseHelper.coinSkus.length; i++)
            Log.w("tag", "coin sku item:" + purchaseHelper.coinSkus[i]);
        myHandler.sendEmptyMessage(HANDLER_BILLING_CREATE);
    }

    public void internalBilling(String str) {
        // Posting the request makes callBilling run on the main thread.
        myHandler.sendMessage(myHandler.obtainMessage(MSG_CALL_BILLING, str));
    }

    public void internalShowFeatureView() {
        Log.i("tag", " adsFree=" + adsFree);
        if (!adsFree)
            myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_SHOW);
    }

    public void internalHideFeatureView() {
        myHandler.sendEmptyMessage(HANDLER_FEATURE_VIEW_HIDE);
    }

    /**
     * Ad-free users always get false, whatever Platform reports.
     */
    public boolean internalIsFulScreenSmallReady() {
        Log.i("tag", " adsFree=" + adsFree);
        if (adsFree)
            return false;
        return Platform.isFullScreenSmallIsReady();
    }

    public boolean internalIsFullScreenSmallShowing() {
        return Platform.isFullScreenSmallShowing();
    }

    public void internalShowFullScreenExitSmall() {
        Log.i("tag", " adsFree=" + adsFree);
        if (!adsFree)
            myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALLEXIT_SHOW);
    }

    public void internalShowFullScreenSmall() {
        Log.i("tag", " adsFree=" + adsFree);
        if (!adsFree)
            myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_SHOW);
    }

    public void internalHideFullScreenSmall() {
        myHandler.sendEmptyMessage(HANDLER_FULL_SCREEN_SMALL_HIDE);
    }

    public boolean internalIsAdsFree() {
        return adsFree;
    }

    /**
     * Returns -1 once the ad is ready; otherwise it returns the milliseconds left until the
     * five-second deadline. Two seconds after onCreate this is about 3000, and after the deadline
     * it turns negative.
     */
    public long internalGetTimeLeft() {
        if (Platform.isFullScreenSmallIsReady())
            return -1;
        else
            return endLoadingTime - System.currentTimeMillis();
    }

    public void internalHideFakeLoading() {
        Log.i("tag", "internalHideFakeLoading");
        myHandler.sendEmptyMessage(HANDLER_FAKE_LOADING_HIDE);
    }

    /**
     * A value in seconds, set in onCreate or by the server time listener.
     */
    public long internalGetServerTime() {

        Log.i("tag", " get server time:" + DGlobalPrefences.serverTime);

        return DGlobalPrefences.serverTime;
    }

    public void internalMoreGames() {
        myHandler.sendEmptyMessage(HANDLER_MOREGAMES);
    }

    public void internalRating() {
        Log.i("tag", " rating game");
        myHandler.sendEmptyMessage(HANDLER_RATING);
    }

    public void flurryLogEvent(String key) {
    }

    public void flurryLogEventMap(String key, String tagid, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(tagid, value);
    }

    /**
     * The bonus day count is derived from serverTime, so its result follows whichever time source
     * onCreate chose.
     */
    public int internalGetBonusCount() {
        return DGlobalPrefences.GetBonusDayCount(DGlobalPrefences.serverTime);
    }

    public int internalGetBonusAlreadyGet() {
        return DGlobalPrefences.GetBonusAlreadyGet();
    }

    public void internalSetBonusCount() {
        DGlobalPrefences.SetBonusDay(DGlobalPrefences.serverTime);
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Runs on the UI thread. A null or empty path, or a path that is not an existing file, falls
     * back to a text share; otherwise the file is shared as a PNG image.
     */
    public void shareImage(final String path , final String msg, final int nTotalPlayTime) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                boolean bShareText = false;
                Intent intent = new Intent(
                        Intent.ACTION_SEND);
                if (path == null || path.equals("")){
                    bShareText = true;
                }
                else{
                    File file = new File(path);
                    if (file == null || !file.exists() || !file.isFile()){
                        bShareText = true;
                    }
                }

                if (bShareText) {
                    intent.setType("text/plain");
                    // The text share holds msg, then the app name in quotes, with nTotalPlayTime
                    // given as the best score and a store link for this package.
                    intent.putExtra(
                            Intent.EXTRA_TEXT, msg+"\"" + getString(R.string.app_name) + "\" This game is so AWESOME！My best score is " +
                                    nTotalPlayTime
                                    + ",come and beat me now！Download from Google Play! https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dshare");
                }else {
                    intent.setType("image/png");
                    // FileProvider.getUriForFile needs a provider registered under the package
                    // name plus .fileprovider, and a file inside that provider's configured paths;
                    // otherwise it throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", new File(path));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }

                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name));
                // The read grant lets the chosen app open the content URI. Both kinds of share go
                // through a chooser.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                MainActivity.this.startActivity(Intent.createChooser(intent,
                        "Share image using"));
            }
        });
    }

    public void showToastLong(final String toastString) {
        try {
            // Posting through the handler lets callers on any thread show a toast; the handler
            // skips a null string.
            myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_LONG, toastString));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastShort(String toastString) {
        try {
            myHandler.sendMessage(myHandler.obtainMessage(HANDLER_SHOW_TOAST_SHORT, toastString));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	public void ShowRewardVideoUnityAds() {
		Log.w("tag", "show UnityAds video unity ads!");
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// When no ad is ready, nothing is shown and no callback follows.
					if(UnityAds.isReady()){
						UnityAds.show(MainActivity.this);
				    }
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Returns false below API 9, when no ad is ready, or if the check throws.
	 */
	public boolean IsUnityAdsReady() {
		boolean bResult = false;
		try {
			if (API_LEVEL >= Build.VERSION_CODES.GINGERBREAD) 
				bResult = UnityAds.isReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
	public int getAPILevel() {
		return API_LEVEL;
	}
	
	public long getPhoneMemory() {
		return phoneMemory;
	}
	
	public boolean isNotificationOn() {
		return isNotificationOn;
	}
	
	/**
	 * Turning notifications off cancels pending alarms and shown notifications at once. Turning
	 * them on schedules nothing until the next setNotificationAlarm, which onPause calls. The
	 * choice is committed synchronously under the notification key.
	 */
	public void setNotificationStatus(boolean status) {
		isNotificationOn = status;
		if(!isNotificationOn) {
			MyReceiver.cancelAll(this);
		}
		
		try {
			prefs.edit().putBoolean("notification", status).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setNotificationAlarm() {
		// Cancels first, so no alarm from an earlier schedule survives when notifications are off.
		// When they are on, add then sets a fresh schedule counted from now.
		MyReceiver.cancelAll(this);
		if (isNotificationOn) {
			MyReceiver.add(this);
		}
	}
	
	public long _GetPhoneMemory(Context c) {
		long result = 0;
		try {
			ActivityManager am = (ActivityManager) c   
			        .getSystemService(Context.ACTIVITY_SERVICE);  
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
			am.getMemoryInfo(mi);  
			// Shifting right by 20 turns bytes into MiB: 3221225472 bytes gives 3072.
			result =  (mi.availMem >> 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns false when there is no active network, when it is not connected, or if the lookup
	 * throws.
	 */
	public boolean CheckNetworkAccess() {
		boolean result = false;
		try {
			ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info =  mConnectivity.getActiveNetworkInfo(); 
	        if (info != null ) 
	        	result = info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
	}
	
	public void setAdsFree(boolean adsFree) {
	    // Writes to preferences only when the value actually changes.
	    if (this.adsFree != adsFree) {
	        this.adsFree = adsFree;
            try {
                prefs.edit().putBoolean("adsFree", adsFree).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
