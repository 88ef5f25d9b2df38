package com.zalvivik.ui.view.wheel;

public interface OnWheelChangedListener {

    /**
     * 滚轮改变
     * @param wheel wheel view whose value has changed
     * @param oldValue 旧值
     * @param newValue 新值
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
