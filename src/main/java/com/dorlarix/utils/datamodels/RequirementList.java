/*
 * Keeps four lazily created Vector lists of entries (required, conditional, optional and
 * unallowed) and tests candidate collections against them. Each mutator first passes
 * checkModifiable, and the typed add methods keep null and unallowed entries out of the other
 * three lists and skip duplicates within a list. The generic get, set, add and remove methods
 * dispatch through ReflectionHelper by the RequirementType constant's name. Bulk adds and sets,
 * lazy creation and the XML build lock syncLock(). The modifiable flag comes from a constructor or
 * from a modifiable element read during buildFromXML.
 */
package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.collection.ArrayUtils;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import org.w3c.dom.Node;

public class RequirementList<T> extends AbstractPercDataModel implements IRequirementList<T> {
    private static final long serialVersionUID = 1L;

    /**
     * All four are created on first access by their getters. A null field only means no list has
     * been made yet, and updateMutableObjects sets them back to null on a copy.
     */
    private Vector<T> required;
    private Vector<T> conditional;
    private Vector<T> optional;
    private Vector<T> unallowed;

    /**
     * Read by checkModifiable, which every add, set and remove method calls first; when false
     * those calls throw UnsupportedOperationException. The no-arg constructor leaves it true.
     */
    private boolean modifiable;

    public RequirementList() {
        this(true);
    }

    public RequirementList(boolean modifiable) {
        this.modifiable = modifiable;
    }

    /**
     * Adds the names of the four count getters and of isBlankRequirement, whose values are all
     * computed from the lists, to excludeFromXML after the superclass's own entries.
     */
    @Override protected void setExclusions() {
        super.setExclusions();

        excludeFromXML.add("RequiredCount");
        excludeFromXML.add("ConditionalCount");
        excludeFromXML.add("OptionalCount");
        excludeFromXML.add("UnallowedCount");

        excludeFromXML.add("BlankRequirement");
    }

    /**
     * Reads the property named by the constant through ReflectionHelper, so each constant name
     * must match a property of this class. A null type gives null rather than an exception, and
     * the cast is unchecked.
     */
    public Vector<T> get(RequirementType type) {
        return type != null ? (Vector<T>) ReflectionHelper.get(this, type.name()) : null;
    }

    public void set(RequirementType type, Collection<? extends T> reqs) {
        checkModifiable();
        if(type != null) {
            // The setter is looked up with a Collection parameter type, which fits the
            // setRequired-style methods below; they repeat the modifiable check and replace the
            // whole list.
            ReflectionHelper.callMethod(this, ReflectionHelper.setterMethodName(type.name()), new Object[] { reqs }, new Class[] { Collection.class });
        }
    }

    public void add(RequirementType type, T req) {
        checkModifiable();
        if(type != null && req != null) {
            ReflectionHelper.add(this, type.name(), req);
        }
    }

    public void remove(RequirementType type, T req) {
        checkModifiable();
        if(type != null && req != null) {
            // Calls the one-argument method named "remove" plus the constant's name; a null type
            // or null entry returns before reaching it.
            ReflectionHelper.callMethod(this, "remove" + type.name(), new Object[] { req });
        }
    }

    /**
     * Goes through set for each constant, so it throws when unmodifiable. Each setter clears its
     * list first and then hands the null collection to its bulk add.
     */
    public void clearAllRequirements() {
        for(RequirementType type : RequirementType.values()) {
            set(type, null);
        }
    }

    public Vector<T> getRequired() {
        if(required == null) {
            synchronized (syncLock()) {
                // Checked again inside the lock so two threads racing here make only one Vector
                // for the field; later calls skip the lock. The other three getters follow the
                // same pattern.
                if(required == null) {
                    required = new Vector<T>();
                }
            }
        }
        return required;
    }

    public Vector<T> getConditional() {
        if(conditional == null) {
            synchronized (syncLock()) {
                if(conditional == null) {
                    conditional = new Vector<T>();
                }
            }
        }
        return conditional;
    }

    public Vector<T> getOptional() {
        if(optional == null) {
            synchronized (syncLock()) {
                if(optional == null) {
                    optional = new Vector<T>();
                }
            }
        }
        return optional;
    }

