/*
 * Keeps one ordered list of objects for each registered class and flattens them into a single list
 * for display. The LinkedHashMap keeps registration order, so assemble() joins the lists for each
 * type in that order and firstIndexOf() returns where a type's block begins in the joined list. A
 * class must be registered before any set, insert, append or delete on it. Calls with an
 * unregistered class, a null class or null data only log and return. Insert indexes are
 * bounds-checked, and out-of-range ones are logged and ignored.
 */
package com.bin.common.widget.xrecyclerview.multitype;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiTypeModelImpl implements MultiTypeModel {

    private static final String TAG = MultiTypeModelImpl.class.getSimpleName();
    /**
     * Insertion-ordered map from class to its items. Its iteration order sets the block order in
     * assemble() and the offsets in getTypeStartIndex().
     */
    private final LinkedHashMap<Class, LinkedList<Object>> mModels = new LinkedHashMap<>();

    /**
     * Registering a class that is already registered keeps its existing list and items.
     */
    @Override
    public void register(Class clazz) {
        if (clazz != null) {
            LinkedList<Object> items = mModels.get(clazz);
            if (items == null) {
                // 不支持覆盖,一种类型的 Object 只注册一次
                mModels.put(clazz, new LinkedList<>());
            }
        }
    }

    @Override
    public void set(Class clazz, List objectList) {
        // A null or empty list fails this check, so the type's old items stay. clean() is the way
        // to empty a type.
        if (isAbleToManipulate(clazz, objectList)) {
            LinkedList<Object> items = mModels.get(clazz);
            items.clear();
            items.addAll(objectList);
        }
    }

    /**
     * Clears a registered type's items but keeps it registered, so it still holds its place in
     * block order. An unregistered class is ignored.
     */
    @Override
    public void clean(Class clazz) {
        if(mModels.containsKey(clazz)) {
            LinkedList<Object> items = mModels.get(clazz);
            items.clear();
        }
    }

    /**
     * Returns the internal list itself, so changes made through it alter the model directly.
     * Returns null for an unregistered class.
     */
    @Override
    public List get(Class clazz) {
        return mModels.get(clazz);
    }

    @Override
    public void insert(Class clazz, int index, Object object) {
        if (isAbleToManipulate(clazz, object)) {
            LinkedList<Object> items = mModels.get(clazz);
            // The index may equal the size, which adds at the end: size 3 accepts 0 to 3. Any
            // other index is only logged.
            if(index >= 0 && index <= items.size()){
                items.add(index, object);
            }
            else{
                Log.d(TAG, "insert(), " +
                        "index : " + index +
                        " out of bound, " +
                        "size : " + items.size());
            }
        }
    }

    @Override
    public void insert(Class clazz, int index, List objectList) {
        if (isAbleToManipulate(clazz, objectList)) {
            LinkedList<Object> items = mModels.get(clazz);

            if(index >= 0 && index <= items.size()){
                items.addAll(index, objectList);
            }
            else{
                Log.d(TAG, "insert(), " +
                        "index : " + index +
                        " out of bound, " +
                        "size : " + items.size());
            }
        }
    }

    /**
     * Prepends, because the index passed on is 0.
     */
    @Override
    public void insert(Class clazz, Object object) {
        insert(clazz, 0, object);
    }

    @Override
    public void insert(Class clazz, List objectList) {
        insert(clazz, 0, objectList);
    }

    @Override
    public void append(Class clazz, Object object) {
        // Uses the current size as the insert index. An unregistered class gives null here, and
        // the call does nothing.
        LinkedList<Object> items = mModels.get(clazz);

        if(items != null){
            insert(clazz, items.size(), object);
        }
    }

    @Override
    public void append(Class clazz, List objectList) {
        LinkedList<Object> items = mModels.get(clazz);

        if(items != null){
            insert(clazz, items.size(), objectList);
        }
    }

    @Override
    public void delete(Class clazz, Object object) {
        if (isAbleToManipulate(clazz, object)) {
            LinkedList<Object> items = mModels.get(clazz);
            // LinkedList.remove(Object) removes only the first equal element.
            items.remove(object);
        }
    }

    @Override
    public void delete(Class clazz, List objectList) {
        if (isAbleToManipulate(clazz, objectList)) {
            LinkedList<Object> items = mModels.get(clazz);
            // removeAll drops every element equal to any entry of the given list.
            items.removeAll(objectList);
        }
    }

    @Override
    public int firstIndexOf(Class clazz) {
        return getTypeStartIndex(clazz);
    }

    @Override
    public boolean isEmpty() {
        // True when no registered type holds items, and also when nothing is registered.
        boolean result = true;
        Set<Map.Entry<Class, LinkedList<Object>>> modelSet = mModels.entrySet();
        for (Map.Entry<Class, LinkedList<Object>> entry : modelSet) {
            LinkedList<Object> currentItems = entry.getValue();
            if (currentItems != null && !currentItems.isEmpty()) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public List assemble() {
        // Builds a new list, so later model changes don't alter it, but the item objects
        // themselves are shared.
        LinkedList<Object> result = new LinkedList<>();
        Set<Map.Entry<Class, LinkedList<Object>>> modelSet = mModels.entrySet();
        for (Map.Entry<Class, LinkedList<Object>> entry : modelSet) {
            LinkedList<Object> currentItems = entry.getValue();
            result.addAll(currentItems);
        }
        return result;
    }

    /**
     * 是否可以操作数据
     * @param clazz 类型
     * @param object 数据
     */
    private boolean isAbleToManipulate(Class clazz, Object object) {
        boolean able = false;

        // The do-while(false) lets each failed check break out early while able is still false.
        do{
            if (clazz == null || object == null) {
                Log.d(TAG, "clazz or object is null ");
                break;
            }

            LinkedList<Object> items = mModels.get(clazz);
            if (items == null) {
                Log.d(TAG, "model : " + clazz + " not register");
                break;
            }

            able = true;
        }while (false);

        return able;
    }

    /**
     * 是否可以操作数据
     * @param clazz 类型
     * @param objectList 数据
     */
    private boolean isAbleToManipulate(Class clazz, List objectList) {
        boolean able = false;

        do{
            // Unlike the single-object check, an empty list also fails here.
            if (clazz == null || objectList == null || objectList.isEmpty()) {
                Log.d(TAG, "clazz or object is null ");
                break;
            }

            LinkedList<Object> items = mModels.get(clazz);
            if (items == null) {
                Log.d(TAG, "model : " + clazz + " not register");
                break;
            }

            able = true;
        }while (false);

        return able;
    }

    private int getTypeStartIndex(Class clazz){
        // Sums the sizes of the types before the target until its entry is reached. Example: A
        // with 2 items, B with 3, then C, registered in that order, start at 0, 2 and 5. An
        // unregistered class gives -1.
        int startIndex = -1;
        if(mModels.containsKey(clazz)) {
            startIndex = 0;
            Set<Map.Entry<Class, LinkedList<Object>>> modelSet = mModels.entrySet();
            for (Map.Entry<Class, LinkedList<Object>> entry : modelSet) {
                Class currentClazz = entry.getKey();
                LinkedList<Object> currentItems = entry.getValue();

                if(!currentClazz.equals(clazz)){
                    int size = currentItems == null ? 0 : currentItems.size();
                    startIndex += size;
                }
                else{
                    break;
                }
            }
        }

        return startIndex;
    }
}
