/*
 * Resolves a phone number to a location name read from the bundled asset areacode.so. lookupArea
 * normalizes the input through the converter and normalizePhoneNumber, picks a numeric prefix from
 * the leading digits, and passes it to lookupAreaByPrefix. That method binary-searches range
 * records in the asset and decodes a fixed 28-byte GB2312 name. A rejected or unmatched number
 * yields an empty string rather than an exception.
 */
package com.zalteza.android.base;

import android.content.Context;

import com.velnenex.tools.LittleEndianReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

/**
 * AreaLookup电话区域查询接口的封装
 * 
 */
public class PhoneAreaLocator implements AreaLookup {

  private Context context;
  /**
   * Applied first to every number, inside normalizePhoneNumber.
   */
  private org.b.b.NumberConverter converter;

  public PhoneAreaLocator(Context ctx) {
    this.context = ctx;
    this.converter = new org.b.b.PlainNumberConverter();
  }

  /**
   * Returns the name of the record whose inclusive range holds prefix, or an empty string when
   * none matches or reading fails.
   */
  private String lookupAreaByPrefix(int prefix) {
    String prefixString = "";
    InputStream inputStream = null;
    try {
      int i;
      inputStream = context.getAssets().open(
          "areacode.so");
      // The record count is read little-endian from the first four bytes; records start at offset
      // 8.
      int prefixNum = LittleEndianReader.readInt(inputStream);
      int head = 0;
      int tail = prefixNum - 1;
      while (head <= tail) {
        i = (head + tail) / 2;
        // The asset is reopened for every probe because the stream only reads forward and skip
        // counts from the start.
        inputStream.close();
        inputStream = context.getAssets().open("areacode.so");
        // Each record is six bytes: three unsigned little-endian shorts.
        inputStream.skip(i * 6 + 8);
        int pp = LittleEndianReader.readUnsignedShort(inputStream);
        int ps = LittleEndianReader.readUnsignedShort(inputStream);
        int pi = LittleEndianReader.readUnsignedShort(inputStream);
        // Unpacks the range as start = first*100 + second%100 and end = start + second/100; e.g.
        // shorts 1234 and 567 give start 123467 and end 123472.
        pp = pp * 100 + ps % 100;
        ps = ps / 100 + pp;
        // The binary search requires records sorted by start, with ranges that do not overlap.
        if (prefix < pp) {// 左区间查找
          tail = i - 1;
        } else if (prefix > ps) { // 右区间查找
          head = i + 1;
        } else {
          inputStream.close();
          inputStream = context.getAssets().open("areacode.so");
          // Names follow the records as fixed 28-byte slots, indexed by the record's third short.
          inputStream.skip(8 + prefixNum * 6 + pi * 28);
          byte[] b = new byte[28];
          inputStream.read(b);
          prefixString = new String(b, "gb2312");
          inputStream.close();
          return prefixString;
        }
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return prefixString;
  }

  @Override
  public String lookupArea(String num) {
    String areaString = "";
    try {
      String phoneNumber = normalizePhoneNumber(num);
      // Among 0-prefixed numbers, 010 and 02x look up the two digits after the 0 (010 gives 10,
      // 021 gives 21), and 03 to 09 look up three digits (0755 gives 755). Numbers starting 011 to
      // 019 look up seven digits from index 1.
      if (phoneNumber.startsWith("0")) { // 带0的号码集合
        // Only these three international codes are recognised; any other 00 number yields an empty
        // string.
        if (phoneNumber.startsWith("00")) {
          if (phoneNumber.length() >= 5) {
            String prefix5 = phoneNumber.substring(0, 5);
            if (prefix5.equals("00852")) {
              areaString = "中国香港";
            } else if (prefix5.equals("00853")) {
              areaString = "中国澳门";
            } else if (prefix5.equals("00886")) {
              areaString = "中国台湾";
            }
          }
        } else if (phoneNumber.startsWith("010")
            || phoneNumber.startsWith("02")) {
          // 两位区号的区号有010、02
          areaString = lookupAreaByPrefix(Integer
              .parseInt(phoneNumber.substring(1, 3)));
        } else if (phoneNumber.startsWith("03")
            || phoneNumber.startsWith("07") || phoneNumber.startsWith("05")
            || phoneNumber.startsWith("06") || phoneNumber.startsWith("04")
            || phoneNumber.startsWith("08") || phoneNumber.startsWith("09")) {
          // 三位区号有03、07、05、06、04、08、09
          areaString = lookupAreaByPrefix(Integer
              .parseInt(phoneNumber.substring(1, 4)));
        } else {
          if (phoneNumber.length() >= 7) {
            // E.g. 013912345678 gives 1391234, the same prefix as the mobile number without its 0.
            String searchNumber = phoneNumber.substring(1, 8);
            areaString = lookupAreaByPrefix(Integer.valueOf(searchNumber));
          }
        }
      } else {
        // Numbers not starting with 0, including those blanked by normalizePhoneNumber, need seven
        // digits to be looked up.
        if (phoneNumber.length() >= 7) {
          if (phoneNumber.startsWith("17909")
              || phoneNumber.startsWith("17951")
              || phoneNumber.startsWith("17911")
              || phoneNumber.startsWith("12593")) {
            phoneNumber = phoneNumber.substring(5);
          }

          // Keys on the first seven digits; e.g. 13912345678 gives 1391234.
          String searchNumber = phoneNumber.substring(0, 7);
          areaString = lookupAreaByPrefix(Integer.valueOf(searchNumber));
        }
      }
    } catch (DataFormatException e) {
      // DataFormatException means normalizePhoneNumber rejected the input as null or too short;
      // the result stays empty.
      e.printStackTrace();
    } catch (Throwable e) {
      // Any other Throwable, such as a NumberFormatException from parsing or an index error from
      // substring, ends the lookup with the result gathered so far.
      return areaString;
    }
    return areaString;
  }

  /**
   * Runs the converter, strips '-' and '+', then drops one leading 86 and one carrier prefix. A
   * 0-prefixed result must be 8 to 12 digits, and a 1-prefixed result must be an 11-digit
   * 13/14/15/18 number; failing either blanks it instead of throwing. Throws only when the text is
   * null or shorter than 3 characters.
   */
  private String normalizePhoneNumber(String phone) throws DataFormatException {
    String ph = converter.convert(phone);
    if (ph == null || ph.length() < 3) {
      throw new DataFormatException(
          "PhoneNumber is null or phone's length less than 3!");
    }
    String phoneNumber = ph.replace("-", "").replace("+", "");
    if (phoneNumber.length() < 3) {
      throw new DataFormatException(
          "phone is null or phone's length less than 3!");
    }
    // E.g. +8613912345678 becomes 13912345678; any number starting with 86 loses those two digits,
    // once.
    if (phoneNumber.matches("^86.*")) {
      phoneNumber = phoneNumber.substring("86".length());
    }
    // All four prefixes are five characters long, so the length of 12593 works for each of them.
    if (phoneNumber.matches("^12593.*|17951.*|17909.*|17911.*")) {
      phoneNumber = phoneNumber.substring("12593".length());
    }
    // Other leading digits, such as 2 to 9 or 00, fall through unchanged, which keeps 00852 and
    // similar codes intact for lookupArea.
    if (phoneNumber.matches("^(0){1}[1-9][0-9]*$")) {
      // 8 to 12 digits covers a 3- or 4-digit area code plus the local number; e.g. 010 plus eight
      // digits is 11 digits.
      if (!phoneNumber.matches("[0-9]{8,12}")) { // 拨打3位/4位区号
        phoneNumber = "";
      }
    } else if (phoneNumber.startsWith("1")) {
      if (phoneNumber.matches("^13.*|14.*|15.*|18.*")) {
        if (!phoneNumber.matches("[0-9]{11}")) {
          phoneNumber = "";
        }
      } else {
        phoneNumber = "";
      }
    }
    return phoneNumber;
  }

}
