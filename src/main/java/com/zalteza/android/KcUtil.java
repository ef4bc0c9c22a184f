/*
 * Static helpers for the app's screens: device identifiers from the telephony and Wi-Fi services,
 * phone-number checks and classification, HTML highlighting of search matches, and day-relative
 * time labels. The only state is two private SharedPreferences files, favourable and pay, each
 * holding one string under the key "content".
 */
package com.zalteza.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;

public class KcUtil {
	/**
	 * matches() must cover the whole string, so this accepts only digit strings, including the
	 * empty one.
	 */
	private static String phonePattern = "[0-9]*";
	public static final int sdkVersion
        = Build.VERSION.SDK_INT;

	public static String getImsi(Context context) {
		String imsi = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		imsi = mTelephonyMgr.getSubscriberId();
		Logger.info("KcUtil", "=========imsi===========" + imsi);
		// getSubscriberId can return null, which becomes "" so that getDeviceId can test the
		// length without a null check.
		return null == imsi ? "" : imsi;
	}
	
	public static String getMacAddress(Context context) {
		String mac = "";
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifi = wm.getConnectionInfo();
			// A null or empty MAC leaves "" in place, and any exception from the Wi-Fi service is
			// logged and also yields "".
			if (null != wifi.getMacAddress() && wifi.getMacAddress().length() > 0)
				mac = wifi.getMacAddress();

		} catch (Exception e) {
			Logger.errorWithThrowable("KcUtil", e.getMessage(), e);
		}
		return mac;
	}

	// MAC address if available, IMSI otherwise
	public static String getDeviceId(Context context) 
	{
		String device_id = "";
		device_id = getMacAddress(context);
		if (null == device_id || 0 >= device_id.length())
			device_id = getImsi(context);
		return device_id;
	}
	
	/**
	 * Returns phoneNumber only if it is 1 to 24 digits, otherwise null. A null phoneNumber throws.
	 */
	public static String getValidPhoneNumber(Context context, String phoneNumber) {
		Logger.info(
				"KcUtil",
				"Entering KcUtil.getValidPhoneNumber(Context context,String tempStr)...");
		return isDigitsPhone(phoneNumber) ? phoneNumber : null;
	}
	
	private static boolean isDigitsPhone(String phoneNumber) {
		// The pattern alone would accept "", so it is rejected here, and strings over 24
		// characters are rejected before matching.
		return (!"".equals(phoneNumber) && phoneNumber.length() <= 24) ? phoneNumber
				.matches(phonePattern) : false;
	}

	public static void removeFavourableInfo(Context mContext) {
		Logger.info("KcUtil", "Entering UserInfo.removeFavourableInfo()...");
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				AppConfig.favourableInfoKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.remove("content");
		// commit writes synchronously. The pay helpers below follow the same steps on their own
		// file.
		editor.commit();
	}
	
	public static void saveFavourableInfo(Context mContext, String content) {
		Logger.info("KcUtil", "Entering UserInfo.saveFavourableInfo(Context context, String content)...");
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				AppConfig.favourableInfoKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("content", content);
		editor.commit();
	}

	public static String getFavourableInfo(Context context) {
		Logger.info("KcUtil", "Entering KcUtil.getFavourableInfo(Context context)...");
		SharedPreferences sharedPref = context.getSharedPreferences(AppConfig.favourableInfoKey, Context.MODE_PRIVATE);
		// Returns "" when nothing was saved or after removeFavourableInfo.
		return sharedPref.getString("content", "");
	}
	
	public static void removePayInfo(Context mContext) {
		Logger.info("KcUtil", "Entering KcUtil.removePayInfo(Context mContext)...");
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				AppConfig.payInfoKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.remove("content");
		editor.commit();
	}
	
	public static void savePayInfo(Context mContext, String content) {
		Logger.info("KcUtil", "Entering UserInfo.savePayInfo(Context mContext, String string)...");
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				AppConfig.payInfoKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("content", content);
		editor.commit();
	}

	public static String getPayInfo(Context context) {
		Logger.info("KcUtil", "Entering KcUtil.getFavourableInfo(Context context)...");
		SharedPreferences sharedPref = context.getSharedPreferences(AppConfig.payInfoKey, Context.MODE_PRIVATE);
		return sharedPref.getString("content", "");
	}
	
	
    /**
     * Accepts 11-character strings starting 13, 14, 15 or 18. It also accepts strings of 4 or more
     * characters that start with 0 and have 0 as the second character or a length of 10 to 12, and
     * "+86" followed by text that passes these rules. Example: "+8613812345678" recurses on
     * "13812345678", which passes.
     */
    public static boolean isMobileNumber(String mobileNumber) {
        boolean result = false;
        if (null != mobileNumber && mobileNumber.length() > 0) {
            if (mobileNumber.startsWith("18") || mobileNumber.startsWith("15")
                    || mobileNumber.startsWith("13") || mobileNumber.startsWith("14")) {
                if (mobileNumber.length() == 11) {
                    result = true;
                }
            } else if (mobileNumber.startsWith("0") && mobileNumber.length() >= 4) {
                if (mobileNumber.charAt(1) == mobileNumber.charAt(0)) {
                    result = true;
                } else if (mobileNumber.length() >= 10 && mobileNumber.length() <= 12) {
                    result = true;
                }
            } else if (mobileNumber.startsWith("+86")) {
                result = isMobileNumber(mobileNumber.substring("+86".length()));
            } else if (mobileNumber.startsWith("+860")) {
                result = isMobileNumber(mobileNumber.substring("+860".length()));
            }
        }
        return result;
    }
    
    /**
     * Returns the name as HTML with the part matching the search in colour, and the mode picks the
     * matching rule. Any exception, or a mode outside 0 to 4, gives null.
     */
    public static Spanned highlightMatch(String nameInChineseChars, String contactName, String contactLetter, String searchKey, int searchMode){
		StringBuffer strBuff = new StringBuffer();		
		int i = 0;

		try {
			switch(searchMode){
			case 0:
			case 1:
				// The letters' position in the search key selects the same span of
				// nameInChineseChars. If the letters are absent, indexOf gives -1, substring
				// throws and the method returns null.
				int iStart = searchKey.indexOf(contactLetter);
				char[] matchedChars =  nameInChineseChars.substring(iStart, contactLetter.length()+iStart).toCharArray();
				char[] nameChars = contactName.toCharArray();
				
				// Walks the name once and bolds each character that equals the next unmatched span
				// character, so matches must appear in order. Example: span "An" over "Anna" bolds
				// A and the first n, and then "na" stays plain.
				for(int j=0; j<contactName.length(); j++)
				{
					if(i < matchedChars.length && nameChars[j] == matchedChars[i]){
						strBuff.append("<b><font color=#32b7e8>" + nameChars[j] + "</font></b>");
						i++;
					}else{						
						strBuff.append(nameChars[j]);
					}
				}
				return Html.fromHtml(strBuff.toString());
			case 2:
				try{					
					for(i=0; i<contactLetter.length(); i++) {
						// Each character picks a group by its code minus 50, so '2' gives index 0,
						// and each group is wrapped in brackets as a regex class. An exception
						// stops the loop and keeps the groups built so far.
						strBuff.append("[" + CharIndexTable.letterGroups[contactLetter.charAt(i)-50] + "]");
					}
				}catch(Exception e){					
				}
				// Only the first match is wrapped in bold and colour. With an empty buffer the
				// pattern is "()", which matches the empty start of the name.
				return Html.fromHtml(nameInChineseChars.replaceFirst(
						"(" + strBuff +")", "<b><font color=#32b7e8>$1</font></b>"));
			case 3:
				// The key is used as a regex, so characters like "(" or "+" act as syntax. A
				// pattern that fails to compile yields null.
				return Html.fromHtml(nameInChineseChars.replaceFirst(
						"(" + contactLetter + ")", "<font color=#32b7e8>$1</font>"));
			case 4:
				// Same as mode 3, but case-insensitive through (?i).
				return Html.fromHtml(nameInChineseChars.replaceFirst(
						"(?i)(" + contactLetter + ")", "<font color=#32b7e8>$1</font>"));
			}
			
		} catch (Exception e) {
		}
		return null;
	}
    
    /**
     * Classifies a number after removing "-" and "+", one leading "86" and one five-digit prefix
     * 12593, 17951, 17909 or 17911. Example: "+86-010-12345678" becomes "01012345678", which
     * starts with 0 and has 11 digits, so it is "is_phone_number".
     */
    public static String getPhoneType(String phone){
      String recipientPhone = phone.replace("-", "").replace("+", "");    
      
      if(recipientPhone.matches("^86.*")){
        recipientPhone = recipientPhone.substring("86".length());
      }
      if(recipientPhone.matches("^12593.*|17951.*|17909.*|17911.*")){
        recipientPhone = recipientPhone.substring("12593".length());
      }
      // Numbers that start with 0 must be all digits. Those of 8 to 12 digits pass, and any other
      // length passes only if it starts with "00" but not "0086".
      if(recipientPhone.matches("^(0){1}[0-9]*$")){
        if(recipientPhone.matches("[0-9]{8,12}")){
          Logger.verbose("KcUtil", "isFixedPhone5");
          return "is_phone_number";         
        }
        else if(KcUtil.isForeignNumber(recipientPhone)){  
          return "is_phone_number";
        }else{
          Logger.verbose("KcUtil", "isFixedPhone6");
          return "invalid_phone_number";   
        }
      }
      else{
        Logger.verbose("KcUtil", "isFixedPhone7");
        // Anything not starting with 0, digits or not, counts as mobile once it has 9 or more
        // characters.
        if(recipientPhone.length()>=9){  
          return "is_mobile_phone_number";
        }else{
          return "invalid_phone_number";   
        }
      }    
    }
    
    /**
     * True only for strings that start with "00" but not "0086", or with "+" but not "+86". null
     * and "" give false.
     */
    public static boolean isForeignNumber(String str){  
      boolean isForeign = true;
      if(str==null||str.equals("")){
        isForeign = false;
      }
      else if((str.startsWith("00")&&(!str.startsWith("0086")))
          ||(str.startsWith("+")&&(!str.startsWith("+86")))){ 
        isForeign = true;
      }else{
        isForeign = false;
      }
      return isForeign;
    }
    
    /**
     * Labels a time against the device's current day in the default time zone, comparing days as
     * yyyy-MM-dd strings. Today gives HH:mm, yesterday gives the prefix plus HH:mm, and older days
     * give month, day and time. A null timestamp throws when it is unboxed for Date.
     */
    public static String formatTimestamp(Long timestamp) {              
        Logger.info("KcUtil", "timestamp=" + timestamp + "=");
        
        Calendar c = Calendar.getInstance();
        String curDay = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        c.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        String callDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
        
        String timeStr = "";
        
        if (callDay.equals(curDay)) {
            timeStr = new SimpleDateFormat("HH:mm").format(new Date(timestamp));
        } 
        else if (callDay.equals(yesterday)) {
            timeStr = "昨天 " + new SimpleDateFormat("HH:mm").format(new Date(timestamp));
        } else {
            timeStr = new SimpleDateFormat( "MM月dd日 HH:mm").format(new Date(timestamp));
            
            // The day's leading zero at index 3 is removed before the month's at index 0, because
            // removing index 0 first would shift the day digit. Example: "03月05日 14:20" becomes
            // "03月5日 14:20" and then "3月5日 14:20".
            if('0' == timeStr.charAt(3)){
                timeStr = timeStr.substring(0, 3) + timeStr.substring(4);
            }
            if('0' == timeStr.charAt(0)){
                timeStr = timeStr.substring(1);
            }
        }
        
        return timeStr;
    }
    
    /**
     * Variant of formatTimestamp in which yesterday gives only the prefix with no time and older
     * days give MM/dd.
     */
    public static String formatShortTimestamp(Long timestamp) {              
        Logger.info("KcUtil", "timestamp=" + timestamp + "=");
        
        Calendar c = Calendar.getInstance();
        String curDay = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        c.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        String callDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
        
        String timeStr = "";
        
        if (callDay.equals(curDay)) {
            timeStr = new SimpleDateFormat("HH:mm").format(new Date(timestamp));
        } 
        else if (callDay.equals(yesterday)) {
            timeStr = "昨天 ";
        } else {
            timeStr = new SimpleDateFormat( "MM/dd").format(new Date(timestamp));
            
            // Index 3 is the day's first digit in MM/dd, so "03/05" becomes "03/5" and then "3/5".
            if('0' == timeStr.charAt(3)){
                timeStr = timeStr.substring(0, 3) + timeStr.substring(4);
            }
            if('0' == timeStr.charAt(0)){
                timeStr = timeStr.substring(1);
            }
        }
        
        return timeStr;
    }
}
