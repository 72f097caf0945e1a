// A small stand-in for the outside wheel-picker library's wheel widget (its change listener).
package com.example.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
