/*
 * GLSurfaceView that draws video through native loadLib calls and starts or stops its audio. The
 * constructor installs MyRenderer, which renders each frame with loadLib.native_gl_render on the
 * GL thread. play resets playback and builds the audio engine, player and recorder; stop shuts
 * audio down and stops playback. cnx must be set before rendering first returns 1.
 */
package com.pritevio;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GlBufferView extends GLSurfaceView{
	
	
	public SouthIpcamActivity cnx;
	public String devIp;
	public int devPort;
	public String mUsr = "admin" ,mPwd = "admin";
	public String uid,uidpsd;
	int highcpufreq;

	public GlBufferView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(new MyRenderer());
		requestFocus();
		setFocusableInTouchMode(true);
	}
	
	public void play(){
		loadLib.stopPlay();
		loadLib.createEngine();
		loadLib.createBufferQueueAudioPlayer();
		loadLib.createAudioRecorder();
		// The current CPU frequency string is compared as a number against 800000, the threshold
		// the comment calls 800M.
		if(Integer.parseInt(CpuInfo.getCurCpuFreq())>=800000){
			highcpufreq = 1; //800M以上
		}else{
			highcpufreq = 0; //800M以下
		}
	}
	
	public void stop(){
		loadLib.audioShutdown();
		loadLib.stopPlay();
	}
	
	class MyRenderer implements GLSurfaceView.Renderer{

		@Override
		public void onDrawFrame(GL10 gl) {
			int ret;
			
			ret = loadLib.native_gl_render();
			Log.e("gyl", "render:"+ret);
			// A return of 1 dismisses the owner's lod dialog, but only while showDialog is true.
			if(1==ret &&cnx.showDialog)cnx.lod.dismiss();
			
			
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			loadLib.native_gl_resize(w, h);
			Log.e("gyl", "resize");
			
		}

		@Override
		public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
			
		}
		
		
	}
	
}
