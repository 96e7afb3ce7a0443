/*
 * Keeps downloaded plugin libraries in the dynamic library directory in step with a server update
 * list and the local SQLite library table. detectLibByServer first removes the files whose rows
 * carry action "del" and drops those rows. It then calls deteUpdataFile, which downloads and
 * parses the server's check file and, for each listed library, downloads a new package and
 * rewrites or adds rows. Rows flagged "del" during one check have their files removed at the start
 * of the next call, so removal trails by one check. downLoadLib and isInsideLibDir are also used
 * by MergerXMLCtrlManager for first-time downloads.
 */
package com.calritro.plugtools;

import android.content.Context;
import android.util.Log;

import com.calleto.BerTools;
import com.calleto.calleto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 检测更新的解析控制
 *
 */
public class CtrlDynamicManager {
	/**
	 * 更新缓存类
	 */
	public static List<LibTypeInfoClass> saveDownLoadCheckInfos = new ArrayList<LibTypeInfoClass>();


	/**
	 * 检测更新于服务器通信
	 * 
	 *            成功状态
	 */
	public static int detectLibByServer(Context context) {
		// Nothing below changes this value, so the method returns 0 on every path, whatever
		// deteUpdataFile reports.
		int factionType = 0;
		MergerXMLDBManager ctrlManager = new MergerXMLDBManager(context);
		List<BaseDataClass> ctrlList = ctrlManager.selectAll();
		// selectAll returns an empty list rather than null for an empty table; with no stored
		// rows, neither the deletion step nor the update check runs.
		if (ctrlList == null||ctrlList.size() == 0) {
			Log.i("", "detectLibByServer dataBase is null");
			return factionType;
		}

		/*
		 * 先根据删除的信息删除安装包
		 */
		List<BaseDataClass> willDelList = ctrlManager
				.queryDataByCustom(MergerXMLDBManager.FILED_ACTION, "del");
		if (willDelList != null && willDelList.size() > 0) {
			for (int i = 0; i < willDelList.size(); i++) {
				// Names that resolve outside the library directory are skipped, so this loop never
				// deletes a file outside it.
				if (!isInsideLibDir(calleto.getDynamicLibDir(), willDelList.get(i).getName())) {
					continue;
				}
				File deleteFile = new File(calleto.getDynamicLibDir()
						+ willDelList.get(i).getName());
				// Only regular files are removed; an already missing file is ignored, and its row
				// is still cleared below.
				if (deleteFile.exists() && deleteFile.isFile()) {
					deleteFile.delete();
				}
			}
		}
		// Runs whatever File.delete returned above, so every "del" row is dropped even if its file
		// could not be removed.
		ctrlManager.deleteByKeyWord(MergerXMLDBManager.FILED_ACTION, "del");

		/*
		 * 下载更新
		 */
		String deteSavePath = calleto.GetSDCardPath() + "/"
				+ BerTools.getAppDir() + "/SystemDectFile/"
				+ "decteCfg.xml";
		Log.i("", "deteUpdataFile deteSavePath =" + deteSavePath);

		// The result code of deteUpdataFile is discarded here.
		deteUpdataFile(context, deteSavePath);
		return factionType;
	}

