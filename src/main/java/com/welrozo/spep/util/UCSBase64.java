/*
 * Converts bytes to and from a 6-bit text form using the 64-entry table Codes64, where each output
 * byte is the table entry at a 6-bit value. encode feeds input bytes into an integer accumulator
 * and emits one code per 6 bits, adding no padding. decode reverses this, looking each byte up in
 * the table and emitting one byte per 8 accumulated bits. Both grow their result through incArray,
 * so each append copies the output so far.
 */
package com.welrozo.spep.util;

public class UCSBase64 {

	// BASE64 코드 소스.
	private static final byte[] Codes64 = {
		0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
	    0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46,
	    0x47, 0x48, 0x49, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E,
	    0x4F, 0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56,
	    0x57, 0x58, 0x59, 0x5A, 0x61, 0x62, 0x63, 0x64,
	    0x65, 0x66, 0x67, 0x68, 0x69, 0x6A, 0x6B, 0x6C,
	    0x6D, 0x6E, 0x6F, 0x70, 0x71, 0x72, 0x73, 0x74,
	    0x75, 0x76, 0x77, 0x78, 0x79, 0x7A, 0x2B, 0x2F
	};

	/**
	 * Returns a copy one element longer whose extra last element is zero; callers then write the
	 * new value there.
	 */
	public static byte[] incArray(byte[] arrayToResize )
	{
		byte[] newArray = new byte[arrayToResize.length + 1];
		System.arraycopy( arrayToResize, 0, newArray, 0, arrayToResize.length );

		return newArray;
	}

	/**
	 * Masks off sign extension so input is treated as 0 to 255; for example byte -1 becomes 255.
	 */
	public static int unsignedByteToInt(byte b)
	{
		return (int) b & 255;
	}

	/**
	 * BASE64 방식으로 데이터를 인코드한다.
	 * @param data 인코드 할 대상 데이터.
	 * @return 인코드된 데이터.
	 */
	public static byte[] encode(byte[] data)
	{
		byte[] retorno = new byte[0];
		int posi, valor = 0, resto = 0;
		// valor holds the bits not yet emitted and resto counts them; each byte adds 8 bits, then
		// 6-bit groups are drained from the top. For the byte 0xFF: valor 255, resto 8, then resto
		// 2, code index 255 / 4 = 63, valor 3.
		for (posi = 0; posi < data.length; posi++)
		{
			int a = unsignedByteToInt(data[posi]);
			valor = (valor * 256) + a;
			resto += 8;
			while (resto >= 6)
			{
				resto -= 6;
				a = valor / (1 << resto);
				valor %= 1 << resto;
				retorno = UCSBase64.incArray(retorno);
				retorno[retorno.length - 1] = Codes64[a];
			}
		}

		// Leftover bits are shifted to the top of a 6-bit group. In the 0xFF example 3 << 4 = 48,
		// so one byte encodes to two codes.
		if (resto > 0)
		{
			int a = valor << (6 - resto);
			retorno = UCSBase64.incArray(retorno);
			retorno[retorno.length - 1] = Codes64[a];
		}

		return retorno;
	}

	private static int getCodeindex(byte code)
	{
		int result = -1;
		for (int i = 0; i < Codes64.length; i++)
		{
			if (code == Codes64[i])
			{
				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * BASE64 방식으로 데이터를 디코드한다.
	 * @param data 디코드 할 대상 데이터.
	 * @return 디코드된 데이터.
	 */
	public static byte[] decode(byte[] data)
	{
		byte[] retorno = new byte[0];
		int posi, valor = 0, resto = 0;
		for (posi = 0; posi < data.length; posi++)
		{
			int a = getCodeindex(data[posi]);

			// Stops at the first byte not found in the table and returns what has been decoded so
			// far, so any byte outside the alphabet ends decoding.
			if (a <= -1)
			{
				break;
			}
			valor = (valor * 64) + a;
			resto += 6;
			// Continuing the example, codes 63 then 48 give valor 4080 with resto 12, then resto
			// 4, byte 4080 >> 4 = 255, and the 4 remaining zero bits are dropped.
			if (resto >= 8)
			{
				resto -= 8;
				a = valor >> resto;
				valor %= 1 << resto;
				a %= 256;
				retorno = UCSBase64.incArray(retorno);
				retorno[retorno.length - 1] = (byte) a;
			}
		}
		return retorno;
	}
}
