/*
 * A minimal hierarchical model that names its child container tag "children" and each child tag
 * "child", and names each new child "New Child " plus childDataModelCount().
 */
package com.dorlarix.utils.datamodels;

public class TestHierarchicalObject extends AbstractHierarchicalDataModel<TestHierarchicalObject> {
    private static final long serialVersionUID = 1L;

    public TestHierarchicalObject(String name) {
        setName(name);
    }

    @Override protected String getChildDataModelsTag() {
        return "children";
    }

    @Override protected String getChildTag() {
        return "child";
    }

    @Override protected TestHierarchicalObject newInstance() {
        return new TestHierarchicalObject("New Child "+childDataModelCount());
    }
}
