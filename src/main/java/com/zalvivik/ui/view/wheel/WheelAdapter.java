package com.zalvivik.ui.view.wheel;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {
    /**
     * 子条目的数量
     * @return 子条目的数量
     */
    public int getItemsCount();
    
    /**
     * 制定索引位置的条目
     * @param index 条目的索引
     * @return 条目内容
     */
    public String getItem(int index);
    
    /**
     * 子条目的最大长度
     * @return 子条目的最大长度
     */
    public int getMaximumLength();
}
