/*
 * Card-swipe result holder with text conversion through reflection. ObjToString writes each
 * declared field as name:value joined by '&'. stringToObj parses that form back into this object's
 * public fields.
 */
package com.calritro.pos;

import java.lang.reflect.Field;

public class PosSwiperInfo{	
	public int errCode;
	public int CardType;
	public String cardNo;
	public String cardSerialNo;			
	public String trackCipher1;
	public String trackCipher2;
	public String trackCipher3;
	public String PinCipher;
	public String iccData;
	public String mac;
	public String cardAppexDate;
	
	public int trackEncType;
	public int actionType;
	public int DeviceEvent;
	
	/**
	 * An int field is read with getInt, any other field is cast to String; a failed read prints
	 * "null". Output looks like "errCode:0&CardType:2&cardNo:null&...", and the trailing '&' is
	 * removed.
	 */
	public String ObjToString()   
    {  
        StringBuffer sb = new StringBuffer();  
        Field[] fields = getClass().getDeclaredFields();  
        for(Field field : fields)  
        {  
            String name = field.getName();  
            String value = null;  
            try 
            {  
                if(field.getType() == int.class)  
                {     
                    int v = field.getInt(this);  
                    value = String.valueOf(v);  
                }  
                else  
                    value = (String)field.get(this);  
            } 
            catch (Exception e)
            {  
                e.printStackTrace();  
            }  
              
            sb.append(name);  
            sb.append(":");  
            sb.append(value);  
            sb.append("&");  
              
        } 
        int i = sb.length();  
        if(i > 0)  
            sb.deleteCharAt(i - 1); //去掉多余的&  
          
        return sb.toString();  
    }
	
	/**
	 * Each '&' piece is split at ':' and only the text up to the second ':' is kept, so values
	 * holding ':' or '&' come back cut. Text "null" stays the string "null". An unknown name or
	 * non-numeric int returns null, but fields set before it stay changed.
	 */
	public PosSwiperInfo stringToObj(String str)   
    {  
		if(str == null)  
            return null;  
		
        String[] fields = str.split("&");  
        if(fields.length == 0)  
            return null;  
          
        for(String s : fields)  
        {  
            String[] keyValue = s.split(":");  
            if(keyValue.length < 1)  
                continue;  
              
            String value = null;  
            if(keyValue.length >= 2)  
                value = keyValue[1];  
              
            try
            {  
                Field field = getClass().getField(keyValue[0]);  
                if(field.getType() == int.class)  
                {  
                    int v = 0;  
                    // A missing value sets an int field to 0 and a String field to null.
                    if(value != null)  
                        v = Integer.valueOf(value);  
                      
                    field.setInt(this, v);  
                }  
                else  
                    field.set(this, value);  
            } 
            catch (Exception e) 
            {  
                e.printStackTrace();  
                return null;  
            }  
              
        }  
        return this;  
    }  
}
