/*
 * Checks the lookups that the dial and contact lists use: PhoneAreaLocator maps a number to its
 * area, and PinyinUtil gives pinyin, initials and keypad digits.
 */
package com.zalteza.android.base;

import static org.junit.Assert.assertEquals;

import com.zalteza.android.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules the dial and contact lists rest on: a number's area from areacode.so, and pinyin keys. */
@RunWith(RobolectricTestRunner.class)
public class AreaAndPinyinTest {

	@Test
	public void areaOfLandlinesAndMobilesAndNothingForOthers() {
		// Built directly rather than as a rule, so host.stop() must be called at the end.
		AppHost host = new AppHost();
		PhoneAreaLocator areas = new PhoneAreaLocator(host.app);
		String[][] cases = {
				{ "010-62345678", "北京" }, { "02087654321", "广东广州" }, { "075512345678", "广东深圳" },
				{ "13900123456", "北京" }, { "+8613700123456", "浙江杭州" }, { "1795113600123456", "广东深圳" },
				{ "0085212345678", "中国香港" }, { "00886212345678", "中国台湾" },
				// no entry, too short, not a number, a mobile of the wrong length, a 17x mobile
				{ "13999123456", "" }, { "12", "" }, { "abcdefgh", "" }, { "1390012345", "" },
				{ "17000123456", "" }, { "0791", "" } };
		// mNumRefs counts the asset manager's open references, and it is compared before and after
		// all the lookups.
		int openAssets = ReflectionHelpers.getField(host.app.getAssets(), "mNumRefs");
		for (String[] c : cases) {
			// The lookup result may carry NUL padding, which is removed before comparing.
			assertEquals(c[0], c[1], areas.lookupArea(c[0]).replace("\0", ""));
		}
		// each lookup closes every asset stream it opened
		assertEquals(openAssets, (int) ReflectionHelpers.getField(host.app.getAssets(), "mNumRefs"));
		host.stop();
	}

	@Test
	public void pinyinInitialsAndTheirKeypadDigits() {
		assertEquals("ZhangSan", PinyinUtil.toCapitalizedPinyin("张三"));
		assertEquals("ZS", PinyinUtil.toPinyin("张三"));
		// Each letter maps to its phone key: Z9 h4 a2 n6 g4 S7 a2 n6 gives 94264726.
		assertEquals("94264726", PinyinUtil.toKeypadDigits("ZhangSan"));
		assertEquals("LiSiTom", PinyinUtil.toCapitalizedPinyin("李四Tom"));
		assertEquals("LSTom", PinyinUtil.toPinyin("李四Tom"));
		assertEquals("57866", PinyinUtil.toKeypadDigits("LSTom"));
		assertEquals("Z", PinyinUtil.getPinyinInitial("张三"));
		// The initial comes from the first Chinese character, skipping Latin letters. With no
		// Chinese character the result is "#".
		assertEquals("W", PinyinUtil.getPinyinInitial("A王"));
		assertEquals("#", PinyinUtil.getPinyinInitial("AB"));
		assertEquals("#", PinyinUtil.getPinyinInitial("A"));
	}
}
