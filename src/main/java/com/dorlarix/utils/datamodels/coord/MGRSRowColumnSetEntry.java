/*
 * Unchangeable pair of a column origin letter and a row origin letter, with equality on both
 * letters so MGRSOriginSet can detect a repeated pair.
 */
package com.dorlarix.utils.datamodels.coord;

class MGRSRowColumnSetEntry {

    private char columnLetter, rowLetter;

    public MGRSRowColumnSetEntry(char columnLetter, char rowLetter) {
        super();
        this.columnLetter = columnLetter;
        this.rowLetter = rowLetter;
    }

    public char getColumnLetter() {
        return columnLetter;
    }

    public char getRowLetter() {
        return rowLetter;
    }

    @Override
    public int hashCode() {
        // Mixes both letters; for ('A','A') this gives 31*(31+65)+65 = 3041.
        final int prime = 31;
        int result = 1;
        result = prime * result + columnLetter;
        result = prime * result + rowLetter;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MGRSRowColumnSetEntry other = (MGRSRowColumnSetEntry) obj;
        if (columnLetter != other.columnLetter)
            return false;
        if (rowLetter != other.rowLetter)
            return false;
        return true;
    }


}
