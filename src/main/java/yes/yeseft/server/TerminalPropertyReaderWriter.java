package yes.yeseft.server;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class TerminalPropertyReaderWriter
{

	/**
	 * Checks that the terminal properties is not empty
	 * 
	 * Returns true if file contains properties, false if it is empty or cannot be read
	 */
	public static boolean loadAndCheckFile(String path)
	{
		FileInputStream fis = null;
		boolean res = true;
		Properties props = new Properties();
		try
		{
			fis = new FileInputStream(path);
			props.load(fis);
			// A file that can be read but holds no keys is reported the same way as a missing or
			// unreadable file.
			if(props.isEmpty())
			{
				System.out.println("I am here..");
				res = false;
			}
			fis.close();

		}
		catch(IOException dfr)
		{
			res = false;
		}
		finally
		{
			// This close covers the exception path; closing a stream that is already closed has no
			// effect.
			try
			{
				if(fis != null)
					fis.close();
			}
			catch(Exception e)
			{
			}
		}
		return res;
	}

	/**
	 * Copies terminal properties from the backup file to the destination file
	 */
	@SuppressWarnings("unused")
	public static void loadAndCopyBackupFile(String sourcePath, String destPath)
	{
		FileInputStream sourceFile = null;
		FileInputStream DestFile = null;
		Properties source = new Properties();
		Properties dest = new Properties();
		try
		{
			sourceFile = new FileInputStream(sourcePath);
			DestFile = new FileInputStream(destPath);
			source.load(sourceFile);
			dest.load(DestFile);
			copyProperties(source, dest, destPath);
			sourceFile.close();
			DestFile.close();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if(sourceFile != null)
					sourceFile.close();
				if(DestFile != null)
					DestFile.close();
			}
			catch(IOException excep)
			{
			}
			source = null;
			dest = null;
		}
	}

	/**
	 * support to write from source file to destination file
	 * 
	 * @param src_prop
	 * @param dest_prop
	 * @param path
	 */
	public static void copyProperties(Properties src_prop, Properties dest_prop, String path)
	{
		// The result equals the source. For example, dest {a=1,b=2} with source {b=3,c=4} is
		// written out as {b=3,c=4}.
		try
		{
			Enumeration propertyNames = dest_prop.propertyNames();
			while(propertyNames.hasMoreElements())
			{
				Object key = propertyNames.nextElement();
				dest_prop.remove(key);

			}
			Enumeration propertyNames1 = src_prop.propertyNames();
			while(propertyNames1.hasMoreElements())
			{
				Object key = propertyNames1.nextElement();
				dest_prop.put(key, src_prop.get(key));
			}
			// Rewrites the destination file from scratch, with no header comment.
			FileOutputStream out = new FileOutputStream(path);
			try
			{
				dest_prop.store(out, null);
			}
			finally
			{
				out.close();
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
