/*
 * Gives the XML tests a BaseXMLType with a plain title, a list of ingredients and a map of notes.
 * buildFromXML hands the node to autoBuildFromXML.
 */
package com.dorlarix.utils.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * A BaseXMLType subclass as a caller writes one: a plain property, a list and a map.
 */
public class Recipe extends BaseXMLType
{
	private static final long serialVersionUID = 1L;

	private String title;

	/**
	 * The getters return these live collections, so anything added shows up in comparisons.
	 */
	private final List<String> ingredients = new ArrayList<String>();

	/**
	 * LinkedHashMap keeps the notes in the order they were added.
	 */
	private final Map<String, String> notes = new LinkedHashMap<String, String>();

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public List<String> getIngredients()
	{
		return ingredients;
	}

	public void addIngredient(String ingredient)
	{
		ingredients.add(ingredient);
	}

	public Map<String, String> getNotes()
	{
		return notes;
	}

	public void addNote(String key, String value)
	{
		notes.put(key, value);
	}

	@Override
	public void buildFromXML(Node startNode)
	{
		autoBuildFromXML(startNode);
	}
}
