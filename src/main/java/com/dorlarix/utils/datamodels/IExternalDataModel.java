/*
 * Data model linked to an external system, exposing its name and id, a sourcing flag and a
 * settable sent flag.
 */
package com.dorlarix.utils.datamodels;

public interface IExternalDataModel extends PercDataModel
{
  public boolean isSentToExternalSystems();

  public void setSentToExternalSystems(boolean sent);
  
  public boolean isExternallySourced();

  public String getExternalSystemName();

  public Object getExternalSystemID();
}
