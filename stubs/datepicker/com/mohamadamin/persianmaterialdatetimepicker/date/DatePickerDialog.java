/*
 * Stand-in for PersianMaterialDateTimePicker's DatePickerDialog, which no registry serves: only
 * the listener interface Register and Edit_Profile implement; neither opens the dialog.
 */
package com.mohamadamin.persianmaterialdatetimepicker.date;

public class DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }
}
