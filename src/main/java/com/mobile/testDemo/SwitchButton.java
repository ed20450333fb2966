package com.mobile.testDemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Two-state button (textOn/textOff) whose state is set by its screen with setButtonOn and
 * setButtonOff, after the action it starts has succeeded or failed; a click alone does not
 * change it.
 */
public class SwitchButton extends ToggleButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void toggle() {
	}

	public void setButtonOn() {
		setChecked(true);
	}

	public void setButtonOff() {
		setChecked(false);
	}
}
