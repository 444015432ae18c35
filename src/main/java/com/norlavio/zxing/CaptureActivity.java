/*
 * Shows the camera preview on a SurfaceView and tries to read a barcode from every preview frame.
 * The camera is opened in onResume and released in onPause, while the surface comes and goes
 * through the SurfaceHolder callbacks. The preview starts only once both the camera and the
 * surface exist. Each frame goes through zxing's MultiFormatReader. A miss waits for the next
 * frame, and the first hit hands the text to the caller with RESULT_OK and finishes.
 */
package com.norlavio.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norlavio.zxing.result.ResultHandler;
import com.norlavio.zxing.result.ResultHandlerFactory;
import com.pritevio.R;

import java.io.IOException;

/**
 * Scans a QR code with the phone camera and returns its text as extra "str".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/**
	 * Non-null only from onResume to onPause.
	 */
	private Camera camera;
	/**
	 * Set while the preview surface exists; startPreview needs both this and camera.
	 */
	private SurfaceHolder holder;
	/**
	 * One reader serves every frame and is reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// After a pause the surface may still exist, so the preview starts either here or in
		// surfaceCreated, whichever of the two runs second.
		if (holder != null)
			startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is dropped before release so that no frame reaches this activity from a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("gyl", "preview failed " + e);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (camera != null)
			startPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Only the first width*height bytes, the luma plane, are read. The crop covers the whole
		// frame, and false means the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			handleDecode(reader.decode(new BinaryBitmap(new HybridBinarizer(source))));
		} catch (ReaderException e) {
			// no code in this frame, wait for the next one
		} finally {
			reader.reset();
		}
	}

	private void handleDecode(Result rawResult) {
		ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
		Intent intent = new Intent();
		// The decoded text goes back in extra str, where the starting activity's onActivityResult
		// can read it.
		intent.putExtra("str", resultHandler.getDisplayContents().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the scanner with RESULT_CANCELED and an empty intent, so the caller is
			// never left without a result.
			setResult(RESULT_CANCELED, new Intent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
