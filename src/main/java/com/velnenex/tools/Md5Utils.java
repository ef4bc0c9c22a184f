package com.velnenex.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5(String str) {
		if (str == null)
			return null;

		String ret;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.update(str.getBytes());

			byte[] bs = messageDigest.digest();

			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < bs.length; i++) {
				String tmp = Integer.toHexString(0xFF & bs[i]);
				if (tmp.length() == 1) {
					buf.append("0");
				}
				buf.append(tmp);
			}
			ret = buf.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			ret = "";
		}
		return ret;
	}

	public static String md5File(File f) {
		String ret = null;
		if (f.isFile()) {
			FileInputStream fis = null;
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");

				fis = new FileInputStream(f);
				byte[] buffer = new byte[2048];
				int length = -1;
				while ((length = fis.read(buffer)) != -1) {
					md.update(buffer, 0, length);
				}
				ret = toHex(md.digest());

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	private static String toHex(byte[] bs) {
		char[] str = new char[2 * 16];
		int k = 0;
		for (int i = 0; i < 16; i++) {
			byte b = bs[i];
			str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
			str[k++] = HEX_DIGITS[b & 0xf];
		}
		return new String(str);
	}

}
