/*
 * Reads library records from local XML files, fetches text and files over HTTP, writes strings to
 * disk, and builds server URLs from a key=value raw resource. getAppCfg parses that resource into
 * a map, and getDetectUpdateHttpUrl, getAppChildCfgName and getDownLoadLibUrl read keys such as
 * "libserver" from it. getDetectUpdateHttpUrl also lists the library ids of every record that
 * MergerXMLDBManager returns. The two XML readers turn each element child of the root into a
 * BaseDataClass built from its attributes. Network helpers report failure through empty strings,
 * null streams or integer codes instead of exceptions, and no method keeps state between calls.
 */
package com.calritro.plugtools;

import android.content.Context;
import android.util.Log;

import com.calleto.calritro.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLManager {

    /**
     * Returns null when the file is missing or cannot be parsed; otherwise returns a list,
     * possibly empty, with one entry per element child of the root in document order, filled from
     * the id, name, type, version and module attributes.
     */
    public static List<BaseDataClass> getXMLDataList(String xmlPathName) {

    	File xmlPathFile = new File(xmlPathName);
    	if (!xmlPathFile.exists()) { 
    		return null;
    	}
    	
    	 List<BaseDataClass> XMLData = new ArrayList<BaseDataClass>();

        DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            System.err.println(pce);

        }

        Document document = null;

        try {
            // If building the parser failed above, db is null and the resulting
            // NullPointerException falls into the general catch, so the method returns null.
            document = db.parse(xmlPathFile);
        } catch (DOMException e) {
            return null;
        } catch (Exception ioe) {

            Log.i("", "exception"+ioe.toString());
            return null;
        }

        NodeList messageItems = document.getDocumentElement().getChildNodes();
        int item_number = messageItems.getLength();
        for (int j = 0; j < item_number; j++) {
            // Whitespace text and comment children have a non-null node value and are skipped;
            // element children have a null value and reach the cast.
            if (messageItems.item(j).getNodeValue() == null) {
                Element messageItem = (Element) messageItems.item(j);
                BaseDataClass singleData = new BaseDataClass();
                // Under DOM rules getAttribute returns an empty string for an absent attribute, so
                // missing fields become "" rather than null.
                singleData.setLibID(messageItem.getAttribute("id"));
                singleData.setName(messageItem.getAttribute("name"));
                singleData.setType(messageItem.getAttribute("type"));
                singleData.setVersion(messageItem.getAttribute("version"));
                singleData.setModule(messageItem.getAttribute("module"));
                XMLData.add(singleData);

            }
        }


        return XMLData;

    }

	
	/**
	 * Same parsing as getXMLDataList, except each record takes the action attribute instead of
	 * module.
	 */
	public static List<BaseDataClass> getXMLDataListByDectFile(String xmlPathName) {
		File xmlPathFile = new File(xmlPathName);
		if (!xmlPathFile.exists()) { 
			return null;
	 	}
			
		List<BaseDataClass> XMLDataList = new ArrayList<BaseDataClass>();
		
		DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();  
        DocumentBuilder db = null;  
        try {  
            db = dbf.newDocumentBuilder();  
        } catch (ParserConfigurationException pce) {  
            System.err.println(pce);  
        }  
          
        Document document = null;  
        try {  
            document = db.parse(xmlPathFile);  
        } catch (DOMException e) {  
            return null; 
        }  
        catch (Exception ioe){  
        	  Log.i("", "exception"+ioe.toString());
        	return null;
        }  
   
        NodeList messageItems = document.getDocumentElement().getChildNodes();  
        int item_number = messageItems.getLength();  
        for (int j = 0; j < item_number; j++) { 
            if (messageItems.item(j).getNodeValue() == null) {  
                Element messageItem = (Element) messageItems.item(j);  
                BaseDataClass singleData = new BaseDataClass();  
                singleData.setLibID(messageItem.getAttribute("id"));
                singleData.setName(messageItem.getAttribute("name")); 
                singleData.setType(messageItem.getAttribute("type"));  
                singleData.setVersion(messageItem.getAttribute("version"));   
                singleData.setAction(messageItem.getAttribute("action")); 
                XMLDataList.add(singleData);  
            }  
        }  
       
		return XMLDataList;

	}
    
     
    /**
     * Joins the response lines without separators, so a body of "a" and "b" on two lines comes
     * back as "ab". On any failure it returns whatever was read before the error, possibly "", and
     * never null.
     */
    public static String downloadXmlCfg(String urlStr) {    
        StringBuffer   sb   =   new   StringBuffer();    
        String   line   =   null;    
        BufferedReader   buffer   =   null;    
        try   {    
            URL url = new URL(urlStr);    
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            buffer   =   new   BufferedReader(new InputStreamReader(urlConn.getInputStream()));    
      
            while((line=buffer.readLine())!=null){    
                sb.append(line);    
            }    
        }catch   (Exception   e)   {    
            e.printStackTrace();
            Log.i("", "XMLManager exception ="+e.toString());
        }   finally{    
            if (buffer != null) {
                try{    
                    buffer.close();    
                }   catch(IOException   e)   {    
                    e.printStackTrace();    
                }    
            }
        }    
        return   sb.toString();   
    }    
   
    /**
     * Return codes: 0 on success, 1 when getResponseCode gives -1, 2 for a malformed URL, 3 for an
     * I/O error while connecting (including error statuses that make getInputStream throw), and -1
     * for any later failure.
     */
    public static int downFile(String urlStr, String filePathAndName) {  
    	System.out.println("downFile");
        InputStream inputStream = null;  
        try {    
            try {
                URL url = new URL(urlStr);  
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();  
            
                int statusCode =  urlConn.getResponseCode();
                if (statusCode == -1) {
                	return 1;
                } else {
                	inputStream = urlConn.getInputStream();
                }
            } catch(MalformedURLException e) {  
                e.printStackTrace();  
                return 2;
            } catch(IOException e) {  
                e.printStackTrace();  
                return 3;
            }
            
            int byteRead = 0;
            
            File newfile = new File(filePathAndName);
            if (!newfile.getParentFile().exists()) {
            	newfile.getParentFile().mkdirs();
            }
            // Any earlier copy at the target path is deleted before the new download is written.
            if (newfile.exists()) {
            	newfile.delete();
            }
            
            // Runs chmod recursively on the parent directory and waits for it to finish; the exit
            // status is only logged and the download goes on either way.
            Process p = Runtime.getRuntime().exec(new String[] { "chmod", "-R", "0755", newfile.getParentFile().getAbsolutePath() });
            int status = p.waitFor();
            if (status == 0) {
                Log.e("TAG", "status == 0");
            } else {
                Log.e("TAG", "status == 1");
            }
            
            FileOutputStream fs = new FileOutputStream(filePathAndName);
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((byteRead = inputStream.read(buffer)) != -1) { 
            	fs.write(buffer, 0, byteRead);
            }
            
            fs.flush();
            fs.close();
            inputStream.close();
        } catch (Exception e){
        	e.printStackTrace(); 
        	return -1;
        }finally {
            // Also closes the stream on the paths that returned or threw before the explicit close
            // above.
            if (inputStream!=null) {
                try {
                    inputStream.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
   
        return 0; 
    } 
    
    /**
     * Returns the open response stream, or null when the URL is malformed or connecting fails; the
     * caller must close a non-null stream.
     */
    public static InputStream getInputStreamFromURL(String urlStr) {  
        InputStream inputStream = null;  
        try {    
            URL url = new URL(urlStr);  
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();  
            inputStream = urlConn.getInputStream();  
        } catch(MalformedURLException e) {  
            e.printStackTrace();  
        }    
        catch(IOException e) {  
            e.printStackTrace();  
        }  
        return inputStream;  
    }  
	
    public static void saveFileFromString(String filecontent,String filePath) {
    	 // getBytes uses the platform default charset, which on Android is UTF-8.
    	 byte[] sourceByte = filecontent.getBytes();
     	   BufferedOutputStream bos = null;
            try {
                File file = new File(filePath);
                // Overwrites any existing file; errors are printed and never reach the caller.
                FileOutputStream fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(sourceByte);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } 
    }
	
	public static String getDetectUpdateHttpUrl(Context ctx) {
		String httpUrl = "";
    	String detectHttp = "";
		String libServer = "";
		MergerXMLDBManager dbManagerCtrl = new MergerXMLDBManager(ctx);
		List<BaseDataClass> allDBdata =  dbManagerCtrl.selectAll();
		if (allDBdata == null || allDBdata.size() == 0)  {
			return null;
		} else {
			try {
				  HashMap<String, String> cfg = getAppCfg(ctx,R.raw.app);
				  libServer = cfg.get("libserver");
				  // If libserver is absent from the config, cfg.get returns null and the host part
				  // becomes the text "null".
				  detectHttp = "http://"+libServer+"/DynamicLib/?action=update&idlist=";
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		for (int i = 0; i < allDBdata.size();i++) {
    			if (i==0) {
    				httpUrl = detectHttp + allDBdata.get(i).getLibID();
    			} else {
    				httpUrl = httpUrl+","+allDBdata.get(i).getLibID();
    			}
    		}
		}
		
		return httpUrl;
	}
	
	/**
	 * Returns the alluserdynamiccfgname value, null when that key is absent, or "" only when
	 * reading the config throws.
	 */
	public static String getAppChildCfgName(Context ctx) {
		String cfgNmae="";
		
		 try {
			  HashMap<String, String> cfg = getAppCfg(ctx,R.raw.app);
			  cfgNmae = cfg.get("alluserdynamiccfgname");
		 } catch (Exception e) {
			Log.e("", "getAppChildCfgName e="+e.toString());
			
		 }
			 
		 return cfgNmae;
	}
    
	
	public static String getDownLoadLibUrl(Context ctx,String filePath) {
		String httpUrl="";
		String libServer="";
		try {
			HashMap<String,String> cfg = getAppCfg(ctx,R.raw.app);
		    libServer = cfg.get("libserver");
		    httpUrl = "http://"+libServer+"/DynamicLib/dynamiclib/";
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return httpUrl + filePath;
	}
	
	
    /**
     * Builds a map from "key=value" lines of the raw resource, trimming both sides; a later
     * duplicate key overwrites an earlier one.
     */
    public static HashMap<String, String> getAppCfg(Context ctx,int id){

		   HashMap<String, String> map = new HashMap<String, String>();
		   
		   InputStream inStream = ctx.getResources().openRawResource(id);
			  
		   BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
		   String readTmp;
			  try {
				while ((readTmp = br.readLine()) != null) {
					  // A line must split into exactly two parts: "a=b=c" gives three and is
					  // skipped, and "key=" gives one because split drops trailing empty strings,
					  // so it is skipped too.
					  String[] infoArray =  readTmp.split("=");
					  if ((null == infoArray)||(infoArray.length != 2)) {
						  continue ;
					  }
					  map.put(infoArray[0].trim(), infoArray[1].trim());
				  }
			} catch (Exception e) {
			    // A read error keeps whatever pairs were parsed before it.
			    e.printStackTrace();
			}
		return map;		   
	 }    
	
}
