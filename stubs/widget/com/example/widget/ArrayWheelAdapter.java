// A small stand-in for the outside wheel-picker library's wheel widget (its array adapter).
package com.example.widget;

import android.content.Context;

public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * An index out of range throws here, unlike the library, which returns null.
	 */
	public String getItemText(int index) {
		return items[index].toString();
	}
}
