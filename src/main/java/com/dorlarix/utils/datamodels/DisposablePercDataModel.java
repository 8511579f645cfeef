/*
 * Data model type that adds a single dispose operation taking no arguments and returning nothing.
 */
package com.dorlarix.utils.datamodels;

public interface DisposablePercDataModel extends PercDataModel
{
  public void dispose();
}
