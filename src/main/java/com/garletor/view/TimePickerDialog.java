/*
 * Dialog that wraps a date wheel with a title and OK and Cancel buttons; callers set the title,
 * seed the wheel with a time string, attach the two listeners and read the selection back as a
 * string.
 */
package com.garletor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.garletor.R;

public class TimePickerDialog extends Dialog{

	private TextView mTimePickerTitle;
	private DateSelectorWheelView mDatePicker;
	private Button mOkButton;
	private Button mCancelButton;
	
	public TimePickerDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.view_time_picker);
		mTimePickerTitle = (TextView) findViewById(R.id.time_picker_title);
		mDatePicker = (DateSelectorWheelView) findViewById(R.id.date_picker);
		mOkButton = (Button) findViewById(R.id.ok);
		mCancelButton = (Button) findViewById(R.id.cancel);
		// Both buttons carry the dialog as their tag, letting one shared listener reach and
		// dismiss it from the clicked view.
		mOkButton.setTag(this);
		mCancelButton.setTag(this);

	}
	
	/**设置日期选择器标题
	 * @param tTitle
	 */
	public void setDatePickerTitle(String tTitle){
		mTimePickerTitle.setText(tTitle);
	}
	/**
	 * 设置初始日期选择器时间
	 * @param tTime
	 */
	public void setInitDataPickerTime(String tTime){
		mDatePicker.setInitTimeStamp(tTime);
	}
	/**
	 * 得到选择的时间
	 */
	public String getSelectedDate(){
		// Delegates to the wheel on each call; nothing is cached in the dialog.
		return mDatePicker.getSelectedDate();
	}
	
	public void setOkOnClick(android.view.View.OnClickListener listener){
		mOkButton.setOnClickListener(listener);
	}
	public void setCancleOnClick(android.view.View.OnClickListener listener){
		mCancelButton.setOnClickListener(listener);
	}
}
