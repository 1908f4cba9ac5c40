/*
 * Runs a four-function calculator built in code. Every key press goes to onClick, which does one
 * of four things: it edits the shown number, folds that number into a running total with the
 * pending operator, clears, or returns the shown text to the caller. The state kept between
 * presses is the total, the pending operator and whether the next digit starts a new number.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A four-function calculator. OK returns the shown value as "result".
 */
public class Calculator extends BaseActivity implements View.OnClickListener {
	/**
	 * Key faces in grid order, four per row. An extra "K" key is added on creation and is labelled
	 * OK.
	 */
	public static final String KEYS = "789/456*123-C0.+=";
	public TextView display;
	public BigDecimal total;
	/**
	 * A space means no operator is pending, so the next operator key takes the shown value as the
	 * new total.
	 */
	public char operator = ' ';
	public boolean startNew = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		display = new TextView(this);
		display.setTextSize(32);
		display.setText("0");
		layout.addView(display);
		GridLayout keys = new GridLayout(this);
		keys.setColumnCount(4);
		for (char key : (KEYS + "K").toCharArray()) {
			Button button = new Button(this);
			button.setText(key == 'K' ? "OK" : String.valueOf(key));
			button.setOnClickListener(this);
			keys.addView(button);
		}
		layout.addView(keys);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		String key = ((Button) v).getText().toString();
		String shown = display.getText().toString();
		if (key.equals("OK")) {
			setResult(Activity.RESULT_OK, new Intent().putExtra("result", shown));
			finish();
		} else if (key.equals("C")) {
			total = null;
			operator = ' ';
			display.setText("0");
			startNew = true;
		} else if (Character.isDigit(key.charAt(0)) || key.equals(".")) {
			if (startNew) {
				shown = key.equals(".") ? "0" : "";
				startNew = false;
			}
			if (!(key.equals(".") && shown.contains("."))) {
				// A leading 0 gives way to a digit, so 0 then 7 shows 7. Pressing . first shows
				// 0., and a second point in the same number is ignored.
				display.setText(shown.equals("0") && !key.equals(".") ? key : shown + key);
			}
		} else {
			BigDecimal value = new BigDecimal(shown);
			// Example: 6, +, 3, =. The + stores 6 as the total with + pending, and = applies 6 +
			// 3, shows 9 and clears the pending operator.
			total = total == null || operator == ' ' ? value : apply(total, operator, value);
			display.setText(total.stripTrailingZeros().toPlainString());
			operator = key.equals("=") ? ' ' : key.charAt(0);
			startNew = true;
		}
	}

	public static BigDecimal apply(BigDecimal left, char operator, BigDecimal right) {
		switch (operator) {
			case '+':
				return left.add(right);
			case '-':
				return left.subtract(right);
			case '*':
				return left.multiply(right);
			default:
				// This branch handles '/' and any other operator. The quotient keeps four
				// decimals, rounded half up, so 1 / 3 gives 0.3333; a zero divisor returns 0.
				return right.signum() == 0 ? BigDecimal.ZERO : left.divide(right, 4, RoundingMode.HALF_UP);
		}
	}
}