    public Vector<T> getUnallowed() {
        if(unallowed == null) {
            synchronized (syncLock()) {
                if(unallowed == null) {
                    unallowed = new Vector<T>();
                }
            }
        }
        return unallowed;
    }

    public boolean isRequired(T req) {
        if(req != null && getRequiredCount() > 0) {
            if(getRequired().contains(req)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllRequired(Collection<? extends T> reqs) {
        // An empty or null collection gives false here, while isAllUnallowed gives true for it.
        if(CollectionUtils.isNotEmpty(reqs)) {
            if(getRequiredCount() > 0) {
                if(getRequired().containsAll(reqs)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isConditional(T req) {
        if(req != null && getConditionalCount() > 0) {
            if(getConditional().contains(req)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllConditional(Collection<? extends T> reqs) {
        if(CollectionUtils.isNotEmpty(reqs)) {
            if(getConditionalCount() > 0) {
                if(getConditional().containsAll(reqs)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isOptional(T req) {
        if(req != null && getOptionalCount() > 0) {
            if(getOptional().contains(req)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllOptional(Collection<? extends T> reqs) {
        if(CollectionUtils.isNotEmpty(reqs)) {
            if(getOptionalCount() > 0) {
                if(getOptional().containsAll(reqs)) {
                    return true;
                }
            }
        }
        return false;
    }

    // A null requirement is treated as unallowed so it is never added
    public boolean isUnallowed(T req) {
        if(req != null) {
            if(getUnallowedCount() > 0) {
                if(getUnallowed().contains(req)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public boolean isAllUnallowed(Collection<? extends T> req) {
        // Empty or null counts as all unallowed, in line with isUnallowed treating null as
        // unallowed.
        if(CollectionUtils.isEmpty(req)) {
            return true;
        }

        if(getUnallowedCount() > 0) {
            if(getUnallowed().containsAll(req)) {
                return true;
            }
        }
        return false;
    }

    public int getRequiredCount() {
        return getRequired().size();
    }

    public int getConditionalCount() {
        return getConditional().size();
    }

    public int getOptionalCount() {
        return getOptional().size();
    }

    public int getUnallowedCount() {
        return getUnallowed().size();
    }

    /**
     * Null and unallowed entries throw IllegalArgumentException through throwCanNotAdd; an entry
     * already required is skipped. Only the unallowed list is consulted, so the same entry may
     * also be conditional or optional. Example: with unallowed {D}, adding A twice stores A once
     * and adding D throws.
     */
    public void addRequired(T req) {
        checkModifiable();
        if(!isUnallowed(req)) {
            if(!isRequired(req)) {
                getRequired().add(req);
            }
        } else {
            throwCanNotAdd(req, "required", "unallowed");
        }
    }

    /**
     * Holds the lock for the whole loop so the entries go in as one step for other code locking
     * syncLock(). If an entry throws, those before it stay added.
     */
    public void addRequired(Collection<? extends T> reqs) {
        checkModifiable();
        synchronized (syncLock()) {
            if(CollectionUtils.isNotEmpty(reqs)) {
                for(T req : reqs) {
                    addRequired(req);
                }
            }
        }
    }

    /**
     * Clears before adding, so if an entry throws part way the list keeps only the entries before
     * it and the old contents are gone.
     */
    public void setRequired(Collection<? extends T> reqs) {
        checkModifiable();
        synchronized (syncLock()) {
            getRequired().clear();
            addRequired(reqs);
        }
    }

    /**
     * Always throws here; addUnallowed does not return after calling it, so it relies on that
     * throw to stop the add.
     */
    protected void throwCanNotAdd(T req, String type, String existingType) {
        throw new IllegalArgumentException("Requirement can not be added to "+type+" requirements because it is already "+existingType+" : "+req);
    }

    protected void checkModifiable() {
        if(!isModifiable()) {
            throw new UnsupportedOperationException("RequirementList has been marked as Unmodifiable");
        }
    }

    /**
     * Vector.remove drops the first equal entry; since the add methods skip duplicates, that is
     * the only copy. A null or absent entry is ignored.
     */
    public void removeRequired(T req) {
        checkModifiable();
        if(isRequired(req)) {
            getRequired().remove(req);
        }
    }

    /**
     * Same rules as addRequired, checked against the unallowed list only.
     */
    public void addConditional(T req) {
        checkModifiable();
        if(!isUnallowed(req)) {
            if(!isConditional(req)) {
                getConditional().add(req);
            }
        } else {
            throwCanNotAdd(req, "conditional", "unallowed");
        }
    }

    public void addConditional(Collection<? extends T> reqs) {
        checkModifiable();
        synchronized (syncLock()) {
            if(CollectionUtils.isNotEmpty(reqs)) {
                for(T req : reqs) {
                    addConditional(req);
                }
            }
        }
    }

    public void setConditional(Collection<? extends T> reqs) {
        checkModifiable();
        synchronized (syncLock()) {
            getConditional().clear();
            addConditional(reqs);
        }
    }

    public void removeConditional(T req) {
        checkModifiable();
        if(isConditional(req)) {
            getConditional().remove(req);
        }
    }

    public void addOptional(T req) {
        checkModifiable();
        if(!isUnallowed(req)) {
            if(!isOptional(req)) {
                getOptional().add(req);
            }
        } else {
            throwCanNotAdd(req, "optional", "unallowed");
        }
    }

    public void addOptional(Collection<? extends T> reqs) {
        checkModifiable();
        synchronized (syncLock()) {
            if(CollectionUtils.isNotEmpty(reqs)) {
                for(T req : reqs) {
                    addOptional(req);
                }
            }
        }
    }

    public void setOptional(Collection<? extends T> reqs) {
        checkModifiable();
        synchronized (syncLock()) {
            getOptional().clear();
            addOptional(reqs);
        }
    }

    public void removeOptional(T req) {
        checkModifiable();
        if(isOptional(req)) {
            getOptional().remove(req);
        }
    }

    /**
     * An entry already unallowed, or null, is silently ignored. Otherwise it throws if the entry
     * is required, conditional or optional, checked in that order, so the message names the first
     * list found.
     */
    public void addUnallowed(T req) {
        checkModifiable();
        if(!isUnallowed(req)) {
            if(isRequired(req)) {
                throwCanNotAdd(req, "unallowed", "required");
            }
            if(isConditional(req)) {
                throwCanNotAdd(req, "unallowed", "conditional");
            }
            if(isOptional(req)) {
                throwCanNotAdd(req, "unallowed", "optional");
            }
            getUnallowed().add(req);
        }
    }

    public void addUnallowed(Collection<? extends T> reqs) {
        checkModifiable();
        synchronized (syncLock()) {
            if(CollectionUtils.isNotEmpty(reqs)) {
                for(T req : reqs) {
                    addUnallowed(req);
                }
            }
        }
    }

    public void setUnallowed(Collection<? extends T> reqs) {
        checkModifiable();
        synchronized (syncLock()) {
            getUnallowed().clear();
            addUnallowed(reqs);
        }
    }

    public void removeUnallowed(T req) {
        checkModifiable();
        // isUnallowed is true for null, so null reaches Vector.remove, which finds nothing because
        // the add methods never store null.
        if(isUnallowed(req)) {
            getUnallowed().remove(req);
        }
    }

    /**
     * Calling the count getters creates any list not yet made.
     */
    public boolean isBlankRequirement() {
        boolean noRequired = getRequiredCount() == 0;
        boolean noConditional = getConditionalCount() == 0;
        boolean noOptional = getOptionalCount() == 0;
        boolean noUnallowed = getUnallowedCount() == 0;

        if(noRequired && noOptional && noUnallowed && noConditional) {
            return true;
        }
        return false;
    }

    /**
     * Passes when every list is empty. Otherwise reqs must be non-empty, hold no unallowed entry,
     * hold at least one conditional entry if there are any and hold every required one. Optional
     * entries are not consulted. Example: with required {A}, conditional {B, C} and unallowed {D},
     * {A, B} passes, {A} fails and {A, B, D} fails.
     */
    public boolean checkRequirements(Collection<T> reqs) {

        if(!isBlankRequirement()) {
            if(CollectionUtils.isNotEmpty(reqs)) {
                if(getUnallowedCount() == 0 || (getUnallowedCount() > 0 && CollectionUtils.containsAny(reqs, getUnallowed()) == false)) {
                    if(getConditionalCount() == 0 || CollectionUtils.containsAny(reqs, getConditional())) {
                        // containsAll on an empty required list is true, so with only conditional
                        // or unallowed entries the result rests on the two checks above.
                        return reqs.containsAll(getRequired());
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean checkRequirements(T ... reqsArray) {
        if(!isBlankRequirement()) {
            if(ArrayUtils.isNotEmpty(reqsArray)) {
                ArrayList<T> reqList = new ArrayList<T>();
                for(T req : reqsArray) {
                    // Nulls are dropped before the check; if every element is null the list is
                    // empty and a non-blank list fails. Example: required {A} and arguments (null,
                    // A) check [A] and pass.
                    if(req != null) {
                        reqList.add(req);
                    }
                }
                return checkRequirements(reqList);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike checkRequirements, having no optional entries gives false rather than true; one
     * shared entry is enough. Example: optional {X, Y} and reqs {A, Y} gives true.
     */
    public boolean checkOptionalRequirements(Collection<T> reqs) {
        if(CollectionUtils.isNotEmpty(reqs) && getOptionalCount() > 0) {
            return CollectionUtils.containsAny(reqs, getOptional());
        }
        return false;
    }

    public boolean checkOptionalRequirements(T ... reqsArray) {
        if(ArrayUtils.isNotEmpty(reqsArray) && getOptionalCount() > 0) {
            ArrayList<T> reqList = new ArrayList<T>();
            for(T req : reqsArray) {
                if(req != null) {
                    reqList.add(req);
                }
            }
            return checkOptionalRequirements(reqList);
        }
        return false;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    protected void setModifiable(boolean modifiable) {
        this.modifiable = modifiable;
    }

    /**
     * Holds the flag read from XML until buildFromXML finishes; transient, so it is not
     * serialized.
     */
    protected transient boolean xmlBuildModifiable = true;

    /**
     * Handles only an element named modifiable, in any letter case, returning true to report it
     * handled; any other node gives false.
     */
    public boolean customBuildXMLProperty(Node startNode) {
        if(startNode != null && startNode.getNodeType() == Node.ELEMENT_NODE) {
            String name = startNode.getNodeName();

            if("modifiable".equalsIgnoreCase(name)) {
                String value = XMLUtils.getTextValueFromNode(startNode);
                // Boolean.valueOf gives true only for the text "true" in any case; other text or
                // null gives false. Example: "TRUE" gives true, "yes" gives false.
                xmlBuildModifiable = Boolean.valueOf(value);
                return true;
            }
        }

        return false;
    }

    @Override public void buildFromXML(Node startNode) {
        synchronized (syncLock()) {
            // Reset first so a document with no modifiable element leaves the list modifiable
            // instead of reusing a flag from an earlier build. The flag is applied only after the
            // build, so it cannot change partway through it.
            xmlBuildModifiable = true;
            XMLUtils.autoBuildFromXML(this, startNode);
            setModifiable(xmlBuildModifiable);
        }
    }

    /**
     * Gives model (a shallow clone) lists of its own holding this list's entries. It skips the
     * modifiable and unallowed checks. The cast throws ClassCastException unless model is a
     * RequirementList.
     */
    @Override protected void updateMutableObjects(AbstractPercDataModel model) {
        RequirementList<T> rl = (RequirementList<T>)model;
        // The shallow copy shares this object's Vectors; nulling them makes the getters below
        // create new ones, so the addAll calls never write into this object's lists.
        rl.required = rl.conditional = rl.optional = rl.unallowed = null;

        // An empty source list leaves the copy's field null, to be created on first use.
        if(getRequiredCount() > 0) {
            rl.getRequired().addAll(getRequired());
        }

        if(getConditionalCount() > 0) {
            rl.getConditional().addAll(getConditional());
        }

        if(getOptionalCount() > 0) {
            rl.getOptional().addAll(getOptional());
        }

        if(getUnallowedCount() > 0) {
            rl.getUnallowed().addAll(getUnallowed());
        }
    }
}
