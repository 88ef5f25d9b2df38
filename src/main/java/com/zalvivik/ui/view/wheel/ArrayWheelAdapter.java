/*
 * Wheel adapter over an array that gives each item's toString text.
 */
package com.zalvivik.ui.view.wheel;

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T items[];

	public ArrayWheelAdapter(T items[]) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		// An index outside the array yields null instead of throwing.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		// Longest text length, e.g. 5 for {"a", "hello"}.
		int max = 0;
		for (int i = 0; i < items.length; i++) {
			int length = items[i].toString().length();
			if (length > max) {
				max = length;
			}
		}
		return max;
	}
}
