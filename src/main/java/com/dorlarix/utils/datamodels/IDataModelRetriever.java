/*
 * Lookup that maps a key of type T to a data model of type D.
 */
package com.dorlarix.utils.datamodels;

public interface IDataModelRetriever<T, D extends PercDataModel>
{
  public D getDataModel(T dmKey);
}
