/*
 * Stand-in for LitePal's org.litepal.crud.ClusterQuery (LitePal is not served by the registries).
 * Only the member the app calls: count(Class) for the conditions given to DataSupport.where.
 */
package org.litepal.crud;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public int count(Class<?> modelClass) {
        return DataSupport.count(modelClass, conditions);
    }
}
