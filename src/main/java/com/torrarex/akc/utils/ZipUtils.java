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

import net.a.a.g.a_2$1;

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
	 */
	public static List<String> extractZip(String zipAbsPath, String extractDir)
	{
		// If an a_2 is thrown inside the try, this list is returned as it stands, empty if the
		// failure came before the loop.
		List<String> fileList = new ArrayList<String>();
		try
		{
			net.a.a.a.c zipFile = new net.a.a.a.c(zipAbsPath);
			if(!net.a.a.h.f.a(extractDir))
				throw new net.a.a.c.a_2("output path is null or invalid");

			net.a.a.h.f.b(extractDir);
			// zipFile.a() is called only while zipFile.a is null; if it is still null afterwards,
			// extraction stops with an a_2.
			if(zipFile.a == null)
				zipFile.a();
			if(zipFile.a == null)
				throw new net.a.a.c.a_2("Internal error occurred when extracting zip file");

			if(zipFile.b.a == 1)
				throw new net.a.a.c.a_2("invalid operation - Zip4j is in busy state");

			net.a.a.g.a_2 zipExtractorRunnable = new net.a.a.g.a_2(zipFile.a);
			net.a.a.f.a_2 progressMonitor = zipFile.b;
			boolean runInThread = zipFile.c_3;
			net.a.a.e.c centralDir = zipExtractorRunnable.a.b;
			if(centralDir == null || centralDir.a == null)
				throw new net.a.a.c.a_2("invalid central directory in zipModel");

			ArrayList fileHeaders = centralDir.a;
			progressMonitor.d = 1;
			progressMonitor.b = net.a.a.g.a_2.a(fileHeaders);
			progressMonitor.a = 1;
			// Extract all entries, on a worker thread if the zip file is set to do so
			if(runInThread)
			{
				new a_2$1(zipExtractorRunnable, "Zip4j", fileHeaders, null, progressMonitor, extractDir).start();
			}
			else
			{
				zipExtractorRunnable.a(fileHeaders, null, progressMonitor, extractDir);
			}
			zipFile.a();
			List fileHeadersList = null;
			if(zipFile.a != null && zipFile.a.b != null)
				fileHeadersList = zipFile.a.b.a;
			for(int i = 0; i < fileHeadersList.size(); i++)
			{
				// Paths are joined with no separator added, so extractDir must end in one to give
				// a valid path.
				fileList.add(extractDir+((net.a.a.e.h) fileHeadersList.get(i)).q);
			}
		}
		catch(net.a.a.c.a_2 e)
		{
			e.getMessage();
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
