/*
 * Declares a store of items grouped by class. register fixes each class's place in the order; set,
 * insert, append, delete and clean edit one class's list; assemble flattens all the lists for
 * display. Because assemble goes class after class, firstIndexOf equals the number of items of all
 * earlier classes, and it shifts whenever one of those lists changes.
 */
package com.bin.common.widget.xrecyclerview.multitype;

import java.util.List;

/**
 * Items kept in one list per registered class; {@link #assemble()} joins them in the order the
 * classes were registered.
 */
public interface MultiTypeModel {

    /**
     * The order of register calls is the order in which the classes appear in assemble.
     */
    void register(Class clazz);

    /** Replaces the items of a class. */
    void set(Class clazz, List objectList);

    /** Removes all items of a class. */
    void clean(Class clazz);

    List get(Class clazz);

    /**
     * The index counts within the class's own list, not within the assembled list.
     */
    void insert(Class clazz, int index, Object object);

    void insert(Class clazz, int index, List objectList);

    /** Inserts at the front. */
    void insert(Class clazz, Object object);

    /** Inserts at the front. */
    void insert(Class clazz, List objectList);

    void append(Class clazz, Object object);

    void append(Class clazz, List objectList);

    void delete(Class clazz, Object object);

    void delete(Class clazz, List objectList);

    /** Position of the first item of a class in {@link #assemble()}, -1 when not registered. */
    int firstIndexOf(Class clazz);

    boolean isEmpty();

    /** All items, class after class. */
    List assemble();
}
