package com.dorlarix.utils.datamodels.milstd;

import javax.swing.ImageIcon;

/**
 * Loads a SymbolTable and produces symbol images, either from a symbol or from its ID code.
 */
public interface ISymbolInitializer {

	/**
	 * Lets callers avoid starting a second initialization while one is running.
	 */
	public boolean isInitialized();
	public boolean isInitializing();
	
	/**
	 * Initialize symbol table
	 * @param st
	 * @param async
	 */
	public void initialize(SymbolTable st, boolean async);

	/**
	 * Get image from symbol
	 * @param symbol
	 * @return
	 */
	public ImageIcon getImage(MilStdSymbol symbol);
	
	/**
	 * Get Image from SymbolIDCode
	 * @param symbolIDCode
	 * @return
	 */
	public ImageIcon getImage(String symbolIDCode);

	/**
	 * Get image at particular size
	 * @param symbol
	 * @param sizeInPixels_width
	 * @param sizeInPixels_height
	 * @return
	 */
	public ImageIcon getImage(MilStdSymbol symbol, int sizeInPixels_width, int sizeInPixels_height);
	
	/**
	 * Get image at particular size
	 * @param symbolIDCode
	 * @param sizeInPixels_width
	 * @param sizeInPixels_height
	 * @return
	 */
	public ImageIcon getImage(String symbolIDCode, int sizeInPixels_width, int sizeInPixels_height);
	
}
