package com.dorlarix.utils.datamodels.util;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.HierarchicalDataModel;
import com.dorlarix.utils.string.StringUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Static utility methods for hierarchical data models.
 */
public final class HierarchicalDataModelUtil {

    /**
     * Instantiates a new hierarchical data model util.
     */
    private HierarchicalDataModelUtil() {

    }

    /**
     * Find the model with the passed in name.  Checks all child models even if name doesn't match parent.
     * @param <T> The type of model
     * @param topLevelCol The collection of models to iterate over, checking parent and any child.
     * @param name Name of model to search for
     * @return Model with matching name, or null if no model with that name is found.
     */
    public static <T extends HierarchicalDataModel<T>> T findModel(final Collection<T> topLevelCol, final String name) {
        // topLevelCol must not be null. The search is depth first: each top-level model, then its
        // whole subtree, before the next one. The first match wins even if a later model has the
        // same name.
        for (final T model : topLevelCol) {
            if (StringUtils.equals(name, model.getName())) {
                return model;
            }
            final T subModel = getSubModel(model, name);
            if (subModel != null) {
                return subModel;
            }
        }
        return null;
    }

    /**
     * Get from model or model children the entity with the passed in name.  Does not check parent model, only children.
     * @param <T> The type of model
     * @param parent Parent model to check children for
     * @param name The name of the model to search for.
     * @return Model with matching name, or null if no model found with the passed in name.
     */
    public static <T extends HierarchicalDataModel<T>> T getSubModel(final T parent, final String name) {
        if (parent != null) {
            // Recursion follows getChildDataModels, so the child graph must be free of cycles, and
            // stack depth grows with tree depth.
            for (final T dm : parent.getChildDataModels()) {
                if (StringUtils.equals(name, dm.getName())) {
                    return dm;
                }
                final T subModel = getSubModel(dm, name);
                if (subModel != null) {
                    return subModel;
                }
            }
        }
        return null;
    }

    /**
     * Find model with ID, search all models and child models.
     * @param <T> The type of Model
     * @param topLevelCol Collection of models to find models in
     * @param id the id of the model to find.
     * @return the model in the collection, or in one of the child collections with the passed in ID.
     */
    public static <T extends HierarchicalDataModel<T>> T findModel(final Collection<T> topLevelCol, final UUID id) {
        // A null id returns null at once, before topLevelCol is touched.
        if (id != null) {
            for (final T model : topLevelCol) {
                // equals is called on id, so a model whose ID is null never matches.
                if (id.equals(model.getID())) {
                    return model;
                }
                final T subModel = getSubModel(model, id);
                if (subModel != null) {
                    return subModel;
                }
            }
        }
        return null;
    }

    /**
     * Get from model or model children the entity with the passed in id.  Does not check parent model, only children.
     * @param <T> The type of model
     * @param parent Parent model to check children for
     * @param id The id of the model to search for.
     * @return Model with matching id, or null if no model found with the passed in ID.
     */
    public static <T extends HierarchicalDataModel<T>> T getSubModel(final T parent, final UUID id) {
        if (parent != null && id != null) {
            for (final T dm : parent.getChildDataModels()) {
                if (id.equals(dm.getID())) {
                    return dm;
                }
                final T subModel = getSubModel(dm, id);
                if (subModel != null) {
                    return subModel;
                }
            }
        }
        return null;
    }

    /**
     * Gets the leaves for the provided data model collection.  Leaf is defined as
     * a model with no children.
     *
     * @param <T> the generic type
     * @param topLevelCol the top level col
     * @return the leaves
     */
    public static <T extends HierarchicalDataModel<T>> Set<T> getLeaves(final Collection<T> topLevelCol) {
        // A HashSet collapses models that are equal by equals and hashCode, and it does not keep
        // input order. Null or empty input gives an empty set.
        final HashSet<T> set = new HashSet<>();
        if (CollectionUtils.isNotEmpty(topLevelCol)) {
            for (final T obj : topLevelCol) {
                if (obj.childDataModelCount() > 0) {
                    set.addAll(obj.getDescendentsWithNoChildren());
                }
                else {
                    // A top-level model with no children counts as a leaf itself.
                    set.add(obj);
                }
            }
        }
        return set;
    }
}
