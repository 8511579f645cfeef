/*
 * Common contract for data models: UUID identity, name and description, display text, icon and
 * colour, and created, last-modified and last-XML-generation times as longs. It also inherits XML
 * conversion, ordering, serialization and cloning.
 */
package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.xml.XMLable;

import java.awt.Color;
import java.io.Serializable;
import java.util.UUID;

import javax.swing.ImageIcon;

public interface PercDataModel extends XMLable, Comparable<PercDataModel>, Serializable, Cloneable
{
  public String getDisplayText();

  public void setDisplayText(String text);

  public String getDisplayIconFileName();

  public ImageIcon getDisplayIcon();

  public void setDisplayIcon(ImageIcon icon);

  public Color getDisplayColor();

  public void setDisplayColor(Color color);

  public String getName();

  public void setName(String name);

  public String getDescription();

  public void setDescription(String description);

  /**
   * Key under which reference caches store a model; DataModelReference equality is decided by it
   * too.
   */
  public UUID getID();

  public PercDataModel clone();

  public long getCreated();

  public long getLastModified();

  public long getLastXMLGeneration();
}
