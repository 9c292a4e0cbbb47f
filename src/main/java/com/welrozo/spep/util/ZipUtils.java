/*
 * Extracts every entry of a zip file under a target directory, creating folders as needed and
 * overwriting existing files, then optionally deletes the zip. The ZipFile is closed even if an
 * entry fails. The delete runs only after all entries were written, since an exception skips it.
 */
package com.welrozo.spep.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**********************
 * 패키지 압축 해제
 **********************/
public class ZipUtils
{
	// deleteZip: 압축 해제 후 zip 파일 삭제
	public static void unzip(File zipFile, File targetDir, boolean deleteZip) throws IOException
	{
		ZipFile zip = new ZipFile(zipFile);
		try
		{
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements())
			{
				ZipEntry entry = entries.nextElement();
				File file = new File(targetDir, entry.getName());
				if (entry.isDirectory())
				{
					file.mkdirs();
					continue;
				}
				// Creates the parent folders, because a file entry may come without a directory
				// entry of its own.
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
				{
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			}
		}
		finally
		{
			zip.close();
		}
		if (deleteZip) zipFile.delete();
	}
}
