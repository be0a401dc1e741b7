/*
 * Bridges a Unity game to the MM purchase SDK: the Unity_ calls post Message objects to a Handler
 * on the activity's main looper, which runs SDK init, ordering and cache clearing there.
 * Unity_Init must come first, since it creates that handler. The SDK answers through the listener
 * callbacks: onInitFinish enables ordering, and onBillingFinish sends the outcome to Unity as a
 * query-style string.
 */
package com.dorrirel.grumpyreaper.mm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class PayWrapper_mm implements OnPurchaseListener {

	
	/**
	 * 此处填上申请的LEASESID和key
	 */
	
	static final int MsgType_Instance=1000;
	/**
	 * Message.what values the handler switches on; any other value passes through the switch with
	 * no action.
	 */
	static final int MsgType_Init=1001;
	static final int MsgType_Order=1002;
	static final int MsgType_ClearCache=1003;

	private static final String TAG = "UnisocialPlugin";
	
	/**
	 * Set only by onInitFinish on code 100; both Order overloads do nothing while it is false, so
	 * orders handled before initialisation finishes are dropped without a callback.
	 */
	boolean		mOrderable=false;
	Purchase 	mPur;
	Context 		mContext;
	
	Handler handler;

    /// 游戏ID
	private String APPID = "YOUR_APP_ID";

	/// key
	private  String APPKEY = "YOUR_APP_KEY";

 	/// 此处为计费点代码
	private String LEASE_PAYCODE = "YOUR_PAYCODE";


    public void Init( String appid,String appkey)
    {
    	APPID=appid;
    	APPKEY=appkey;
    	Init();
    }

    void Init()
    {
    	mPur=Purchase.getInstance();
        
        /// 初始化 清理下缓存
    	mPur.clearCache( mContext );
		
		// setAppInfo and init sit in separate try blocks, so a failure in the first is printed and
		// init is still attempted; neither failure is reported to Unity.
		try {

			mPur.setAppInfo(APPID, APPKEY);

		} catch (Exception e) {
			e.printStackTrace();
		}


		try {
			mPur.init(mContext, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void Unity_Init(String appid,String appkey)
    {
    	 mContext = UnityPlayer.currentActivity;
    	 Log.i(TAG, "---------------- Unity_Init ---------------" );

    	 // Bound to the activity's main looper, so every handled message runs on the UI thread
    	 // whichever thread called the Unity_ method.
    	 handler=new Handler(mContext.getMainLooper())
    	    {
    	        	@Override
    	  	      	public void handleMessage(Message msg)
    	  	      	{
    	  	      	

    	  		      switch (msg.what)
    		  	      {
    		  	        case MsgType_Init:
    		  	          Init();
    		  	          break;
    		  	        case MsgType_Order:
    		  	          Order(msg.arg1);
    		  	          break;
    		  	        case MsgType_ClearCache:
    		  	          // mPur is assigned only in Init, so this case relies on MsgType_Init
    		  	          // having been handled first.
    		  	          mPur.clearCache(mContext);
    		  	          break;
    		  	      }

    	  		 super.handleMessage(msg);   
    	  	      	}
    	    };
    	 	
    	    APPID=appid;
        	APPKEY=appkey;
	 	
    	    Message msg = new Message();
    	    msg.what = MsgType_Init;
    	    if (handler != null) {
    	      handler.sendMessage(msg);
    	    }
    	    else {
    	    	 Log.i(TAG, "---------------- handler null ---------------" );
    	    }

    }

    // 调用支付接口 请按需提供参数
    public void Unity_Order(  String str_paycode , String str_orderid )
    {
 		// The pay code travels through this field, not the message; Order(int) reads whatever
 		// LEASE_PAYCODE holds when the message is handled.
 		LEASE_PAYCODE = str_paycode ;
 		int payment_id = 1;

        Message msg = new Message();
	      msg.what = MsgType_Order;
	      msg.arg1 = payment_id;
	      if (handler != null) {
		      handler.sendMessage(msg);
		    }
	      else {
	    	  Log.i(TAG, "---------------- handler null ---------------" );
	      }
    }
    
    public void Unity_Order( int payment_id)
    {
         Message msg = new Message();
	      msg.what = MsgType_Order;
	      msg.arg1 = payment_id;
	      if (handler != null) {
		      handler.sendMessage(msg);
		    }
	      else {
	    	  Log.i(TAG, "---------------- handler null ---------------" );
	      }
    }
    
    public void Unity_ClearCache( )
    {
    	Message msg = new Message();
	      msg.what = MsgType_ClearCache;
	      if (handler != null) {
		      handler.sendMessage(msg);
		    }
	      else {
	    	  Log.i(TAG, "---------------- handler null ---------------" );
	      }
    }


   /**
     * 调用支付接口
     */
    public void Order( String paycode ,String orderid )
    {
    	
    	
    	if(mOrderable)
    	{
       
    		// Prepares a looper on the calling thread and then blocks in Looper.loop after
    		// ordering, so this overload does not return until that looper quits.
    		Looper.prepare();
    		 
    		mPur.order(mContext,paycode, this);
    		Looper.loop();
    	}

    }

    void Order(int payment_id)
    {

    	if(mOrderable)
    	{
	        		mPur.order(mContext,LEASE_PAYCODE, this);
    	}

    }


	 /*mm sdk*/                                                                                                                                               

	@Override
	public void
	onAfterApply()
	{
	}
	
	@Override
	public void
	onAfterDownload()
	{
	}
	
	@Override
	public void
	onBeforeApply()
	{
	}
	
	@Override
	public void
	onBeforeDownload()
	{
	}

    /**
     * Logs every entry of info, then builds the result string, e.g. code 104 with OrderId A,
     * Paycode P, TradeID T gives tradeID=T&paycode=P&orderID=A&result=1&code=104.
     */
    @Override
    public void
    onBillingFinish(int code, HashMap info)
    {
    	
    	Log.i(TAG, "---------------- onBillingFinish onBillingFinish ---------------" );
  
	    if (info != null){

		    Iterator it = info.entrySet().iterator();    

		    while (it.hasNext()){      

		        Map.Entry entry = (Map.Entry) it.next();      

		        Log.i(TAG, "key:" + entry.getKey() + " value:" + entry.getValue() );      

		    }    
	    }
        
        boolean result=false;
    	// These empty defaults remain only when info is null; a present map missing a key yields
    	// null, which String.format prints as the text null.
    	String orderID="";
	    String paycode="";
	    String tradeID="";
	    
	    if (info != null){
	    
		    orderID = (String)info.get("OrderId");
		    paycode = (String)info.get("Paycode");
		    tradeID = (String)info.get("TradeID");
	    
	    }
    	
		// Only codes 102 and 104 map to result=1; every other code gives 0, and the raw code is
		// still sent.
		if(code==102||code==104){
		
			result=true;
		}
 
		String message = String.format("tradeID=%s&paycode=%s&orderID=%s&result=%d&code=%d",tradeID,paycode,orderID,result?1:0,code);
		
		Log.i(TAG, "---------------- result  ---------------" +message );
		
		 UnityPlayer.UnitySendMessage("UnisocialNativeBinding", "MMIapHandler", message);

    }
    
	@Override
	public void
	onInitFinish(int code)
	{
		// Any other code leaves mOrderable false, and nothing here retries initialisation.
		if(code==100)
		{
			// 初始化成功
			mOrderable=true;
		}
		
	}
	
    @Override
    public void
    onQueryFinish(int code, HashMap info) 
    {
    }

    @Override
    public void
    onUnsubscribeFinish(int code)
    {
    }
    
}
