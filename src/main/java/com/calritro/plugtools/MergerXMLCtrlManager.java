/*
 * Merges the app's plugin config file into the SQLite library table, then makes sure every listed
 * library file is present in the dynamic library directory. updateDBInfo is the shared first step:
 * it parses the XML, stores entries whose libID is not yet in the table, and returns one entry per
 * XML entry, preferring the stored row. onloadDynamiclibs downloads missing files through
 * CtrlDynamicManager.downLoadLib and reports through calleto.onLoadDynamicLibCallback.
 * onLoadDynamicLibs instead copies missing files through the context and loads each plugin, which
 * requires the context to be a calleto instance.
 */
package com.calritro.plugtools;

import android.content.Context;
import android.util.Log;

import com.calleto.calritro.R;
import com.calleto.calleto;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 库文件更新信息的解析控制
 * 
 */
public class MergerXMLCtrlManager {
	public static List<LibTypeInfoClass> saveDownOnLoadInfos = new ArrayList<LibTypeInfoClass>();

	/**
	 * Status codes for the load callback; the methods below pass only LOADDYNAMIC_FALL and
	 * LOADDYNAMIC_FINISH.
	 */
	public static int LOADDYNAMIC_FALL = -1;
	public static int LOADDYNAMIC_FINISH = 0;
	public static int LOADDYNAMIC_SUCCESS = 1;
	public static int LOADDYNAMIC_ERROR_CFGNULL = 2;
	public static int LOADDYNAMIC_ERROR_ONLOADFAILL = 3;
	public static int LOADDYNAMIC_DOWNLOADFAILL = 4;

	/**
	 * 更新数据库数据平台,根据应用子父配置文件夹与数据库对比，分析出需要下载的更新包数据信息
	 * 
	 * @param xmlFilePath
	 *            父配置文件路径
	 * @return 需要下载的数据信息与新添数据信息
	 */
	public static List<BaseDataClass> updateDBInfo(String xmlFilePath,
			Context context) {
		List<BaseDataClass> needLoadLibList = new ArrayList<BaseDataClass>();
		MergerXMLDBManager dbManagerCtrl = new MergerXMLDBManager(context);

		List<BaseDataClass> xmlInfoList = XMLManager.getXMLDataList(xmlFilePath);
		List<BaseDataClass> dbInfoList = dbManagerCtrl.selectAll();

		/*
		 * 需要加载的元素，组为list
		 */

		// 无根节点配置文件，其功能不存在
		if (xmlInfoList == null) {
			// A missing or empty config yields null rather than an empty list; both callers treat
			// null and empty alike as failure.
			return null;
		} else if(xmlInfoList.size() == 0){
			return null;
		} 
	
		
		// 数据库为空，全部入库后，返回全部排列需要加载的插件信息
		else if (dbInfoList == null||dbInfoList.size() == 0) {
			// 将加载信息添加至数据库
			for (int i = 0; i < xmlInfoList.size(); i++) {
				BaseDataClass tempUse = xmlInfoList.get(i);
				// Null entries are neither stored nor returned.
				if(tempUse == null){
					continue;
				}
				dbManagerCtrl.insert(tempUse
						.getName(), tempUse.getVersion(), tempUse.getType(),
						tempUse.getLibID(), tempUse.getAction(),
						tempUse.getModule());

				needLoadLibList.add(tempUse);
			}
		}

		// 数据库非空
		else {
			for (int i = 0; i < xmlInfoList.size(); i++) {
				boolean singleNeedMerger = true;
				BaseDataClass xmlInfo = xmlInfoList.get(i);

				// Linear search by libID; break leaves the flag false, and it stays true only when
				// no stored row matched.
				for (int j = 0; j < dbInfoList.size(); j++) {
					BaseDataClass dbInfo = dbInfoList.get(j);

					// 相同ID，无需入库，添加至队列
					if (dbInfo.getLibID().equals(xmlInfo.getLibID())) {
						singleNeedMerger = false;
						// The stored row wins over the XML entry: stored libID 7 at 1.0 and XML
						// libID 7 at 1.1 return the 1.0 row and leave the table unchanged, since
						// version changes arrive through CtrlDynamicManager.
						needLoadLibList.add(dbInfo);
						break;
					}

					// 官方配置文件没有的ID，入库
					// 有改动时，以官方发布为准
					else {
						singleNeedMerger = true;
					}
				}

				// A new libID is stored with the XML's action and module and is returned for
				// loading.
				if (singleNeedMerger) {
					dbManagerCtrl.insert(xmlInfo
							.getName(), xmlInfo.getVersion(), xmlInfo.getType(),
							xmlInfo.getLibID(), xmlInfo.getAction(),
							xmlInfo.getModule());
					needLoadLibList.add(xmlInfo);
				}

			}
		}
		return needLoadLibList;
	}

	
	
