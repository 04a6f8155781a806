/*
 * Shows modal pickers on an activity and reports the user's choice as a string through
 * StringCallback. The year picker builds its list of years and hands it to the generic options
 * picker. The date picker wraps a DatePickerDialog that cannot go past today, and it formats the
 * result with AppHelper.formatDate. Nothing is kept between calls; each call builds and shows a
 * new dialog.
 */
package com.melsanor.school_common_lib.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Pickers for the profile screens; each hands the chosen value on as text.
 */
public class PickerHelper {

    public interface StringCallback {
        void onSelected(String value);
    }

    public static void showOptionsPicker(Activity activity, List<String> options, final StringCallback callback) {
        // The array is final so the click listener can index it with the tapped position.
        final String[] items = options.toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, in the same order as items.
                        callback.onSelected(items[which]);
                    }
                })
                .show();
    }

    /**
     * Entrance years, from this year back 20 years, as "2019".
     */
    public static void showYearPicker(Activity activity, StringCallback callback) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // 21 entries, newest first: if the current year is Y, they run Y, Y-1, down to Y-20.
        String[] years = new String[21];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(year - i);
        }
        showOptionsPicker(activity, Arrays.asList(years), callback);
    }

    /**
     * A date up to today, as "yyyy-MM-dd".
     */
    public static void showDatePicker(Activity activity, final StringCallback callback) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // The picker's month is 0-based, as Calendar.set expects. The time of day stays at
                // now, and the date-only format drops it.
                picked.set(year, month, dayOfMonth);
                callback.onSelected(AppHelper.formatDate(picked.getTime(), "yyyy-MM-dd"));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Caps the selectable date at the moment the dialog opens, so no later day can be picked.
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        dialog.show();
    }
}
