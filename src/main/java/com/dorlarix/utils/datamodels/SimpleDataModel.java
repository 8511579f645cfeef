/*
 * A concrete AbstractPercDataModel with no state of its own: each constructor passes its arguments
 * to the matching superclass constructor, and clone() narrows the return type.
 */
package com.dorlarix.utils.datamodels;

public class SimpleDataModel extends AbstractPercDataModel {
    private static final long serialVersionUID = 1L;

    public SimpleDataModel() {
    }

    public SimpleDataModel(String name) {
        super(name);
    }

    public SimpleDataModel(String name, String displayText) {
        super(name, displayText);
    }

    public SimpleDataModel(SimpleDataModel model, boolean sameID) {
        super(model, sameID);
    }

    public SimpleDataModel(SimpleDataModel model) {
        super(model);
    }

    @Override public SimpleDataModel clone() {
        return (SimpleDataModel)super.clone();
    }
}
