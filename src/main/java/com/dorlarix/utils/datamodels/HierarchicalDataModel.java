/*
 * Data model arranged as a tree of one self-bounded type T. It offers parent and child links, root
 * and leaf checks, ancestry and descent tests, child counts and leaf descendants.
 */
package com.dorlarix.utils.datamodels;

import java.util.Set;

public interface HierarchicalDataModel<T extends HierarchicalDataModel<T>> extends
    PercDataModel
{
  T getParentDataModel();

  T getRootDataModel();

  boolean isRootModel();

  boolean isChildless();

  boolean setParentDataModel(T parentDataModel);

  boolean isAncestorOf(T descendentDataModel);

  boolean isDirectAncestorOf(T descendentDataModel);

  boolean isDescendantOf(T ancestorDataModel);

  boolean isDirectDescendantOf(T ancestorDataModel);

  Set<T> getChildDataModels();

  boolean addChildDataModel(T childDataModel);

  void removeChildDataModel(T childDataModel);

  int childDataModelCount();

  Set<T> getDescendentsWithNoChildren();

}