	/**
	 * 动态加载库
	 * 
	 * @param appID
	 *            应用程序ID
	 * @param appPath
	 *            应用程序路径（应用程序主配置文件夹）
	 * @return 加载结果
	 */
	public static int onloadDynamiclibs(int appID, String appPath, int timeout,int callBack ,int pCallBackParams ,Context context) {
		int userCallback = callBack;
		int userCallbackParams =  pCallBackParams;
		// 获得插件配置文件保存的信息
		List<BaseDataClass> libsListInfos = MergerXMLCtrlManager
				.updateDBInfo(appPath + "/" + XMLManager.getAppChildCfgName(context), context);
		
		// 加载库配置信息有误,平台刷新时返回此状态
		if (libsListInfos == null||libsListInfos.size() == 0) {
			// Empty config reports LOADDYNAMIC_FALL with the config-null message and returns 1;
			// every other path returns 0, including a failed download.
			calleto.onLoadDynamicLibCallback(LOADDYNAMIC_FALL,
					appID, context.getString(R.string.dynamic_libscfg_null),callBack,pCallBackParams);
			return 1;
		}

		// 按配置信息循环判断是否需要下载安装包
		for (int i = 0; i < libsListInfos.size(); i++) {
			// 库路径（包+后缀）
			String libFilePath = calleto.getDynamicLibDir()
					+ libsListInfos.get(i).getName();
			File loadFile = new File(libFilePath);

			// 包不存在，尝试下载，最后验证
			if (!loadFile.exists() || !loadFile.isFile()) {
				Log.i("","onloadDynamiclibs libs isFile no;");
				int onLoadLocation = i;
				int useAppID = appID;
				BaseDataClass tempBaseDate = libsListInfos.get(i);
				String libPath = tempBaseDate.getModule() + "/"
						+ tempBaseDate.getName();
				String downLoadLibUrl = XMLManager.getDownLoadLibUrl(context,
						libPath);

				// 下载三次
				for (int j = 0; j < 3; j++) {
					boolean isDownLoad = CtrlDynamicManager.downLoadLib(downLoadLibUrl,
							tempBaseDate.getName(), context);
					if (isDownLoad) {
						break;
					}
				}

				// 无包后续流程不再支持加载
				File willBeLoadFile = new File(libFilePath);
				// A library still missing reports LOADDYNAMIC_FALL with its name and ends the
				// loop, so later libraries are not checked and FINISH is never sent.
				if (!willBeLoadFile.exists() || !willBeLoadFile.isFile()) {
					Log.i("","onloadDynamiclibs libs downLoad fail ");						
					String messageInfo = tempBaseDate.getName()+":"+context.getString(R.string.dynamic_downloadfail);
					calleto.onLoadDynamicLibCallback(LOADDYNAMIC_FALL,
							useAppID,messageInfo,userCallback,userCallbackParams);
					break;
				} else {
					// 库包最后一位下载完成，结束并关闭进度条
					if(onLoadLocation == (libsListInfos.size() - 1)){
						calleto.onLoadDynamicLibCallback(LOADDYNAMIC_FINISH,
								useAppID,"success!",userCallback,userCallbackParams);
					}
				}
			}
			
			// 库包存在时，最后一位包时，回调平台结束加载动画
			else {
				// 库包存在，正常流程，最后一位回调平台结束加载动画
				if(i == (libsListInfos.size() - 1)){
					calleto.onLoadDynamicLibCallback(LOADDYNAMIC_FINISH,
							appID,"success!",callBack,pCallBackParams);
				}				
			}
		}
		return 0;
	}
	
	/**
	 * 加载动态库
	 * @param appID
	 * @param appPath
	 * @param context
	 */
	public static boolean onLoadDynamicLibs(int appID, String appPath,Context context) {
		boolean isLoadSuccess = true;
		// 获得插件配置文件保存的信息
		List<BaseDataClass> libsListInfos = MergerXMLCtrlManager
				.updateDBInfo(appPath + "/" + XMLManager.getAppChildCfgName(context), context);
		// The raw XML list supplies names for the copy fallback and is indexed by the same i, so
		// it relies on both lists keeping the same order.
		List<BaseDataClass> originLibInfos = XMLManager.getXMLDataList(appPath + "/" + XMLManager.getAppChildCfgName(context));
		
		// 加载库配置信息有误,平台刷新时返回此状态
		if (libsListInfos  == null || libsListInfos.size() == 0) {
			return false;
		}

		for (int i = 0; i < libsListInfos.size(); i++) {
			// 库路径（包+后缀）
			String libFilePath = calleto.getDynamicLibDir()
					+ libsListInfos.get(i).getName();
			File loadFile = new File(libFilePath);
			
			// assets目录下加载后缀，替换
			if(!loadFile.exists()){
				libFilePath = calleto.getDynamicLibDir()
						+ originLibInfos.get(i).getName();
				
				// When the copy returns false, loadFile still points at the missing stored name,
				// so the check below fails the load.
				if(((calleto)context).copyAndLoadLib(originLibInfos.get(i).getName(), libFilePath))
				loadFile = new File(libFilePath);
			}
			
			// 包不存在，加载失败
			if (!loadFile.exists() || !loadFile.isFile()) {
				isLoadSuccess = false;
				break;
			}
			
			else{
				// 加载动态库插件
				Object plugObject = ((calleto)context).loadPlug(libFilePath,
						appID);
				
				// A null plugin stops the loop; the result is false at the first failure and true
				// only when every listed plugin loaded.
				if (plugObject == null) {
					isLoadSuccess = false;
					break;
				} 
				
				else {
					isLoadSuccess = true;
				}				
			}
		}
		return isLoadSuccess;
	}
}