	/**
	 * 更新文件下载
	 * 
	 * @param deteSavePath
	 */
	public static int deteUpdataFile(Context context, String deteSavePath) {
		MergerXMLDBManager ctrlDBManager = new MergerXMLDBManager(context);
		String dectURL = XMLManager.getDetectUpdateHttpUrl(context);
		// Result codes: 1 no check URL, 2 check file download failed, 4 saved file absent, 3 no
		// entries parsed, 5 a libID unknown to the table, 0 all entries processed.
		if (dectURL== null || dectURL.equals("")) {
			Log.i("", "deteUpdataFile dectUrl exception");
			return 1;
		}
		int downFileResult = XMLManager.downFile(dectURL, deteSavePath);
		if (downFileResult != 0) {
			Log.i("", "deteUpdataFile downFileResult="
					+ String.valueOf(downFileResult));
			return 2;
		}

		File dectFile = new File(deteSavePath);
		if (!dectFile.exists()) {
			return 4;
		}

		List<BaseDataClass> dectDataList = XMLManager
				.getXMLDataListByDectFile(deteSavePath);
		if (dectDataList== null ||dectDataList.size() == 0) {
			Log.i("", "deteUpdataFile on update");
			return 3;
		}

		// Each server entry is matched to stored rows by libID; the first matching row supplies
		// the module and the name and version to compare.
		for (int j = 0; j < dectDataList.size(); j++) {
			List<BaseDataClass> tempData = ctrlDBManager.queryDataByCustom(
					MergerXMLDBManager.FILED_ID, dectDataList.get(j).getLibID());
			if (tempData == null||tempData.size() == 0) {
				// The first unknown libID ends the pass with 5: later entries are not processed,
				// while changes already made for earlier entries stay in the table.
				return 5;
			}
			String thisModule = tempData.get(0).getModule();

			// "update" replaces in place: a stored a.jar 1.0 against server a.jar 1.1 differs in
			// version, so the package is downloaded to module/name and every row with that libID
			// is rewritten with action "normal".
			if (dectDataList.get(j).getAction().equals("update")) {
				// 更新，比较文件信息,不相同时，下载新包，替换旧包

				if (dectDataList.get(j).getName()
						.equals(tempData.get(0).getName())
						&& dectDataList.get(j).getVersion()
								.equals(tempData.get(0).getVersion())) {
					// 文件信息相同，跳过
					Log.i("", "deteUpdataFile bijiao update is same!");
				} else {
					// 文件不相同，下载新包
					String libPath = thisModule + "/"
							+ dectDataList.get(j).getName();
					String downLoadLibUrl = XMLManager
							.getDownLoadLibUrl(context, libPath);
					// The row is rewritten only after a successful download, so a failed download
					// leaves the old version recorded and it is tried again on the next check.
					if(downLoadLib(downLoadLibUrl, dectDataList.get(j).getName(),context)){
						ctrlDBManager.updateByLibID(
								dectDataList.get(j).getName(),
								dectDataList.get(j).getVersion(),
								dectDataList.get(j).getType(),
								dectDataList.get(j).getLibID(),
								"normal", thisModule);
					}
				}
			} else if (dectDataList.get(j).getAction().equals("delete")) {
				// "delete" flags only the row matching both libID and name with action "del";
				// detectLibByServer removes the file on its next call.
				Log.i("", "deteUpdataFile bijiao update is delete!");
				
				// 删除,该文件标志为删除安装包（下次检查更新时删除）
				ctrlDBManager.updateByTwoKeyWord(
						MergerXMLDBManager.FILED_ID,MergerXMLDBManager.FILED_NAME, dectDataList.get(j).getLibID(), dectDataList.get(j).getName(),
						MergerXMLDBManager.FILED_ACTION, "del");
			}else if(dectDataList.get(j).getAction().equals("updel")){
				// "updel" keeps the old row: after a successful download the existing rows of that
				// libID are flagged "del" and a new "normal" row is inserted, so old and new rows
				// coexist until the next check. Any other action value is ignored.
				if (dectDataList.get(j).getName()
						.equals(tempData.get(0).getName())
						&& dectDataList.get(j).getVersion()
								.equals(tempData.get(0).getVersion())) {
					// 文件信息相同，不切换
				} else {
					// 文件不相同，下载新包
					String libPath = thisModule + "/"
							+ dectDataList.get(j).getName();
					String downLoadLibUrl = XMLManager
							.getDownLoadLibUrl(context, libPath);
					if(downLoadLib(downLoadLibUrl, dectDataList.get(j).getName(),context)){
						// 成功下载完成，切换加载
						ctrlDBManager.updateByKeyWord(
								MergerXMLDBManager.FILED_ID, dectDataList.get(j).getLibID(),
								MergerXMLDBManager.FILED_ACTION, "del");
						
						// 下一次升级时删除旧包
						ctrlDBManager.insert(
								dectDataList.get(j).getName(),
								dectDataList.get(j).getVersion(),
								dectDataList.get(j).getType(),
								dectDataList.get(j).getLibID(),
								"normal", thisModule);
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 下载文件
	 * @param downLoadURL
	 * @return
	 */
	public static boolean downLoadLib(String downLoadURL,String fileName,Context context) {
		// The name is checked before any network access; a name such as ../x.jar is refused and
		// reported as a failed download.
		if (!isInsideLibDir(calleto.getDynamicLibDir(), fileName)) {
			return false;
		}
		try {
			URL url = null;
			try {
				// 创建下载流
				url = new URL(downLoadURL);
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				// A response code of -1 means no valid HTTP status could be read, so no body is
				// fetched.
				if (urlConn.getResponseCode() == -1) {
					return false;
				}
				// 获取下载文件输入流
				InputStream inputStream = urlConn.getInputStream();

				// 创建下载文件的保存文件; it replaces the library only once complete
				File part = new File(calleto.getDynamicLibDir() + fileName + ".part");
				// The body is written to name.part so an interrupted download never overwrites the
				// existing library; only the rename below puts it in place.
				FileOutputStream fs = new FileOutputStream(part);
				
				// 开始下载文件
				byte[] buffer = new byte[4096];
				int readCount = 0;
				// Copies in 4096-byte chunks until read signals end of stream.
				while ((readCount = inputStream.read(buffer)) > 0) {
					fs.write(buffer, 0, readCount);
				}
				inputStream.close();
				fs.close();
	
				// The outcome of the rename is the method's result, so a failed rename reports
				// failure even though the body was fetched.
				return part.renameTo(new File(calleto.getDynamicLibDir() + fileName));
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} catch (Exception e) {
			// Also catches what the inner handlers do not, such as a ClassCastException when the
			// URL does not open an HTTP connection.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The name is appended straight to libDir, as everywhere in this class. Canonical paths
	 * resolve ".." and symbolic links, and the target must start with the base plus a separator:
	 * with base /d/libs, a.jar gives /d/libs/a.jar and passes, while ../a.jar gives /d/a.jar and
	 * fails.
	 */
	private static boolean isInsideLibDir(String libDir, String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		try {
			String base = new File(libDir).getCanonicalPath();
			String target = new File(libDir + fileName).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the directory.
			return false;
		}
	}
}
