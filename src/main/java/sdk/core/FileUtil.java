/*
 * Deletes, copies, renames and writes files whose names are all joined directly onto the prefix
 * returned by f_2.fiStDdRtDy(). Each method reports success as a boolean instead of throwing.
 * copyFile, renameFile and writeTempFile first clear their target with deleteFile and stop with
 * false when that delete fails.
 */
package sdk.core;

import com.facebook.m.t.s.f_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public abstract class FileUtil
{

	public static boolean deleteFile(String fileName)
	{
		boolean result = false;

		if(StringChecks.isEmpty(fileName))
		return result;

		File file = new File(f_2.fiStDdRtDy() + fileName);
		if (file.exists())
		{
			result = file.delete();
		}
		else{
			// A missing file counts as deleted, so callers that clear a target before writing go
			// on when nothing is there.
			result = true;
		}

		return result;
	}
public static boolean copyFile(String source, String destination)
	{
		try
		{
			if(!StringChecks.isEmpty(source) && !StringChecks.isEmpty(destination))
			{
				if(!StringChecks.isEmpty(source) && new File(f_2.fiStDdRtDy() + source).exists())
				{
					// The old destination is removed before any bytes are copied, so a failed
					// delete means nothing is copied.
					if(!deleteFile(destination))
					return false;

				// Both streams are closed when the copy ends, on success or failure.
				try (InputStream in = new FileInputStream(f_2.fiStDdRtDy() + source);
				FileOutputStream out = new FileOutputStream(f_2.fiStDdRtDy() + destination)) {

				// Copies in 1024-byte chunks and writes only the count that read filled, so a
				// 2500-byte file is written as 1024, 1024 and 452 bytes.
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
				}


				out.flush();
				in.close();
				out.close();

				return true;
				}
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

	}

public static boolean writeTempFile(byte[] data)
	{
		try
		{
			if(StringChecks.isEmpty("tmpEVSS.dat"))
			return false;
			
			if(!deleteFile("tmpEVSS.dat"))
			return false;

		try (FileOutputStream out = new FileOutputStream(f_2.fiStDdRtDy() + "tmpEVSS.dat")) {

		out.write(data);

		out.flush();
		out.close();

		return true;
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

public static boolean renameFile(String source, String destination)
	{
		if(StringChecks.isEmpty(source) || StringChecks.isEmpty(destination))
		return false;
		
		// The destination is deleted before the source is checked, so a call with a missing source
		// still removes the destination and then returns false.
		if(!deleteFile(destination))
			return false;
		try
		{
			File sourceFile = new File(f_2.fiStDdRtDy() + source);
			File targetFile = new File(f_2.fiStDdRtDy() + destination);

			if(sourceFile.isFile() && sourceFile.exists())
			{
				return sourceFile.renameTo(targetFile);
			}
		}
catch(Exception e){
}
return false;
	}

}
