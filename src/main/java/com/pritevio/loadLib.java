/*
 * Static JNI bridge whose native libraries are loaded once, when the class initializes. Rendering,
 * audio, streaming, recording and device search all run in native code through these entry points.
 * A load failure is only printed, so the class still initializes, and the first call to an unbound
 * native method throws UnsatisfiedLinkError.
 */
package com.pritevio;

public class loadLib
{
	static
	{
		try
		{
			// The libraries share one try block, so if one fails to load, the ones after it are
			// not loaded.
			System.loadLibrary("IOTCAPIs");
			System.loadLibrary("AVAPIs");
			System.loadLibrary("ffvideo");
		}
		catch(UnsatisfiedLinkError e)
		{
			System.out.println("loadLibrary," + e.getMessage());
		}
	}
    
    /**
     * REBufferView calls this once per frame on the GL thread, and a return of 1 closes the
     * loading dialog.
     */
    public static native int	native_gl_render();
    public static native void	native_start(String ip, String usr, String pwd, int port, int cpuflag);
    public static native void	native_startP2P(String uid, String pwd, int cpuflag);
    
    public static native void	stopPlay();
    public static native void	createEngine();
	public static native void	createBufferQueueAudioPlayer();
	public static native void	disconnect();
	public static native void	audioShutdown();
	public static native int    get_Img(String uid, String pwd, String fileName, boolean capture);
	
	public static native void	native_gl_cond();
	public static native void   setconfig(int a, int b);
	public static native void	control(int a);
	public static native void 	setSlience(int silent); 
	public static native String getUrl(String uid, String pwd, String url);
	public static native void   record(String path);
	public static native void   capture(String path);
	public static native void   stoprecord();
	public static native void   native_gl_resize(int w, int h);
	/**
	 * REBufferView.play() calls play_remoteP2P when the device ip is empty and play_remote
	 * otherwise.
	 */
	public static native void   play_remoteP2P(String uid, String pwd, String sn, int w, int h, int cpuflag);
	public static native void   play_remote(String ip, String usr, String pwd, String sn, int w, int h, int port, int cpuflag);
	
	public static native String searchDev();
	public static native void startRecording();
	public static native void stopRecording();
	
	public static native void createAudioRecorder();
}
