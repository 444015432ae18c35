/*
 * A GLSurfaceView that plays one recording through the native library. play() stops any current
 * stream and creates the audio engine and player on its first call only. It then sets a CPU flag
 * and starts either an address-based stream or a P2P stream. The renderer passes each frame and
 * resize to native code, and it dismisses the owning activity's loading dialog once a frame render
 * returns 1. The connection fields and node must be set before play() runs.
 */
package com.pritevio;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class REBufferView extends GLSurfaceView
{
	RecordActivity cnx;
	boolean _rendered = false;
	public String mUsr = "admin";
	public String mPwd = "admin";
	public int devPort;
	public String devIp;
	public String uid;
	public String uidpsd;
	boolean audioFlag = false;
	
	recordList node;
	int  highcpufreq;

	public REBufferView(Context c, AttributeSet attr)
	{
		super(c, attr);
		
		setRenderer(new MyRenderer());
		requestFocus();
		setFocusableInTouchMode(true);
	}
	
	public void play()
	{
		loadLib.stopPlay();
		// audioFlag is never cleared here, so a later play() reuses the engine created the first
		// time, even after stop() has called audioShutdown().
		if(!audioFlag)
		{
			audioFlag = true;
			loadLib.createEngine();
			loadLib.createBufferQueueAudioPlayer();
		}
		
		// A reading of 800000 or more gives flag 1, and any lower reading gives 0. A non-numeric
		// reading makes Integer.parseInt throw NumberFormatException.
		if( Integer.parseInt(CpuInfo.getCurCpuFreq()) >= 800000)
			highcpufreq = 1;
		else
			highcpufreq = 0;
		   				
		Log.e("gyl", node.name+"  "+node.cnxWid+"  "+node.cnxHei);
		// An empty devIp selects P2P with uid and uidpsd. A null devIp throws here.
		if(!devIp.equals(""))
			loadLib.play_remote(devIp,  mUsr, mPwd, node.name, node.cnxWid, node.cnxHei, devPort, highcpufreq);
		else
			loadLib.play_remoteP2P(uid, uidpsd, node.name, node.cnxWid, node.cnxHei, highcpufreq);
	}
	
	public void stop()
	{
		loadLib.audioShutdown();
		loadLib.stopPlay();
	}
	
	class MyRenderer implements Renderer
	{
		public void onDrawFrame(GL10 gl)
		{
			int ret = loadLib.native_gl_render();
			
			Log.e("gyl", "render:"+ret);
			// Only a render result of 1, while the activity's showDialog is true, dismisses the
			// dialog.
			if( (1 == ret) && cnx.showDialog){

				cnx.lod.dismiss();
			}
		}

		public void onSurfaceChanged(GL10 gl, int w, int h)
		{
			loadLib.native_gl_resize(w,h);

			Log.e("gyl", "resize");
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig c)
		{

		}
	}
}
