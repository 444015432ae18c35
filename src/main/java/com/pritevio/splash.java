/*
 * Shows a full-screen splash, creates the alarm folder under the SD root and logs the CPU
 * frequency and screen size. A timer then posts message 0 to IPCHandler, which opens DevList on
 * the main thread and finishes the splash. Pressing Back cancels the timer and finishes early.
 */
package com.pritevio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class splash extends Activity{
	Timer timer;
	int i=0;
	GetThread wait;
	boolean _fir = true;
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        //去掉TITLE  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        //设置全屏  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        //展示画面  
        setContentView(R.layout.splash);  
        FileSysOps.makeDir(FileSysOps.getSDRootPath() + "/alarm/");
        Log.e("gyl cpu",CpuInfo.getCurCpuFreq());
        WindowManager manager = getWindowManager();  
		Display display = manager.getDefaultDisplay();  
		int screenWidth = display.getWidth();  
		int screenHeight = display.getHeight();  
		Log.e("gyl", "wid is "+screenWidth+" hei is "+screenHeight);
		timer = new Timer();
		// The first run, after 1 ms, only clears _fir; the second, about 2000 ms later, cancels
		// the timer and posts, giving a delay of about two seconds.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(_fir)
					_fir = false;
				else
				{
					Log.e("gyl", "1111111");
					timer.cancel();
					// This runs on the timer thread; the Handler delivers the message to the main
					// thread, where startActivity is called.
					ipc.got(0);
				}
			}
			
		}, 1, 2000);
    }  
    
    
    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper.
     */
    public IPCHandler ipc = new IPCHandler(this);

    class GetThread extends Thread {  
    	public GetThread(splash splash) {
		}

		/**
		 * Sleeps one second and then posts the same message that the timer does.
		 */
		public void run() { 
    		try {  
    			sleep(1000);  
    		} catch (InterruptedException e) {  
    			e.printStackTrace();  
    		}  
    		ipc.got(0);
    	} 
    }  
    /** 
     * 进行页面跳转 
     *  
     */  
    class IPCHandler extends Handler {  
    	int length;
    	splash activity;
    	IPCHandler(splash activity) {  
    		this.activity = activity;  
    	}  

    	@Override  
    	public void handleMessage(Message msg) {  
    		super.handleMessage(msg);  
    		switch (msg.what) {  
    		case 0:{
    			
    			Intent intent = new Intent(splash.this,DevList.class);
    			startActivity(intent);
    			finish();
    		}
    		}  
    	}  
    	/**
    	 * length travels as the message's obj field; handleMessage reads only what.
    	 */
    	public void got(int length) {  
    		splash.this.ipc.sendMessage(Message.obtain(splash.this.ipc,   
    				0, length));  
    	}  
    }  
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent msg) {  
    	if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下  
    		Log.e("gyl", "finish");
    		timer.cancel();
    		finish();// 结束Activity&从栈中移除该Activity  
    	}  
    	// Returning false for every key leaves key handling to the system.
    	return false;  
    }
}
