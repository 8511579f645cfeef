package com.dorlarix.utils.collection;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Static helpers only, so the private constructor prevents instances.
 */
public final class ArrayUtils {

    private ArrayUtils() {}

    public static final <T> boolean isNotEmpty(T[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    public static final <T> boolean isEmpty(T[] array) {
        if (array != null && array.length > 0) {
            return false;
        }
        return true;
    }

    public static final boolean isValidOffsetAndLen(Object array, int offset, int len) {
        // Subtracting offset from the length avoids the int overflow that offset + len could hit.
        // For a length of 10, offset 7 with len 3 passes and len 4 fails. A len of 0 always fails,
        // and a non-array object makes Array.getLength throw IllegalArgumentException.
        if ((array != null) && (offset >= 0) && (len > 0) && ((Array.getLength(array) - offset) >= len)) {
            return true;
        }
        return false;
    }

    public static <T> boolean equalsRange(T[] data1, int data1Offset, T[] data2) {
        // data2.length throws NullPointerException for a null data2. An empty data2 gives len 0,
        // which isValidOffsetAndLen rejects, so the result is false.
        return equalsRange(data1, data1Offset, data2, 0, data2.length);
    }

    public static <T> boolean equalsRange(T[] data1, int data1Offset, T[] data2, int data2Offset, int len) {
        if (isValidOffsetAndLen(data1, data1Offset, len) && isValidOffsetAndLen(data2, data2Offset, len)) {
            T[] copy1 = Arrays.copyOfRange(data1, data1Offset, data1Offset + len);
            T[] copy2 = Arrays.copyOfRange(data2, data2Offset, data2Offset + len);
            // Arrays.equals compares elements with equals and treats two nulls as equal.
            return Arrays.equals(copy1, copy2);
        }
        return false;
    }

    public static final <T> boolean isNotEmptyAll(T[]... arrays) {
        boolean notEmpty = true;
        // A null or zero-length varargs array gives false. The loop stops at the first null or
        // empty array.
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && notEmpty; i++) {
                notEmpty = notEmpty && isNotEmpty(arrays[i]);
            }
        } else {
            notEmpty = false;
        }
        return notEmpty;
    }

