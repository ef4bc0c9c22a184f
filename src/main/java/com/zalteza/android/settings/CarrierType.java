package com.zalteza.android.settings;

/**
 * Carrier of the SIM; UNKNOWN gets no WAP switch in forceCMWapConnection.
 */
public enum CarrierType {
    UNKNOWN,    //未知
    CMCC,        //中国移动
    CUTC,        //中国联通
    CT            //中国电信
}
