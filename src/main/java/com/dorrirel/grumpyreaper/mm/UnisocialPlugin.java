/*
 * Gives Unity a singleton entry point for MM payments: init and purchase calls are forwarded to a
 * PayWrapper_mm created in the constructor. The constructor also looks up UnityPlayer's
 * currentActivity field and UnitySendMessage method by reflection, so the class needs no
 * compile-time Unity reference and falls back to logging or the stored _activity when a lookup
 * fails.
 */
package com.dorrirel.grumpyreaper.mm;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 移动MM支付
 *
 */
public class UnisocialPlugin
{
  private static final String TAG = "UnisocialPlugin";
  static private UnisocialPlugin _instance;
  static private final int THUMB_SIZE = 150;

  
  public Activity _activity;
  private Class _unityPlayerClass;
  private Field _unityPlayerActivityField;
  private Method _unitySendMessageMethod;
  
  private PayWrapper_mm payWrapperMM;
  


  /**
   * The three lookups share one try block: if the class or field is missing, the later lookups are
   * skipped and their fields stay null.
   */
  public UnisocialPlugin()
  {

    payWrapperMM=new PayWrapper_mm();
    
    try {
      _unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
      _unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
      _unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
    }
    catch (ClassNotFoundException e) {
      Log.i(TAG, "could not find UnityPlayer class: " + e.getMessage());
    }
    catch (NoSuchFieldException e) {
      Log.i(TAG, "could not find currentActivity field: " + e.getMessage());
    }
    catch (Exception e) {
      Log.i(TAG, "unknown exception occurred locating getActivity(): " + e.getMessage());
    }
  }

  /**
   * Lazily creates the instance on the first call and returns that same object afterwards.
   */
  static public UnisocialPlugin instance() { if (_instance == null)
      _instance = new UnisocialPlugin();

    return _instance;
  }

  public Activity getActivity()
  {
    if (this._unityPlayerActivityField != null) {
      try {
        // currentActivity is read as a static field, so the argument to get is ignored; on an
        // exception control falls through to _activity.
        return (Activity)this._unityPlayerActivityField.get(this._unityPlayerClass);
      } catch (Exception e) {
        Log.i(TAG, "error getting currentActivity: " + e.getMessage());
      }
    }

    return this._activity;
  }

  /**
   * Invokes the static UnitySendMessage through reflection; when the method was not found the call
   * is only logged and no message reaches Unity.
   */
  public void UnitySendMessage(String go, String m, String p) {
    if (this._unitySendMessageMethod != null)
      try {
        this._unitySendMessageMethod.invoke(null, go, m, p);
      } catch (IllegalArgumentException e) {
        Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
      } catch (IllegalAccessException e) {
        Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
      } catch (InvocationTargetException e) {
        Log.i(TAG, "could not find UnitySendMessage method: " + e.getMessage());
      }
    else
      Log.i(TAG, "UnitySendMessage: " + go + ", " + m + ", " + p);
  }
  
  /**
   * 传递初始化参数
   */
  public void Unity_Init(String appID,String appKey)
  {
  	if(payWrapperMM!=null)
  	{
  		payWrapperMM.Unity_Init(appID, appKey);
  	}
  	else
  	{
  		Log.i(TAG, "---------------- payWrapperMM null ---------------" );
  	}
  }
  
  public void Unity_purchase(String payCode,String orderId)
  {
		if(payWrapperMM!=null)
		{
			payWrapperMM.Unity_Order(payCode, orderId);
		}
		else
		{
			Log.i(TAG, "---------------- payWrapperMM null ---------------" );
		}
  }
  

}
