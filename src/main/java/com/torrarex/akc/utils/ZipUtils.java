package com.torrarex.akc.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * @category Util
 *
 */
public class ZipUtils
{
	private final static String tag = ZipUtils.class.getSimpleName();
	/**
	 * Used as both the copy chunk size and the BufferedInputStream buffer size in zipFiles.
	 */
	private static int bufferSize = 4096;

	/**
	 * Unzips a zip file into the given directory.
	 * 
	 * @param zipAbsPath Absolute path of zip file.
	 * @param extractDir Directory to extract files to.
	 * @throws ZipException when the zip can't be read or extracted.
	 */
	public static List<String> extractZip(String zipAbsPath, String extractDir) throws ZipException
	{
		List<String> fileList = new ArrayList<String>();
		try
		{
			ZipFile zipFile = new ZipFile(zipAbsPath);
			zipFile.extractAll(extractDir);
			List fileHeadersList = zipFile.getFileHeaders();
			for(int i = 0; i < fileHeadersList.size(); i++)
			{
				// Paths are joined with no separator added, so extractDir must end in one to give
				// a valid path.
				fileList.add(extractDir+((FileHeader) fileHeadersList.get(i)).getFileName());
			}
		}
		catch(ZipException e)
		{
			throw e;
		}

		return fileList;
	}

	/**
	 * Compress the given files to a zip file.
	 * 
	 * @param files    The files to compress.
	 * @param zipFile The resulting zip file.
	 * @throws IOException 
	 */
	private static void zipFiles(String[] files, String zipFile) throws IOException
	{
		BufferedInputStream origin = null;
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
		try
		{
			byte data[] = new byte[bufferSize];
			for(int i = 0; i < files.length; i++)
			{
				int count;
				FileInputStream fi = new FileInputStream(files[i]);
				origin = new BufferedInputStream(fi, bufferSize);
				try
				{
					// Only the text after the last '/' is kept, so /data/a/log.txt is stored as
					// log.txt. Two inputs with the same file name make ZipOutputStream throw a
					// ZipException.
					ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
					out.putNextEntry(entry);
					// read returns -1 at end of stream and may fill less than bufferSize, so only
					// count bytes are written.
					while((count = origin.read(data, 0, bufferSize)) != -1)
					{
						out.write(data, 0, count);
					}
				}
				finally
				{
					// Closes each input after its entry, even when copying fails, so open files do
					// not pile up across the loop.
					origin.close();
				}
			}
		}
		finally
		{
			// Closing writes the zip's central directory; the file is incomplete until this runs.
			out.close();
		}
	}
}
