/*
 * Shows a bottom sheet with a date picker, bounded by optional start and end dates and topped by
 * an optional title, and reports the picked date or a clear request to listeners. The Builder puts
 * only the values it was given into the fragment arguments. onCreate reads back just the keys
 * present, and onResume applies them to the bound view. Listeners are plain fields, not arguments,
 * so a recreated fragment has none until they are set again; without them both buttons only
 * dismiss.
 */
package se.synenia.media.reader.screens.archive.datepickerdialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import se.synenia.media.reader.R;
import se.synenia.media.reader.databinding.FragmentDatePickerDialogBinding;
import se.synenia.media.reader.fragment.RxBottomSheetDialogFragment;

public class DatePickerBottomDialog extends RxBottomSheetDialogFragment {

    public interface PickerListener {
        void onDatePicked(LocalDate date);
    }

    public interface ClearListener {
        void onClear();
    }

    /**
     * Argument keys shared by the Builder, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_END_DATE = "end_date";
    private static final String ARG_START_DATE = "start_date";
    private static final String ARG_TITLE_TEXT = "title_text";
    private static final String ARG_SELECTED_DATE = "selected_date";

    private LocalDate endDate = null;
    private LocalDate startDate = null;
    private LocalDate selectedDate = null;
    /**
     * -1 means no title, and onResume then hides the title view.
     */
    private int titleRes = -1;

    private FragmentDatePickerDialogBinding viewBinding = null;

    private ClearListener clearListener;
    private PickerListener okListener;

    public static class Builder {

        private int titleTextRes = -1;
        private LocalDate startDate = null;
        private LocalDate endDate = null;
        private LocalDate selectedDate = null;

        public Builder() {
        }

        /**
         * Absent values are left out of the bundle rather than stored as null, so onCreate's
         * containsKey checks leave the field defaults in place.
         */
        public DatePickerBottomDialog build() {
            DatePickerBottomDialog fragment = new DatePickerBottomDialog();
            Bundle args = new Bundle();
            if (endDate != null) {
                args.putSerializable(ARG_END_DATE, endDate);
            }
            if (startDate != null) {
                args.putSerializable(ARG_START_DATE, startDate);
            }
            if (selectedDate != null) {
                args.putSerializable(ARG_SELECTED_DATE, selectedDate);
            }
            if (titleTextRes != -1) {
                args.putInt(ARG_TITLE_TEXT, titleTextRes);
            }
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setEnd(LocalDate endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder setStart(LocalDate startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setTitleText(@StringRes int titleTextRes) {
            this.titleTextRes = titleTextRes;
            return this;
        }

        public Builder setSelectedDate(LocalDate selectedDate) {
            this.selectedDate = selectedDate;
            return this;
        }
    }

    public DatePickerBottomDialog() {
        super(R.layout.fragment_date_picker_dialog);
    }

    public void setDatePickListener(PickerListener okListener) {
        this.okListener = okListener;
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * A LocalDate has no zone, so the bound is taken as local midnight of that day, matching the
     * zone the picker reads millis in.
     */
    private long dateToMillis(LocalDate date) {
        return date.toDateTimeAtStartOfDay(DateTimeZone.getDefault()).getMillis();
    }

    private void saveSelection(View view) {
        if (okListener != null) {
            // Starts from today and overwrites year, month and day. The day is set last because
            // setting it while the date still has today's month could throw, for example day 31
            // while in a 30-day month. DatePicker months run 0 to 11, hence the +1.
            LocalDate selectedDate = new LocalDate()
                    .withYear(viewBinding.datePicker.getYear())
                    .withMonthOfYear(viewBinding.datePicker.getMonth() + 1)
                    .withDayOfMonth(viewBinding.datePicker.getDayOfMonth());
            okListener.onDatePicked(selectedDate);
        }
        // Dismisses whether or not a listener is set.
        dismiss();
    }

    private void clearSelection(View view) {
        if (clearListener != null) {
            clearListener.onClear();
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey(ARG_END_DATE)) {
                this.endDate = (LocalDate) args.getSerializable(ARG_END_DATE);
            }
            if (args.containsKey(ARG_START_DATE)) {
                this.startDate = (LocalDate) args.getSerializable(ARG_START_DATE);
            }
            if (args.containsKey(ARG_TITLE_TEXT)) {
                this.titleRes = args.getInt(ARG_TITLE_TEXT);
            }
            if (args.containsKey(ARG_SELECTED_DATE)) {
                this.selectedDate = (LocalDate) args.getSerializable(ARG_SELECTED_DATE);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinding = FragmentDatePickerDialogBinding.bind(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment keeps no reference to destroyed views; onResume checks for null
        // before using it.
        viewBinding = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no bound view, nothing is configured on this resume.
        if (viewBinding == null) {
            return;
        }

        if (this.endDate != null) {
            // Bounds are reapplied on every resume, each converted by dateToMillis to local
            // midnight.
            viewBinding.datePicker.setMaxDate(dateToMillis(endDate));
        }
        if (this.startDate != null) {
            viewBinding.datePicker.setMinDate(dateToMillis(startDate));
        }

        if (this.selectedDate != null) {
            LocalDate selected = new LocalDate(this.selectedDate);
            // The month is passed minus one because DatePicker months are zero-based. The null
            // listener means no callback fires as the user scrolls. With no selected date, the
            // picker keeps the date it already shows.
            viewBinding.datePicker.init(selected.getYear(), selected.getMonthOfYear() - 1, selected.getDayOfMonth(), null);
        }

        if (titleRes != -1) {
            viewBinding.titleText.setText(titleRes);
            viewBinding.titleText.setVisibility(View.VISIBLE);
        } else {
            viewBinding.titleText.setVisibility(View.GONE);
        }

        // Click handlers are attached only after the bounds and initial date are set.
        viewBinding.saveButton.setOnClickListener(this::saveSelection);
        viewBinding.clearButton.setOnClickListener(this::clearSelection);
    }
}
