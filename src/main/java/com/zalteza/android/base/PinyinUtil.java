/*
 * Turns names into pinyin strings, pinyin initials and phone-keypad digit strings using pinyin4j.
 * Each pinyin method first strips a fixed set of full-width punctuation. It then converts each
 * char above 128 through PinyinHelper, using only the first reading, and passes lower chars
 * through. toUpperChar and toKeypadDigit map single ASCII letters and return every other char
 * unchanged.
 */
package com.zalteza.android.base;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

  /**
   * Maps only ASCII a to z; unlike Character.toUpperCase, it leaves every other char, including
   * accented letters, as it is.
   */
  public static char toUpperChar(char c) {
    switch (c) {
      case 'a':
        return 'A';
      case 'b':
        return 'B';
      case 'c':
        return 'C';
      case 'd':
        return 'D';
      case 'e':
        return 'E';
      case 'f':
        return 'F';
      case 'g':
        return 'G';
      case 'h':
        return 'H';
      case 'i':
        return 'I';
      case 'j':
        return 'J';
      case 'k':
        return 'K';
      case 'l':
        return 'L';
      case 'm':
        return 'M';
      case 'n':
        return 'N';
      case 'o':
        return 'O';
      case 'p':
        return 'P';
      case 'q':
        return 'Q';
      case 'r':
        return 'R';
      case 's':
        return 'S';
      case 't':
        return 'T';
      case 'u':
        return 'U';
      case 'v':
        return 'V';
      case 'w':
        return 'W';
      case 'x':
        return 'X';
      case 'y':
        return 'Y';
      case 'z':
        return 'Z';
    }
    return c;
  }
  
  /**
   * E.g. "Li" gives "54"; non-letters pass through, so "A1" gives "21". A null name throws.
   */
  public static String toKeypadDigits(String name) {
    char[] namechar = name.toCharArray();
    StringBuffer digits = new StringBuffer();
    for (char c : namechar) {
      digits.append(toKeypadDigit(c));
    }
    
    return digits.toString();
  }
  
  /**
   * Uses the letter groups printed on phone keypads, with four letters each on 7 and 9 and three
   * on the rest; upper and lower case map alike.
   */
  public static char toKeypadDigit(char c) {
    switch (c) {
      case 'A':
      case 'B':
      case 'C':
      case 'a':
      case 'b':
      case 'c':
        return '2';
      case 'D':
      case 'E':
      case 'F':
      case 'd':
      case 'e':
      case 'f':
        return '3';
      case 'G':
      case 'H':
      case 'I':
      case 'g':
      case 'h':
      case 'i':
        return '4';
      case 'J':
      case 'K':
      case 'L':
      case 'j':
      case 'k':
      case 'l':
        return '5';
      case 'M':
      case 'N':
      case 'O':
      case 'm':
      case 'n':
      case 'o':
        return '6';
      case 'P':
      case 'Q':
      case 'R':
      case 'S':
      case 'p':
      case 'q':
      case 'r':
      case 's':
        return '7';
      case 'T':
      case 'U':
      case 'V':
      case 't':
      case 'u':
      case 'v':
        return '8';
      case 'W':
      case 'X':
      case 'Y':
      case 'Z':
      case 'w':
      case 'x':
      case 'y':
      case 'z':
        return '9';
    }
    return c;
  }

  /**
   * Only full-width marks are listed, so ASCII punctuation such as ! or ( is kept.
   */
  public static String stripPunctuation(String name) {
    // removes each of 《》！￥【】（）－；：“”。，、？
    return name.replaceAll("[《》！￥【】（）－；：“”。，、？]", "");
  }

  /**
   * Each char above 128 becomes its first lowercase reading with the first letter raised, e.g. 张三
   * gives "ZhangSan"; chars with no reading are kept as they are.
   */
  public static String toCapitalizedPinyin(String str) {
    str = stripPunctuation(str);
    StringBuffer pinyin = new StringBuffer();
    char[] chars = str.toCharArray();
    HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
    outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
    outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

    for (int i = 0; i < chars.length; i++) {
      if (chars[i] > 128) {
        try {
          String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], outputFormat);
          // pinyin4j returns null for chars it has no reading for, such as non-Chinese symbols.
          if (pinyins == null) {
            pinyin.append(chars[i]);
          } else {
            // Only the first reading is used, so a char with several readings always takes the one
            // listed first.
            String pinyinStr = pinyins[0];
            pinyin.append(toUpperChar(pinyinStr.charAt(0)) + pinyinStr.substring(1, pinyinStr.length()));
          }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
          // If this is thrown, the char is left out of the result.
          e.printStackTrace();
        }
      } else {
        pinyin.append(chars[i]);
      }
    }
    return pinyin.toString();
  }

  /**
   * Returns one uppercase pinyin initial, "#" or "". Only the first char is checked, or the second
   * when the first is ASCII, e.g. "A张" gives "Z" and "AB" gives "#", as does a one-char ASCII
   * name. An empty name throws.
   */
  public static String getPinyinInitial(String name) {
    // Stripping comes first, so "《张" gives "Z", while a name made only of these marks becomes
    // empty and throws.
    name = stripPunctuation(name);
    String havePinyin = "";
    char[] namechar = name.toCharArray();
    HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
    outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
    outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

    if (namechar[0] > 128) {
      try {
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(namechar[0], outputFormat);
        if (pinyins != null) {
          char firstchar = pinyins[0].charAt(0);
          // havePinyin is still empty here, so this yields just the one letter.
          havePinyin += (havePinyin + firstchar);
        }
      } catch (BadHanyuPinyinOutputFormatCombination e) {
        e.printStackTrace();
      }
    } else {
      if (namechar.length > 1 && namechar[1] > 128) {
        try {
          String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(namechar[1], outputFormat);
          if (pinyins != null) {
            char firstchar = pinyins[0].charAt(0);
            havePinyin += (havePinyin + firstchar);
          }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
          e.printStackTrace();
        }
      } else {
        havePinyin += (havePinyin + "#");
      }
    }
    return havePinyin;
  }

  /**
   * Builds an initials string: the first uppercase pinyin letter of each char above 128, plus
   * every lower char unchanged; e.g. "张三abc" gives "ZSabc". Unlike toCapitalizedPinyin, chars
   * above 128 with no reading are dropped.
   */
  public static String toPinyin(String str) {
    str = stripPunctuation(str);
    StringBuffer pinyin = new StringBuffer();
    char[] chars = str.toCharArray();
    HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
    outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
    outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

    for (int i = 0; i < chars.length; i++) {
      if (chars[i] > 128) {
        try {
          String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], outputFormat);
          if (pinyins != null) {
            String pinyinStr = pinyins[0];
            pinyin.append(pinyinStr.charAt(0));
          }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
          e.printStackTrace();
        }
      } else {
        pinyin.append(chars[i]);
      }
    }
    return pinyin.toString();
  }

  /**
   * Checks only the first char: true when it lies in 0 to 255, false for null or empty; e.g. "a张"
   * is true and "张a" is false.
   */
  public static boolean isLatin1(String str) {
    if (str == null || str.length() <= 0 || str.charAt(0) < 0
        || str.charAt(0) > 255) {
      return false;
    }
    return true;
  }
}
