/*
 * Background thread that deletes the files in the alarm picture folder under the SD card root,
 * then signals ImgListActivity with CLEAR_IMG_OK only after the deletion returns.
 */
package com.pritevio;

public class ClearImgThread extends Thread {

	private ImgListActivity mainActy ;
	
	public ClearImgThread(ImgListActivity mainActy) {
		this.mainActy = mainActy;
	}

	@Override
	public void run() {
		super.run();
		
		// 清除报警图片
		StringBuilder dirPath = new StringBuilder();
		dirPath.append(FileSysOps.getSDRootPath());
		dirPath.append("/");
		dirPath.append(Constants.ALMPICPATH);
		dirPath.append("/");
		FileSysOps.delFiles(dirPath.toString());
		
		this.mainActy.clearImgMsgHandler.sendEmptyMessage(Constants.CLEAR_IMG_OK);
		
	}
}
