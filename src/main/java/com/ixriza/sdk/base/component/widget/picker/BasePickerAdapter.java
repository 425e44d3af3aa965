package com.ixriza.sdk.base.component.widget.picker;

import android.view.View;

import java.util.List;

/**
 * Base adapter for PickerDialog . We will implement subclass for special use.
 *
 * 基类适配器，实现不同的Picker内容，由开发者子类化实现。
 */
public abstract class BasePickerAdapter<T> {
    /**
     * The list is kept by reference, not copied. PickerDialog reads it only in onCreate, so edits
     * made after the dialog is built are not shown.
     */
    protected List<T> datas;

    /**
     * Init a adapter
     *
     * @param datas Data list . In other words,that is contents of PickerDialog
     */
    public BasePickerAdapter(List<T> datas) {
        this.datas = datas;
    }

    /**
     * Get data list ,Implementors can get and customize . For example, change color and Font and so on .
     */
    public List<T> getDatas() {
        return datas;
    }

    /**
     * Get a view by index of data with Generic
     *
     * @param position Picker item position
     * @param data     item data
     * @return view shown in Picker , you can customize it's style
     */
    public abstract View getItemView(int position, T data);
}
