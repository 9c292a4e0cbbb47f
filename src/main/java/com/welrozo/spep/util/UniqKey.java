package com.welrozo.spep.util;

import java.util.UUID;

/**********************
 * 고유 키 (DB UNIQ_KEY, 녹음 파일 이름)
 **********************/
public class UniqKey
{
	public static String getKey()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}
}
