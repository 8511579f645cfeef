/*
 * Reference that holds its own model instead of looking it up in a registered cache, and accepts
 * any PercDataModel. setDataModel stores the model and id without filling the transient base
 * field. The base refresh path then obtains the model from fetchDataModelFromCache, which returns
 * it only while the ids agree. XML embeds the full model and its class name, and buildFromXML
 * rebuilds the model reflectively.
 */
package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.UUID;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DirectDataModelReference<T extends PercDataModel> extends DataModelReference<T>
{
  private static final long serialVersionUID = 1L;

  /**
   * Unlike the base transient field, this field keeps the model after setId; it is served only
   * while its id equals the current id.
   */
  private T directDataModel;

  public DirectDataModelReference()
  {
    super(PercDataModel.class);
  }

  public DirectDataModelReference(T dm)
  {
    this();
    this.setDataModel(dm);
  }

  @Override
  public void setDataModel(T dm)
  {
    if (dm == null)
    {
      throw new IllegalArgumentException("datamodel can not be null.");
    }
    this.id = dm.getID();
    this.directDataModel = dm;
  }

  @Override
  protected T fetchDataModelFromCache(UUID id)
  {
    return (directDataModel != null && directDataModel.getID().equals(id) ? directDataModel : null);
  }

  @Override
  public String toXML()
  {
    StringBuilder strBld = new StringBuilder();
    strBld.append(XMLUtils.dataTag(REF_CLASS, this.getClass().getName()));
    strBld.append(XMLUtils.dataTag(ID, this.getId().toString()));

    strBld.append(XMLUtils.dataTag("dataModelClass", directDataModel.getClass().getName()));
    strBld.append(XMLUtils.dataTag("dataModel", directDataModel.toXML()));

    return strBld.toString();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void buildFromXML(Node startNode)
  {
    if (startNode != null)
    {
      if (startNode.getNodeType() != Node.DOCUMENT_NODE)
      {
        NodeList nl = startNode.getChildNodes();
        Node dmNode = null;
        String dmClass = null;
        for (int i = 0; i < nl.getLength(); i++)
        {
          Node node = nl.item(i);
          if (ID.equalsIgnoreCase(node.getNodeName()))
          {
            try
            {
              this.id = UUID.fromString(node.getTextContent().trim());
            }
            catch (Exception e)
            {
              this.logger.warn("The XML: " + startNode.getTextContent() + " is not a valid UUID! " + this.getClass().getSimpleName());
              this.id = null;
            }
          }
          else if ("dataModelClass".equalsIgnoreCase(node.getNodeName()))
          {
            dmClass = XMLUtils.getTextValueFromNode(node);
          }
          else if ("dataModel".equalsIgnoreCase(node.getNodeName()))
          {
            dmNode = node;
          }
        }
        if (StringUtils.isNotEmpty(dmClass) && dmNode != null)
        {
          Class<?> loadedClass = ReflectionHelper.loadClass(dmClass);
          if (loadedClass == null || !PercDataModel.class.isAssignableFrom(loadedClass))
          {
            this.logger.warn(dmClass + " is not a PercDataModel! " + this.getClass().getSimpleName());
          }
          else
          {
            Class<T> clazz = (Class<T>) loadedClass;
            Node dmStartNode = XMLUtils.getFirstChildElement(dmNode);
            try
            {
              T dm = clazz.newInstance();
              dm.buildFromXML(dmStartNode);
              this.setDataModel(dm);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }
      else
      {
        // Run build from XML using the first child of startNode as the startNode.
        this.buildFromXML(XMLUtils.getFirstChildElement(startNode));
      }
    }
  }

}
