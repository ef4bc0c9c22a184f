package com.velnenex.tools;

import java.io.UnsupportedEncodingException;

public class Rc4Cipher {

	private static byte[] initKeyState(byte key[], int skey) {
		byte state[] = new byte[skey];
		for (int i = 0; i < skey; i++)
			state[i] = (byte) i;

		int j = 0;
		for (int i = 0; i < skey; i++) {
			short key_val = key[i % key.length];
			short state_val = state[i];
			state_val += 256;
			state_val %= 256;
			j += state_val + key_val;
			j %= skey;

			byte tmp = state[i];
			state[i] = state[j];
			state[j] = tmp;
		}

		return state;
	}

	public static byte[] crypt(byte data[], String key) {
		if (data == null || key == null)
			return null;

		byte result[] = new byte[data.length];

		byte key_data[] = key.getBytes();
		byte key_state[] = initKeyState(key_data, 256);
		int i = 0, j = 0;
		for (int k = 0; k < data.length; k++) {
			i += 1;
			i %= key_state.length;
			j += (key_state[i] + 256) % 256;
			j %= key_state.length;

			byte tmp = key_state[i];
			key_state[i] = key_state[j];
			key_state[j] = tmp;

			byte t = key_state[(toUnsigned(key_state[i]) + toUnsigned(key_state[j]))
					% key_state.length];
			byte cipher = (byte) (data[k] ^ toUnsigned(t));
			result[k] = cipher;
		}

		return result;
	}

	public static String encrypt(String data) {
		try {
			byte result[] = crypt(data.getBytes("UTF-8"), "RC4_KEY_PLACEHOLDER");

			StringBuffer sb = new StringBuffer();
			for (int k = 0; k < result.length; k++) {
				String s = "00" + Integer.toHexString(result[k]);
				sb.append(s.substring(s.length() - 2, s.length()));
			}

			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int toUnsigned(byte value) {
		return (value + 256) % 256;
	}

	public static String decrypt(String data) {
		byte d[] = hexToBytes(data);
		byte t[] = crypt(d, "RC4_KEY_PLACEHOLDER");
		try {
			return new String(t, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] hexToBytes(String data) {
		byte result[] = new byte[data.length() / 2];
		for (int k = 0; k < data.length() / 2; k++) {
			String s = data.substring(k * 2, k * 2 + 2);
			int i = Integer.parseInt(s, 16);
			result[k] = (byte) (i & 0xff);
		}
		return result;
	}

}
