/*
 * A sample AbstractPCSDataModel with three string properties and a string-to-string Hashtable. The
 * three property setters report each change through firePropertyChange with the old and new value,
 * while the table setters replace or change the table without firing any event. The no-arg
 * constructor adds three entries to a fresh table, and the name-only constructor builds on it and
 * then replaces the name.
 */
package com.dorlarix.utils.datamodels;

import java.util.Hashtable;

public class TestObject extends AbstractPCSDataModel {
    private String property1 = "Property 1", property2 = "Property 2", property3 = "Property 3";
    private Hashtable<String, String> propertyTable;

    public TestObject() {
        // The delegated constructor keeps this fresh table, so the puts below go into it.
        this("Test Object", "Property 1", "Property 2", "Property 3", new Hashtable<String, String>());

        propertyTable.put("table1", "Table Property 1");
        propertyTable.put("table2", "Table Property 2");
        propertyTable.put("table3", "Table Property 3");
    }

    public TestObject(String name) {
        // Starts from the no-arg defaults, including the three table entries, then overrides the
        // name set there.
        this();
        setName(name);
    }

    public TestObject(String name, String property1, String property2, String property3) {
        this(name, property1, property2, property3, null);
    }

    public TestObject(String name, String property1, String property2, String property3, Hashtable<String, String> propertyTable) {
        super(name);

        this.property1 = property1;
        this.property2 = property2;
        this.property3 = property3;

        // A null table is replaced by an empty one so the key-based accessors work on a new
        // object.
        this.propertyTable = propertyTable != null ? propertyTable : new Hashtable<String, String>();
    }

    public String getProperty1() {
        return property1;
    }

    public void setProperty1(String property1) {
        // The old value is captured before assignment so listeners get both values.
        Object oldValue = this.property1;
        this.property1 = property1;
        firePropertyChange("property1", oldValue, property1);
    }

    public String getProperty2() {
        return property2;
    }

    public void setProperty2(String property2) {
        Object oldValue = this.property2;
        this.property2 = property2;
        firePropertyChange("property2", oldValue, property2);
    }

    public String getProperty3() {
        return property3;
    }

    public void setProperty3(String property3) {
        Object oldValue = this.property3;
        this.property3 = property3;
        firePropertyChange("property3", oldValue, property3);
    }

    public Hashtable<String, String> getPropertyTable() {
        return propertyTable;
    }

    public void setPropertyTable(Hashtable<String, String> propertyTable) {
        this.propertyTable = propertyTable;
    }

    /**
     * Writes into the current table; Hashtable throws NullPointerException for a null key or
     * value.
     */
    public void setPropertyTable(String key, String value) {
        propertyTable.put(key, value);
    }

    public String getPropertyTable(String key) {
        return propertyTable.get(key);
    }
}
