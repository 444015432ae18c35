/*
 * Shows one image from the "alarm" folder, named by the "FileName" extra, decoded at full size
 * into an ImageView with its name in a marquee label. The zoom button hands the same file to
 * another app with ACTION_VIEW, and the options menu can finish every activity in DevList.killList
 * and end the process.
 */
package com.pritevio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

public class ImgShowActivity extends Activity {

	private ImageView ivImg;
	private Button btnZoomMode;
	private String fileName;
	private String filePath;
	private TextView tvFileName;
	private String nodeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_img_show);

		// Registered so the exit menu can finish it along with the other listed activities.
		DevList.killList.add(this);

		Bundle bundle = getIntent().getExtras();
		fileName = bundle.getString("FileName");
		nodeName = bundle.getString("nodeName");
		// Built from FileSysOps.getSDRootPath, the "alarm" folder and the name passed by the list.
		filePath = FileSysOps.getSDRootPath() + "/" + "alarm" + "/" + fileName;

		tvFileName = (MarqueeTextView) findViewById(R.id.tv_imgshow_filename);
		btnZoomMode = (Button) findViewById(R.id.btn_imshow_zoommode);
		ivImg = (ImageView) findViewById(R.id.iv_imgshow_img);
		tvFileName.setText(fileName);
		btnZoomMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				File file = new File(filePath);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				startActivity(intent);
			}
		});
		showImage();

		forbidScreenLock();
	}

	private void forbidScreenLock() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onResume() {
		super.onResume();

		String PREFERENCES_NAME = "LANGUAGE";
		// Same language mapping as ImgListActivity: -1 keeps the system locale, 0 to 3 pick
		// Chinese, Taiwan, English or Korean.
		int lanChoice = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).getInt(
				"choice", -1);

		if (-1 != lanChoice) {

			Configuration config = new Configuration();

			if (lanChoice == 0) {
				config.locale = Locale.CHINESE;
			} else if (1 == lanChoice) {
				config.locale = Locale.TAIWAN;
			} else if (2 == lanChoice) {
				config.locale = Locale.ENGLISH;
			} else if (3 == lanChoice) {
				config.locale = Locale.KOREAN;
			}

			getApplicationContext()
					.getResources()
					.updateConfiguration(config,
							getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		MenuItem menuExit = menu.getItem(0);
		MenuItem menuCancel = menu.getItem(1);

		menuExit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Finishes every registered activity first, then kills this process so nothing
				// restarts from the back stack.
				for (Activity act : DevList.killList) {
					act.finish();
				}

				Process.killProcess(Process.myPid());

				return false;
			}
		});

		menuCancel
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The cancel item does nothing and returns false, leaving the menu to
						// close as usual.
						return false;
					}
				});
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DevList.killList.remove(this);
		((BitmapDrawable) ivImg.getDrawable()).setCallback(null);
	}

	private void showImage() {
		Bitmap bm = null;
		File file = new File(filePath);
		// If the file is missing the ImageView keeps whatever drawable the layout gave it;
		// otherwise the whole file is decoded without downscaling.
		if (file.exists()) {

			bm = BitmapFactory.decodeFile(filePath);
			ivImg.setImageBitmap(bm);
		}
	}
}
