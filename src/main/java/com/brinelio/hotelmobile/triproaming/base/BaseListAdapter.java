/*
 * Base ListView adapter that keeps a list of items and a view holder per row. getView inflates
 * getItemLayoutRid only when no recycled view is given, builds the VH holder by reflection, lets
 * the subclass find its child views once and stores the holder as the view tag; every call then
 * binds the item at that position. changeDataSource replaces the items and addData appends them,
 * both notifying the list. selectItem is one remembered item that subclasses can read while
 * binding.
 */
package com.brinelio.hotelmobile.triproaming.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected List<T> mDataList;
    protected Context mContext;
    /**
     * Replaced on every changeDataSource call; it becomes null when the one-argument form is used.
     */
    protected T selectItem;

    public abstract int getItemLayoutRid();

    // 初始化holder中每个item的view，仅执行一次
    protected abstract void initViewHolderItemView(View rootView, VH viewHolder, int position);

    // 绑定item的数据,每次调用都会执行
    protected abstract void bindViewHolderData(VH holder, T data, int position);


    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = mInflater.inflate(getItemLayoutRid(), parent, false);
            holder = createVH();
            // Receives the position of the row that first used this view; recycled views never
            // come here again, so that position must not be kept for later binding.
            initViewHolderItemView(convertView, holder, position);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }

        T data = mDataList.get(position);
        bindViewHolderData(holder, data, position);
        return convertView;
    }

    public void changeDataSource(List<T> dataList) {
        changeDataSource(dataList, null);
    }

    public void changeDataSource(List<T> dataList, T selectItem) {
        this.selectItem = selectItem;
        // Copied before clearing because dataList may be the same list as mDataList; clearing
        // first would then leave nothing to add.
        List<T> newData = dataList == null ? null : new ArrayList<>(dataList);
        // Null input leaves an empty list rather than null, so later addData calls take effect.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList.clear();
        }
        if (dataList != null) {
            mDataList.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> dataList) {
        // Ignored until a list exists, from the constructor or from changeDataSource.
        if (mDataList == null || dataList == null) return;
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public T getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(T selectItem) {
        this.selectItem = selectItem;
    }

    @SuppressWarnings("unchecked")
    private VH createVH() {
        Class<VH> entityClass = null;
        try {
            //getGenericSuperclass()获得带有泛型的父类
            //Type是 Java 编程语言中所有类型的公共高级接口。它们包括原始类型、参数化类型、数组类型、类型变量和基本类型。
            Type type = getClass().getGenericSuperclass();

            //ParameterizedType参数化类型，即泛型
            // getActualTypeArguments获取参数化类型的数组，泛型可能有多个
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            // Reads the type arguments of the immediate superclass: for a class extending
            // BaseListAdapter<Hotel, Holder>, types[1] is Holder.class. An intermediate generic
            // subclass shifts these arguments, and the lookup then fails and returns null.
            entityClass = (Class<VH>) getRawType(types[1]);
            // VH needs an accessible no-argument constructor, which a non-static inner class does
            // not have.
            return entityClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reduces a Type to its raw class: Foo<Bar> gives Foo, a generic array gives the array class
     * of its raw component, a type variable gives Object, and a wildcard resolves through its
     * first upper bound.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Type rawType = parameterizedType.getRawType();
            return (Class<?>) rawType;
        } else if (type instanceof GenericArrayType) {
            GenericArrayType genericArrayType = (GenericArrayType) type;
            Type componentType = genericArrayType.getGenericComponentType();
            return Array.newInstance(getRawType(componentType), 0).getClass();
        } else if (type instanceof TypeVariable) {
            return Object.class;
        } else if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        } else {
            String className = type == null ? "null" : type.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                    + "GenericArrayType, but <" + type + "> is of type " + className);
        }
    }

}
