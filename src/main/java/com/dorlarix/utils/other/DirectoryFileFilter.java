/*
 * Accepts only directories. It serves both as a Swing file-chooser filter and as a
 * java.io.FileFilter for File.listFiles, and it rejects "." and ".." unless includeDotDirs is set.
 */
package com.dorlarix.utils.other;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DirectoryFileFilter extends FileFilter implements java.io.FileFilter
{
	private boolean includeDotDirs = false;
	
	public DirectoryFileFilter()
	{
		this(false);
	}
	
	public DirectoryFileFilter(boolean includeDotDirs)
	{
		setIncludeDotDirs(includeDotDirs);
	}
	
	@Override
	public boolean accept(File file)
	{
		// A null file returns false.
		if (file != null && file.isDirectory() && (isIncludeDotDirs() 
				|| (!isIncludeDotDirs() && !file.getName().equals(".") && !file.getName().equals(".."))))
		{
			return true;
		}
		return false;
	}

	public boolean isIncludeDotDirs()
	{
		return includeDotDirs;
	}

	public void setIncludeDotDirs(boolean includeDotDirs)
	{
		this.includeDotDirs = includeDotDirs;
	}

	@Override
	public String getDescription()
	{
		return "Directory";
	}
}
