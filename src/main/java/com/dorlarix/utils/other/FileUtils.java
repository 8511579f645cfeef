/*
 * File helpers on java.io and NIO: copying under locks, resolving target paths with optional
 * numbered copies, reading extensions, clearing and sizing directories, and taking locks.
 * prepareFile relies on checkFileNameAndLocation to resolve the path and create missing parent
 * directories before it creates the file. copyFile logs its failures and returns false, except for
 * IOExceptions thrown while closing channels in its finally block.
 */
package com.dorlarix.utils.other;

import com.dorlarix.utils.collection.ArrayUtils;
import com.dorlarix.utils.string.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class FileUtils
{
	private FileUtils()
	{}
	
	private static Log logger = LogFactory.getLog(FileUtils.class);
	
	/**
	 * The cases are checked in order. Null input fails. A source directory creates a missing
	 * target directory, or succeeds if the target already is a directory, without copying any
	 * contents. A file-versus-directory mismatch with an existing target fails. Anything else
	 * copies file bytes.
	 */
	public static boolean copyFile(final File in, final File out) throws IOException
	{
		boolean success = false;
		if (in == null || out == null)
		{
			logger.error("copyFile() - at least one input is NULL.");
			return false;
		}
		else if (in.isDirectory() && !out.exists())
		{
			out.mkdir();
			return true;
		}
		else if (in.isDirectory() && out.isDirectory())
		{
			return true;
		}
		else if (in.isFile() != out.isFile() && out.exists())
		{
			logger.error("copyFile() - attempted to copy a directory to a file.");
			return false;
		}
		else
		{
			FileChannel inChannel = null;
		    FileChannel outChannel = null;
		    FileLock inLock = null;
		    FileLock outLock = null;
		    // Records the stage reached; it is logged on failure and decides whether the target is
		    // deleted.
		    int where = 0;
		    final boolean outExisted = out.exists();
			
		    try
		    {
		    	in.setReadable(true);
		    	if (!outExisted)
		    		out.createNewFile();
		    	
		    	where = 1;
				// The source is opened "r", so a missing source fails here instead of being created,
				// and takes a shared lock below; the target takes an exclusive one.
				RandomAccessFile inStream = new RandomAccessFile (in,"r");
				inChannel = inStream.getChannel();
			
				RandomAccessFile outStream = new RandomAccessFile (out,"rw");
				outChannel = outStream.getChannel();

		    	where = 2;
		    	// Takes a shared lock over the whole source range and an exclusive lock on the
		    	// target. tryLock returns null instead of waiting when a conflicting lock is held,
		    	// which leads to the exception below.
		    	inLock = inChannel.tryLock(0L, Long.MAX_VALUE, true); // tryLock
		    	outLock = outChannel.tryLock(); // tryLock
		    	
		    	where = 3;
		    	if (inLock != null && outLock != null)
		    	{
		    		where = 4;
					// Transfer in chunks of at most maxCount bytes.
		    		where = 5;
		    		// transferTo may move fewer bytes than requested, so position advances by the
		    		// count returned until it reaches the source size.
		    		final int maxCount = 67076096;
		    		final long size = inChannel.size();
		    		long position = 0;
		    		while (position < size)
					{
						position += inChannel.transferTo(position, maxCount, outChannel);
					}
		    		// Overwriting an existing, longer target would otherwise leave its tail
		    		// behind; for example, a 10-byte copy over a 50-byte file leaves 10 bytes.
		    		outChannel.truncate(size);
			    	success = true; 
		    	}
		    	else
		    	{
		    		where = 6;
		    		throw new Exception("could not lock file(s) :"
		    				+ (inLock == null ? (in.getName() + " ") : "")
		    				+ (outLock == null ? out.getName() : ""));
		    	}
		    }
		    catch(Exception e)
	        {
		    	// A failure deletes the target if this call created it or had begun writing it.
		    	try
		    	{
		    		if (out.exists() && (!outExisted || where == 5))
		    			out.delete();
			    }
			    catch(Exception e2)
			    {
			    	e2.printStackTrace();
			    }
		    	
		    	logger.error("copyFile() - " + where + "  " + e);
		    	e.printStackTrace();
	        }
		    finally
		    {
		    	// Each lock is released before its channel is closed.
		    	if (inChannel != null)
		    	{
		    		if (inLock != null)
		    			inLock.release();
		    		
		    		inChannel.close();
		    	}

		    	if (outChannel != null)
		    	{
		    		if (outLock != null)
		    			outLock.release();
		    		
		    		outChannel.close();		    		
		    	}
		    }

			return success;
		}
	}
	
	/**
	 * With only a path given, checkFileNameAndLocation returns null for an empty path or an
	 * existing directory, and that becomes the IOException below. When deleteIfExists is set the
	 * file is recreated empty; otherwise an existing file is kept.
	 */
	public static File prepareFile(String absolutePath, boolean deleteIfExists) throws IOException
	{
		String path = checkFileNameAndLocation(absolutePath, null, null, false);
		if (path == null)
			throw new IOException("Invalid path or path specified is a directory : " + absolutePath);
		
		File f = new File(path);
		if (f.exists() && deleteIfExists)
			f.delete();
		
		if (!f.exists())
			f.createNewFile();

		return new File(path);
	}
	
	/**
	 * If the resolved file exists and incrementIfExists is set, a numbered
	 * version of the file name, "name (x).ext", is returned.
	 */
	public static String checkFileNameAndLocation(String targetLocation, String targetFileName, String targetExtension, boolean incrementIfExists)
	{
		// The location wins when both it and the file name are non-empty; with neither, null is
		// returned.
		File file = StringUtils.isNotEmpty(targetLocation) ? new File(targetLocation) 
														   : StringUtils.isNotEmpty(targetFileName) ? new File(targetFileName) 
														   											: null;
		File pf = null;
				
		if (file == null)
			return null;	
		else if (file.exists() && file.isDirectory())
		{
			// A directory target needs a file name, which is then placed inside that directory.
			if (StringUtils.isEmpty(targetFileName))
				return null;
			
			String newFileName = targetFileName;
			
			if (StringUtils.isNotEmpty(targetExtension))
			{
				// With "txt": "report" and "report." both become "report.txt", and "report.txt"
				// stays as it is.
				if (!newFileName.endsWith(".") && !newFileName.endsWith("." + targetExtension))
					newFileName += ".";
				
				if (!newFileName.endsWith(targetExtension))
					newFileName += targetExtension;
			}
			
			file = new File((pf = file), newFileName);
		}
		else
		{
			// A non-directory path, whether or not it exists, keeps its parent, which is created
			// below if missing.
			pf = file.getParentFile();
		}
		
		if (pf != null && !pf.exists())
			pf.mkdirs();
		
		if (file.exists() && pf != null && incrementIfExists)
		{
			// index > 0 treats a leading-dot name such as ".profile" as having no extension.
			final int index = file.getName().lastIndexOf('.');
			final String currentName = index > 0 ? file.getName().substring(0, index) 
												 : file.getName();

			final String ext = (index > 0 ? file.getName().substring(index + 1) : (targetExtension == null ? "" : targetExtension));
			
			// Lists existing numbered copies named "name (n).ext". The name and extension are quoted
			// in the regex.
			String[] copies = pf.list(new FilenameFilter() { 
											@Override
											public boolean accept(File dir, String name) 
											{
												return 
													(name != null 
														&&
													StringUtils.isNotEmpty(ext)) ? name.matches(Pattern.quote(currentName) + "(?: \\(\\d*\\))\\." + Pattern.quote(ext))
																				 : name.matches(Pattern.quote(currentName) + "(?: \\(\\d*\\))");
											}
									});
			
			String newName = null;
			// The search starts at the number of existing copies and moves up until no copy has
			// that name, ignoring case. Example: with "a (1).txt" and "a (2).txt", count starts at
			// 2, "a (2).txt" is taken, so "a (3).txt" is returned.
			int count = copies.length;
			
			if (count > 0)
			{
				boolean done = false;
				while (!done)
				{
					newName = currentName + " (" + count + ")" + (StringUtils.isNotEmpty(ext) ? "." + ext : "");
					for (String copyName : copies)
					{
						if (copyName.equalsIgnoreCase(newName))
						{
							count++;
							done = false;
							break;
						}
						
						done = true;
					}
				}
			}
			else
			{
				newName = currentName + " (1)" + (StringUtils.isNotEmpty(ext) ? "." + ext : "");
			}
			
			// The result is joined with a literal "/".
			return file.getParentFile().getAbsolutePath() + "/" + newName;
		}
		else if (!file.exists() && StringUtils.isNotEmpty(targetExtension) && !file.getName().endsWith("." + targetExtension))
		{
			// A target that does not exist yet and lacks ".ext" gets it appended, so "out" with
			// "csv" becomes "out.csv".
			file = new File(file.getAbsolutePath() + "." + targetExtension);
		}
		
		return file.getAbsolutePath();
	}
	
	/**
	 * Returns the text after the last dot, or "" when there is no dot or the only dot is first.
	 * "a.tar.gz" gives "gz" and ".bashrc" gives "".
	 */
	public static String getFileExtension(String fn)
	{
		int dotIndex = fn.lastIndexOf('.');
		if (dotIndex > 0)
			return fn.substring(dotIndex+1);
		
		return "";
	}
	
	/**
	 * The filter also decides which subdirectories are visited. File.delete removes only empty
	 * directories and its result is ignored, so a directory that still holds filtered-out entries
	 * remains.
	 */
	public static void clearDirectory(String path, FilenameFilter filter, boolean subdirectories)
	{
		File dir = new File(path);
		if (dir.exists() && dir.isDirectory())
		{
			File[] fa = filter != null ? dir.listFiles(filter) : dir.listFiles();
			
			if (ArrayUtils.isNotEmpty(fa))
			{
				for (File f : fa)
				{
					if (f.isDirectory() && subdirectories)
					{
						clearDirectory(f.getAbsolutePath(), filter, subdirectories);
						f.delete();
					}
					else
					{
						f.delete();
					}
				}	
			}
		}
	}

	public static FileLock lock(File f) throws IOException
	{
		if (f != null)
		{
			// Mode "rwd" creates the file if it is missing. The call blocks until an exclusive
			// lock on the whole file is granted, and null input returns null.
			RandomAccessFile raf = new RandomAccessFile(f, "rwd");
			return raf.getChannel().lock();
		}
		
		return null;
	}
	
	public static FileLock tryLock(File f) throws IOException
	{
		if (f != null)
		{
			RandomAccessFile raf = new RandomAccessFile(f, "rwd");
			// Returns null at once instead of waiting when another program holds a conflicting
			// lock.
			return raf.getChannel().tryLock();
		}
		
		return null;
	}
	
	/**
	 * Computes the file/directory size in bytes. 
	 * 
	 * return -1 if the file is null, value otherwise.
	 */
	public static long sizeOf(File file, boolean recursive)
	{
		if (file == null)
			return -1;
		
		// Anything that is not a regular file is treated as a directory, and a missing path gives
		// 0 because listFiles returns null.
		if (file.isFile())
		{
			return file.length();
		}
		else
		{
			long size = 0;
			File[] children = file.listFiles();
			
			if (children != null)
			{	
				for (int i = 0; i < children.length; ++i)
				{
					// Without recursive, subdirectories are skipped, so only the files directly
					// inside are counted.
					if (children[i].isFile() || recursive)
					{
						size += FileUtils.sizeOf(children[i], recursive);
					}
				}
			}
			
			return size;
		}
	}
}
