/*
 * Holds the column and row origin letters for each 100K set as an ordered list that refuses any
 * pair already present. MGRS reads entry set-1 for sets 1 to 6 in both directions, from letters to
 * eastings and northings and back, so the order of adds decides which set gets which origin. Every
 * char-based add passes through insert and then the overridden add(int, element), where a
 * duplicate is dropped without an error.
 */
package com.dorlarix.utils.datamodels.coord;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>A pair of sets of MGRSRowColumns (the origin columns letter and the origin row letter) for the
 * 6 100K reference points on the 6 zones within the first degree of longitude
 * on the UTM projection.
 */
public class MGRSOriginSet  extends ArrayList<MGRSRowColumnSetEntry>{

    private static final long serialVersionUID = 1L;

    public void add(char columnLetter, char rowLetter){
        // Appends at size(); a pair already in the list is skipped silently, so the size does not
        // grow.
        insert(size(),columnLetter, rowLetter);
    }

    public void set(int index, char columnLetter, char rowLetter){
       remove(index);
       insert(index, columnLetter, rowLetter);
    }

    public void insert(int index, char columnLetter, char rowLetter){
        MGRSRowColumnSetEntry entry = new MGRSRowColumnSetEntry(columnLetter,rowLetter);
        add(index, entry);
    }

    public char getColumnLetter(int index) {
        MGRSRowColumnSetEntry entry = get(index);
        return entry.getColumnLetter();
    }

    public char getRowLetter(int index) {
        MGRSRowColumnSetEntry entry = get(index);
        return entry.getRowLetter();
    }

    @Override
    public void add(int index, MGRSRowColumnSetEntry element) {
        if (!contains(element)) {
            super.add(index,element);
        }
    }

    @Override
    public boolean add(MGRSRowColumnSetEntry e) {
        if (!contains(e)) {
            return super.add(e);
        }
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends MGRSRowColumnSetEntry> c) {
        // The whole collection is refused, and nothing is added, if even one of its entries is
        // already present.
        if (containsAny(c)) {
            return false;
        }
        return super.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends MGRSRowColumnSetEntry> c) {
        if (containsAny(c)) {
            return false;
        }
        return super.addAll(index, c);
    }

    public boolean containsAny(Collection<? extends MGRSRowColumnSetEntry> c) {
        for (MGRSRowColumnSetEntry entry : c) {
            if (contains(entry)){
                return true;
            }
        }
        return false;
    }
}
