/*
 * Shows the images in an "alarm" folder on external storage as a grid of thumbnails with time
 * labels, and lets the user clear them. On creation an AsyncTask scans the folder off the UI
 * thread and publishes each decoded thumbnail, which the UI thread appends to the FileAdapter's
 * list. Tapping a cell starts ImgShowActivity with that file's name. The clear menu item asks for
 * confirmation, shows a progress dialog and starts ClearImgThread; message 0 on ClearImgMsgHandler
 * then dismisses the dialog, empties the adapter and runs the scan again.
 */
package com.pritevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ImgListActivity extends Activity {

	private GridView gvImgList;
	private TextView tvListStatus;
	private FileAdapter fileAdapter;

	/**
	 * Set false when a scan starts and true in onPostExecute when it ends.
	 */
	private boolean isLoadingFinished = false;

	private ProgressDialog clearImgProgressDialog;
	private MenuItem miClearImg;

	/**
	 * Holds the activity through a weak reference, so a queued message does not keep a destroyed
	 * activity reachable.
	 */
	public ClearImgMsgHandler clearImgMsgHandler = new ClearImgMsgHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which throws if they come
		// later.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_img_list);

		// Registering here lets the exit menu in ImgShowActivity finish this activity too.
		DevList.killList.add(this);

		setupViews();

		// The spinner stays on until AsyncLoadedImage.onPostExecute hides it.
		setProgressBarIndeterminateVisibility(true);

		forbidScreenLock();
	}

	@Override
	protected void onDestroy() {

		GridView grid = gvImgList;
		int count = grid.getChildCount();
		View v = null;
		// Relies on getView building every cell as a LinearLayout whose first child is the
		// ImageView; the drawable callback of each visible cell is cleared.
		for (int i = 0; i < count; i++) {
			v = ((LinearLayout) grid.getChildAt(i)).getChildAt(0);
			((BitmapDrawable) ((ImageView) v).getDrawable()).setCallback(null);
		}
		DevList.killList.remove(this);
		super.onDestroy();
	}

	private void forbidScreenLock() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		String PREFERENCES_NAME = "LANGUAGE";
		// A stored choice of -1 (or none) keeps the system locale; 0 to 3 map to Chinese, Taiwan,
		// English and Korean, and any other value keeps the fresh Configuration's default locale.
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

			// Updates the application's resources, so strings loaded afterwards use the chosen
			// locale.
			getApplicationContext()
					.getResources()
					.updateConfiguration(config,
							getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		String PREFERENCES_NAME = "LANGUAGE";
		// Repeats the onResume language mapping after each configuration change.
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

	@SuppressLint("NewApi")
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 使活动在锁屏状态下，依旧能够被调用
		// From 4.0 on a window's type can't change once it is attached
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void clearImgAlert() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title_clearImg))
				.setMessage(getString(R.string.dialog_message_clearImg))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Stored in a field so ClearImgMsgHandler can dismiss it when
								// message 0 arrives.
								clearImgProgressDialog = ProgressDialog.show(
										ImgListActivity.this,
										getText(R.string.progress_title),
										getText(R.string.progress_message_clearImg));
								ClearImgThread thread = new ClearImgThread(
										ImgListActivity.this);
								thread.start();
							}
						})
				.setNegativeButton(getString(R.string.cancel), null).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_clear, menu);
		// Assumes the first item of the activity_clear menu is the clear action.
		miClearImg = menu.getItem(0);
		miClearImg
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						clearImgAlert();
						// Returning false lets normal menu handling continue after the dialog is
						// shown.
						return false;
					}
				});
		return true;
	}

	private void setupViews() {

		gvImgList = (GridView) findViewById(R.id.gv_imglist_imglist);
		gvImgList.setOnItemClickListener(new FileListener());

		fileAdapter = new FileAdapter(getApplicationContext());
		// The adapter starts empty; cells appear as the background task publishes thumbnails.
		gvImgList.setAdapter(fileAdapter);

		// 异步处理
		new AsyncLoadedImage().execute();
	}

	private void addImage(LoadedImage... value) {
		for (LoadedImage image : value) {
			fileAdapter.addPhoto(image);
			// Notified after each photo, so a batch of several refreshes the grid once per image.
			fileAdapter.notifyDataSetChanged();
		}
	}

	private static class LoadedImage {
		Bitmap mBitmap;
		String mFileName;

		LoadedImage(Bitmap bitmap, String fileName) {
			mBitmap = bitmap;
			mFileName = fileName;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public String getFileName() {
			return mFileName;
		}
	}

	/**
	 * Loads thumbnails on a worker thread; each publishProgress call hands one LoadedImage to the
	 * UI thread, where it is appended to the adapter.
	 */
	class AsyncLoadedImage extends AsyncTask<Object, LoadedImage, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			isLoadingFinished = false;
			Bitmap mBitmap;
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + "alarm" + "/";

			File file = new File(path);

			// A missing folder is created and yields no images; an existing one is listed.
			if (!file.exists())
				file.mkdirs();
			else {
				File[] files = file.listFiles();
				// Sorted with FileSysOps.CompratorByLastModified, so grid order follows that
				// comparator.
				Arrays.sort(files, new FileSysOps.CompratorByLastModified());
				String[] paths = new String[files.length];

				for (int i = 0; i < files.length; i++) {
					String currentFileName = files[i].getName();
					paths[i] = files[i].getPath();
					// Each thumbnail is scaled to the THUMBNAIL_WIDTH and THUMBNAIL_HEIGHT
					// constants.
					mBitmap = FileSysOps.getThumbnail(paths[i], Constants.THUMBNAIL_WIDTH,
							Constants.THUMBNAIL_HEIGHT);
					// Files whose thumbnail comes back null are skipped; each decoded one is
					// published at once, so the grid fills while the scan runs.
					if (mBitmap != null)
						publishProgress(new LoadedImage(mBitmap,
								currentFileName));
				}
			}
			return null;
		}

		@Override
		public void onProgressUpdate(LoadedImage... value) {
			addImage(value);
		}

		@Override
		protected void onPostExecute(Object result) {
			setProgressBarIndeterminateVisibility(false);
			// Runs on the UI thread after the whole folder has been processed.
			isLoadingFinished = true;
		}
	}

	public class ClearImgMsgHandler extends Handler {

		WeakReference<ImgListActivity> mActivity;

		ClearImgMsgHandler(ImgListActivity activity) {
			mActivity = new WeakReference<ImgListActivity>(activity);
		}

		public void handleMessage(Message msg) {
			ImgListActivity theActivity = mActivity.get();

			switch (msg.what) {
			// Message 0 marks the end of clearing.
			case 0:
				theActivity.clearImgProgressDialog.dismiss();
				// The list is emptied before rescanning; otherwise the new scan would append a
				// second copy of every image still in the folder.
				fileAdapter.clearPhotos();
				fileAdapter.notifyDataSetChanged();
				// 异步处理
				new AsyncLoadedImage().execute();
				break;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Backs the grid with an in-memory list of LoadedImage; positions in the grid are indexes into
	 * that list.
	 */
	class FileAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<LoadedImage> photos = new ArrayList<LoadedImage>();

		public FileAdapter(Context context) {
			mContext = context;
		}

		public void clearPhotos() {
			photos.clear();
		}

		public void addPhoto(LoadedImage photo) {
			photos.add(photo);
		}

		public void addPhotoFront(LoadedImage photo) {
			photos.add(0, photo);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, since the list has no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout linearLayout;
			ImageView imageView;
			TextView textView;

			// A new cell is a horizontal LinearLayout holding the ImageView at index 0 and a
			// MarqueeTextView at index 1.
			if (convertView == null) {

				linearLayout = new LinearLayout(mContext);
				imageView = new ImageView(mContext);
				textView = new MarqueeTextView(mContext);

				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setPadding(5, 5, 5, 5);
				textView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				textView.setTextSize(20);
				linearLayout.addView(imageView);
				linearLayout.addView(textView);
			} else {
				// Reused cells are unpacked by that same child order, so changing the layout above
				// means changing these casts too.
				linearLayout = (LinearLayout) convertView;
				imageView = (ImageView) linearLayout.getChildAt(0);
				textView = (MarqueeTextView) linearLayout.getChildAt(1);
			}
			imageView.setImageBitmap(photos.get(position).getBitmap());
			// The label is the time that StrOps.getTimeFromFileName derives from the stored file
			// name.
			textView.setText(StrOps.getTimeFromFileName(photos.get(position)
					.getFileName()));
			return linearLayout;
		}

		public String getFileName(int index) {
			return photos.get(index).getFileName();
		}
	}

	class FileListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			Bundle bundle = new Bundle();
			// ImgShowActivity reads this name back under the same "FileName" key.
			bundle.putString("FileName", fileAdapter.getFileName(position));
			Intent intent = new Intent(ImgListActivity.this,
					ImgShowActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
