/*
 * Plays an audio file from the app folder through calleto's static voice calls and reports the
 * play state to JavaScript as {"status":n}. playVoiceFile checks the path, stores the callback id,
 * starts playback and replies at once. The completion listener set in the constructor sends each
 * later state to that stored id and restarts playback when looping is on. The pause, continue and
 * stop calls only update the status, which getStatus reports along with the current file.
 */
package com.calritro.js;

import android.util.SparseIntArray;

import com.calleto.calleto;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class Music extends JsModule {

	private static final int  ID_VOICEPLAYFILE = 0;  //返回播放状态
	/**
	 * Holds only the callback id of the latest playVoiceFile, under ID_VOICEPLAYFILE; a new play
	 * replaces it.
	 */
	private SparseIntArray mCallbackIdSys = new SparseIntArray();
	private int mLoop = 0;   // 1:循环播放（回掉播放状态）；0:播放一次（回掉播放状态）
	/**
	 * Static, so every Music instance reads and writes the same status.
	 */
	private static int mStatus = 3; // 1:正在播放；2:暂停播放；3:播放结束；4:播放失败
	private String mPath = null;
	public Music(MyWebView web, calleto lbt, JsManager manager) {
		super(web, lbt, manager);
		setPlayVoiceFileListen();
	}

	@ActionAnnotation
	public void playVoiceFile(final int callbackId, JSONObject obj) throws Exception{
		String filePath = obj.getString("filePath");
		// getInt throws when onLoop is missing, and exec then only logs the failure.
		mLoop= obj.getInt("onLoop");
		String appPath = mContext.getCurrentAppPath();
		mPath = appPath + "/" + filePath ;
		File file = new File(mPath);
		// judge file's existence
		if(!isInsideAppPath(appPath, mPath) || !file.exists()){
			setStatus(4);
			String result = String.format("{\"status\":%d}", mStatus);
			mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(result), true); 
			return;
		}
		mCallbackIdSys.put(ID_VOICEPLAYFILE, callbackId);
		calleto.PlayVoice(1, mPath, 0, 0);
		setStatus(1);
		String result = String.format("{\"status\":%d}", mStatus);
		mJsManager.jsCallback(mMyWebView.getWebView(), mCallbackIdSys.get(ID_VOICEPLAYFILE), true, 0, mJsManager.composeArgs(result), true);   
	}
	
	private void setPlayVoiceFileListen(){
		mContext.setPlayVoiceFileListener(new calleto.jsPlayVoiceListener() {
			
			@Override
			public void onPlayComplete(int state) {
				String result = String.format("{\"status\":%d}", state);
				mJsManager.jsCallback(mMyWebView.getWebView(), mCallbackIdSys.get(ID_VOICEPLAYFILE), true, 0, mJsManager.composeArgs(result), false);
				// Example: state 3 with mLoop 1 sends status 3, restarts playback and stores 1;
				// any other state is stored as it is.
				if(state == 3 && mLoop==1){
					calleto.PlayVoice(1, mPath, 0, 0);
					setStatus(1);
				}else{
					setStatus(state);
				}
			}
		});
	}
	/**
	 * Not annotated and sends no reply; callAction can still find it by name and invoke it with no
	 * arguments.
	 */
	public void pauseVoiceFile() {
		calleto.pauseplay();
		setStatus(2);
	}
	public void continueVoiceFile() {
		calleto.continueplay();
		setStatus(1);
	}

	public void stopVoiceFile() {
		calleto.stopplay();
		setStatus(3);
	}
	private void setStatus(int status){
		mStatus = status;
	}

	private static boolean isInsideAppPath(String appPath, String path) {
		try {
			String base = new File(appPath + "/").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	@ActionAnnotation
	public void getStatus(int callbackId) {
		String result = String.format("{\"status\":%d,\"file\":\"%s\"}", mStatus, mPath);
		mJsManager.jsCallback(mMyWebView.getWebView(), callbackId, true, 0, mJsManager.composeArgs(result), false);
	}
}
