/*
 * Declares one operation that maps a phone number string to its area name.
 */
package com.zalteza.android.base;

/**
 * 电话区域查询接口
 * 
 */
public interface AreaLookup {
  public String lookupArea(String phoneNumber);
}