    public static final <T> boolean isEmptyAll(T[]... arrays) {
        boolean empty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && empty; i++) {
                empty = empty && isEmpty(arrays[i]);
            }
        } else {
            // No arrays at all counts as not all empty, so this returns false.
            empty = false;
        }
        return empty;
    }

    /** Primitives */

    public static final boolean isNotEmpty(int[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    public static final boolean isEmpty(int[] array) {
        if (array != null && array.length > 0) {
            return false;
        }
        return true;
    }

    public static final boolean isNotEmptyAll(int[]... arrays) {
        boolean notEmpty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && notEmpty; i++) {
                notEmpty = notEmpty && isNotEmpty(arrays[i]);
            }
        } else {
            notEmpty = false;
        }
        return notEmpty;
    }

    public static final boolean isEmptyAll(int[]... arrays) {
        // With a null or zero-length varargs array the loop never runs, so this returns true. The
        // generic T[] version returns false in that case.
        boolean empty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && empty; i++) {
                empty = empty && isEmpty(arrays[i]);
                if (!empty) {
                    return empty;
                }
            }
        }
        return empty;
    }

    /** byte Array */

    public static final boolean isNotEmpty(byte[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    public static final boolean isEmpty(byte[] array) {
        if (array != null && array.length > 0) {
            return false;
        }
        return true;
    }

    public static final boolean isNotEmptyAll(byte[]... arrays) {
        boolean notEmpty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && notEmpty; i++) {
                notEmpty = notEmpty && isNotEmpty(arrays[i]);
            }
        } else {
            notEmpty = false;
        }
        return notEmpty;
    }

    public static final boolean isEmptyAll(byte[]... arrays) {
        boolean empty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && empty; i++) {
                empty = empty && isEmpty(arrays[i]);
                if (!empty) {
                    return empty;
                }
            }
        }
        return empty;
    }

    /** short Array */

    public static final boolean isNotEmpty(short[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    public static final boolean isEmpty(short[] array) {
        if (array != null && array.length > 0) {
            return false;
        }
        return true;
    }

    public static final boolean isNotEmptyAll(short[]... arrays) {
        boolean notEmpty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && notEmpty; i++) {
                notEmpty = notEmpty && isNotEmpty(arrays[i]);
            }
        } else {
            notEmpty = false;
        }
        return notEmpty;
    }

    public static final boolean isEmptyAll(short[]... arrays) {
        boolean empty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && empty; i++) {
                empty = empty && isEmpty(arrays[i]);
                if (!empty) {
                    return empty;
                }
            }
        }
        return empty;
    }

    /** long Array */

    public static final boolean isNotEmpty(long[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    public static final boolean isEmpty(long[] array) {
        if (array != null && array.length > 0) {
            return false;
        }
        return true;
    }

    public static final boolean isNotEmptyAll(long[]... arrays) {
        boolean notEmpty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && notEmpty; i++) {
                notEmpty = notEmpty && isNotEmpty(arrays[i]);
            }
        } else {
            notEmpty = false;
        }
        return notEmpty;
    }

    public static final boolean isEmptyAll(long[]... arrays) {
        boolean empty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && empty; i++) {
                empty = empty && isEmpty(arrays[i]);
                if (!empty) {
                    return empty;
                }
            }
        }
        return empty;
    }

    /** double Array */

    public static final boolean isNotEmpty(double[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    public static final boolean isEmpty(double[] array) {
        if (array != null && array.length > 0) {
            return false;
        }
        return true;
    }

    public static final boolean isNotEmptyAll(double[]... arrays) {
        boolean notEmpty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && notEmpty; i++) {
                notEmpty = notEmpty && isNotEmpty(arrays[i]);
            }
        } else {
            notEmpty = false;
        }
        return notEmpty;
    }

    public static final boolean isEmptyAll(double[]... arrays) {
        boolean empty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && empty; i++) {
                empty = empty && isEmpty(arrays[i]);
                if (!empty) {
                    return empty;
                }
            }
        }
        return empty;
    }

    /** float Array */

    public static final boolean isNotEmpty(float[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    public static final boolean isEmpty(float[] array) {
        if (array != null && array.length > 0) {
            return false;
        }
        return true;
    }

    public static final boolean isNotEmptyAll(float[]... arrays) {
        boolean notEmpty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && notEmpty; i++) {
                notEmpty = notEmpty && isNotEmpty(arrays[i]);
            }
        } else {
            notEmpty = false;
        }
        return notEmpty;
    }

    public static final boolean isEmptyAll(float[]... arrays) {
        boolean empty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && empty; i++) {
                empty = empty && isEmpty(arrays[i]);
                if (!empty) {
                    return empty;
                }
            }
        }
        return empty;
    }

    /** char Array */

    public static final boolean isNotEmpty(char[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

    public static final boolean isEmpty(char[] array) {
        if (array != null && array.length > 0) {
            return false;
        }
        return true;
    }

    public static final boolean isNotEmptyAll(char[]... arrays) {
        boolean notEmpty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && notEmpty; i++) {
                notEmpty = notEmpty && isNotEmpty(arrays[i]);
            }
        } else {
            notEmpty = false;
        }
        return notEmpty;
    }

    public static final boolean isEmptyAll(char[]... arrays) {
        boolean empty = true;
        if (arrays != null && arrays.length > 0) {
            for (int i = 0; i < arrays.length && empty; i++) {
                empty = empty && isEmpty(arrays[i]);
                if (!empty) {
                    return empty;
                }
            }
        }
        return empty;
    }

    @SuppressWarnings("unchecked")
    public static final <T> T[] reverseArray(T[] srcArray, T[] destArray) {
        if (srcArray == null) {
            throw new NullPointerException("srcArray can not be null.");
        } else {
            // destArray is reused only when its length matches. Otherwise a new array of the
            // source's runtime component type is allocated, so callers must use the returned
            // reference.
            if (destArray == null || destArray.length != srcArray.length) {
                destArray = (T[]) Array.newInstance(srcArray.getClass().getComponentType(), srcArray.length);
            }
            
            int length = srcArray.length;
    
            for (int i = 0; i < length; i++) {
                destArray[length - i - 1] = srcArray[i];
                // Yielding on each element only gives other threads a turn and does not affect the
                // result.
                Thread.yield();
            }
    
            return destArray;
        }
    }

    public static final <T> boolean contains(T[] array, T object) {
        if (isNotEmpty(array)) {
            for (T aObj : array) {
                // Two nulls match, and equals is called on the array element rather than on the
                // argument.
                if ((object == null && aObj == null) || aObj == object
                    || (aObj != null && object != null && aObj.equals(object))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final <T> T[] filterArray(T[] array, CollectionUtils.CollectionFilter<T> filter) {
        ArrayList<T> list = new ArrayList<T>();
        if (filter != null && isNotEmpty(array)) {
            @SuppressWarnings("unchecked")
            Class<T> clazz = (Class<T>) array.getClass().getComponentType();
            for (T element : array) {
                if (filter.accept(element)) {
                    list.add(element);
                }
                Thread.yield();
            }

            // The component type comes from the argument's runtime class, so the result has the
            // same array type even when no element is accepted.
            return list.toArray((T[]) java.lang.reflect.Array.newInstance(clazz, list.size()));
        }
        // Returns null, not an empty array, when the filter is null or the array is null or empty.
        return null;
    }

    public static final <T> T[] sortArrayByAttribute(T[] array, String attribute) {
        CollectionUtils.AttributeComparator<T> comparator = new CollectionUtils.AttributeComparator<T>(attribute);
        // Sorts the argument in place and returns that same instance. Arrays.sort on objects is
        // stable, so equal elements keep their order.
        Arrays.sort(array, comparator);
        return array;
    }
    
    /**
     * Produces a new array with the exact contents of the argument, with the
     * contents of the array flipped, such that first array position now contains
     * the last elment of the argument array and vice versa.
     * 
     * @param array  the array to be copied and flipped
     * 
     * @return a new copy of semantically equal to the argument array, but with it's
     * elements flipped from head to tail.
     */
    public static final <T> T[] copyAndFlip(T[] array) {
        // Arrays.copyOf keeps the runtime component type, and the argument is left unflipped.
        return flip(Arrays.copyOf(array, array.length));
    }
    
    /**
     * flips the Array argument from it's head to it's tail such that
     * the array is in reverse.
     * 
     * @param array the Array to be flipped
     * @return and non-null reference.
     */
    public static final <T> T[]  flip(T[] array) {
        synchronized (array) {
            int len = array.length;
            if (len > 1) {
                boolean uneven = (len % 2) == 1;
                // Swapping works outward from the middle. For len 5, left starts at 1 and right at
                // 3, so the pairs are (1,3) then (0,4), and index 2 stays put. For len 4 the pairs
                // are (1,2) then (0,3).
                int left = len / 2 - 1;
                int right = left + 1;
                if (uneven) {
                    ++right; 
                }
                while (left >= 0 && right < len) {
                    T ro = array[right]; 
                    // This is a reference comparison: the swap is skipped only when both slots
                    // hold the same instance, and skipping it does not change the result.
                    if (ro != array[left]) {
                        array[right] = array[left]; 
                        array[left] = ro;
                    }
                    left--; 
                    right++;
                }
            }
        }
        return array;
    }
    
    /**
     * Produces a new array of primitives with the exact contents of the
     * arrayPrimitive argument, with the contents of the new array flipped, 
     * such that first array position now contains the last element of the 
     * argument array and vice versa.
     * 
     * @param arrayPrimitive the array primitive to be copied and flipped
     * 
     * @return a new copy of the primitive array type semantically equal to the 
     * argument array, but with it's elements flipped from head to tail.
     */
    public static final Object copyAndFlip(Object  arrayPrimitive) {
        Object copy = null;
        int len = Array.getLength(arrayPrimitive);
        
        if (arrayPrimitive instanceof byte[]) {
            copy = Arrays.copyOf((byte[])arrayPrimitive, len); 
        } else if (arrayPrimitive instanceof char[]) {
            copy = Arrays.copyOf((char[])arrayPrimitive, len); 
        } else if (arrayPrimitive instanceof short[]) {
            copy = Arrays.copyOf((short[])arrayPrimitive, len); 
        } else if (arrayPrimitive instanceof int[]) {
            copy = Arrays.copyOf((int[])arrayPrimitive, len); 
        } else if (arrayPrimitive instanceof long[]) {
            copy = Arrays.copyOf((long[])arrayPrimitive, len); 
        } else if (arrayPrimitive instanceof float[]) {
            copy = Arrays.copyOf((float[])arrayPrimitive, len); 
        } else if (arrayPrimitive instanceof double[]) {
            copy = Arrays.copyOf((double[])arrayPrimitive, len); 
        } else if (arrayPrimitive instanceof boolean[]) {
            copy = Arrays.copyOf((boolean[])arrayPrimitive, len); 
        }
        // For an argument that is not a primitive array, such as an Object[], no branch matches
        // and copy stays null, so flip throws NullPointerException when it synchronizes on null.
        return flip(copy);
    }

    /**
     * Flips the argument primitive from it's head to it's tail, such that
     * the array of primitives elements ordering is in reverse.
     * 
     * @param arrayPrimitive the Array to be flipped
     * @return and non-null reference.
     */
    public static final Object  flip(Object arrayPrimitive) {
        // Locks on the array itself, so other code synchronizing on the same array instance cannot
        // run alongside the reversal.
        synchronized (arrayPrimitive) {
            int len = Array.getLength(arrayPrimitive);
            if (len > 1) {
                boolean uneven = (len % 2) == 1;
                int left = len / 2 - 1;
                int right = left + 1;
                if (uneven) {
                    ++right; 
                }
                while (left >= 0 && right < len) {
                    Object ro = Array.get(arrayPrimitive, right); 
                    Object lo = Array.get(arrayPrimitive, left); 
                    // Array.get boxes primitives, so this compares wrapper references. Equal
                    // values in distinct wrappers are still swapped, which leaves the contents
                    // unchanged.
                    if (ro != lo) {
                        Array.set(arrayPrimitive, right, lo);
                        Array.set(arrayPrimitive, left, ro);
                    }
                    left--; 
                    right++;
                }
            }
        }
        return arrayPrimitive;
    }

    /**
     * creates a new array of the type, and len given.
     * @param  type  the Class<T> type.
     * @param  len   the non-negative integer of the size of the allocation of the array.
     * @return a non-null reference if the type is valid.
     * @throws NegativeArraySizeException If the length is negative.
     * @throws NullPointerException If the type is null.
     * @see  Array#newInstance(Class, int)
     */
    @SuppressWarnings("unchecked")
    public static final <T> T[] newInstance(Class<? extends T> type, int len) {
        return (T[]) java.lang.reflect.Array.newInstance(type, len);
    }
    
    
    /**
     * creates a new array of the type, and dimensions given.
     *
     * @param  type  the Class type.
     * @param  dimensions  list of dimension lengths representing indexes of multidimensional array.
     * @return a non-null reference if the type is valid.
     * @throws NegativeArraySizeException If a length is negative.
     * @throws NullPointerException If the type is null.
     * @see  Array#newInstance(Class, int...)
     */
    @SuppressWarnings("unchecked")
    public static final <T> T[] newInstance(Class<? extends T> type, int... dimensions) {
        // With more than one dimension, the elements of the returned T[] are themselves arrays. A
        // single int argument selects the other overload.
        return (T[]) java.lang.reflect.Array.newInstance(type, dimensions);
    }
    

    
    public static final String arrayToDelimitedString(String[] array, String delimeter) {
        return implode(array, delimeter);
    }
    
    /**
     * Produces an array of type T from a Collection of type T.
     * The component type is taken from the runtime classes of the elements,
     * widening to a common superclass when one is met.
     * @param collection the collection to be converted
     * @return a new array, or null if the collection is empty
     */
    @SuppressWarnings("unchecked")
    public static final <T> T[] collectionToArray(Collection<T> collection) {
        // Returns null, not a zero-length array, for an empty collection. A null element throws
        // NullPointerException at getClass().
        if (CollectionUtils.isNotEmpty(collection)) {
            Class<? extends T> clazz = null;
            for (T value : collection) {
                // The class moves to an element's own class only when that class is a supertype of
                // the current one. Elements of the same or a narrower class leave it unchanged, and
                // an unrelated class widens it to their nearest common superclass. For example, an
                // Integer followed by a Number gives a Number[], a Number followed by an Integer
                // also stays Number[], and an Integer followed by a Long gives a Number[]. The first
                // element's class is the starting point.
                if (clazz != null && (value.getClass().equals(clazz) || !value.getClass().isAssignableFrom(clazz))) {
                    while (!clazz.isAssignableFrom(value.getClass())) {
                        clazz = (Class<? extends T>)clazz.getSuperclass();
                    }
                    continue;
                }
                clazz = (Class<? extends T>)value.getClass();
            }
            
            T[] array = newInstance(clazz, collection.size());
            return collection.toArray(array);
        }
        return null;
    }
    
    public static final String implode(String[] array, String delimeter) {
        String out = "";
        for(int i=0; i < array.length; i++){
            if( i != 0 ){
                // For {"a","b","c"} and "," the result is "a,b,c". An empty array gives "", and
                // null elements or a null delimiter are appended as the text "null".
                out += delimeter;
            }
            out += array[i];
        }
        return out;
    }
    
    public static final String toString(Object[] arrayObj) {
        StringBuilder builder = new StringBuilder();
        if (arrayObj != null) {
            // Class.toString adds a "class " prefix, so a String[] of {"a", null} renders as
            // "class [Ljava.lang.String;:[a,null]".
            builder.append(arrayObj.getClass()).append(":[");
            int len = Array.getLength(arrayObj);
            for (int i = 0; i < len; i++) {
                Object obj = Array.get(arrayObj, i);
                if (obj == null) {
                    builder.append("null");
                } else if (obj instanceof Object[]) {
                    // Nested object arrays are rendered recursively, so an array that contains
                    // itself recurses until StackOverflowError. Nested primitive arrays fall
                    // through to their own toString.
                    builder.append(toString((Object[])obj));
                } else {
                    builder.append(obj.toString());
                }
                if (i < len - 1) {
                    builder.append(',');            
                }
            }
            builder.append("]");
        } else {
            builder.append("null");
        }
        return builder.toString();
    }

    /**
     * Trim an array from it's tail or end reference, toLen to the length argument.
     * @param arrayObj non-null reference to a generic array.
     * @param toLen a non-negative int of the length of the trimmed array
     * @return a new array instance containing the trimmed array of same type T,
     * or the argument itself if it is not longer than toLen.
     */
    public static final <T> T[] trimArrayFromEnd(T[] arrayObj, int toLen) {
        if (toLen < arrayObj.length) {
            // Keeps the first toLen elements. For a length of 5 and toLen 2, indexes 0 and 1
            // remain. A negative toLen throws NegativeArraySizeException.
            return Arrays.copyOf(arrayObj, toLen);
        }
        // When nothing needs trimming the argument itself is returned, not a copy.
        return arrayObj;
    }
    
    /**
     * Trim an array from it's head or start reference, toLen to the length argument.
     * @param arrayObj non-null reference to a generic array.
     * @param toLen a non-negative int of the length of the trimmed array
     * @return a new array instance containing the trimmed array of same type T,
     * or the argument itself if it is not longer than toLen.
     */
    public static final <T> T[] trimArrayFromStart(T[] arrayObj, int toLen) {
        if (toLen < arrayObj.length) {
            // Keeps the last toLen elements. For a length of 5 and toLen 2, startIndex is 3 and
            // indexes 3 and 4 remain. A negative toLen pushes startIndex past the end, and
            // copyOfRange throws ArrayIndexOutOfBoundsException.
            int startIndex = arrayObj.length - toLen;
            int endIndex = arrayObj.length;
            return Arrays.copyOfRange(arrayObj, startIndex, endIndex);
        }
        return arrayObj;
    }


}
