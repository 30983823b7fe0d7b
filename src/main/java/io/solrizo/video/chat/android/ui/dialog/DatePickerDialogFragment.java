/*
 * Shows a date picker whose starting date comes from the fragment arguments, and reports the
 * chosen date to one DateSetListener. The dialog is built on a context wrapper whose Resources
 * retry formatted strings that throw IllegalFormatConversionException, and the picker's own text
 * lookups go through that wrapper. The positive button turns the picker's zero-based month into a
 * LocalDate. The negative button reports null.
 */
package io.solrizo.video.chat.android.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import timber.log.Timber;

import io.solrizo.video.chat.android.R;

import java.util.Calendar;
import java.util.IllegalFormatConversionException;

import org.threeten.bp.LocalDate;

public class DatePickerDialogFragment extends DialogFragment {

    public interface DateSetListener {
        void onDateSet(LocalDate date);
    }

    /**
     * Null until setListener is called; both button callbacks do nothing while it is null.
     */
    private DateSetListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The picker dialog does every resource lookup through this wrapper, which is built on the
        // hosting activity and wraps its Resources once, on first use.
        ContextWrapper wrapper = new ContextWrapper(getActivity()) {
            private Resources cachedResources;
            @Override
            public Resources getResources() {
                if (cachedResources == null) {
                    cachedResources = wrapResources(super.getResources());
                }
                return cachedResources;
            }

            public Resources wrapResources(Resources resources) {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id, Object... formatArgs) throws NotFoundException {
                        try {
                            return super.getString(id, formatArgs);
                        } catch (IllegalFormatConversionException ifce) {
                            Timber.d("IllegalFormatConversionException Fixed!", ifce);
                            // For example, a template containing %d given a String argument
                            // reports conversion 'd'; every %d becomes %s, and the text is
                            // formatted with the configuration locale.
                            String template = super.getString(id);
                            // fall back to %s for the conversion that did not match the argument
                            template = template.replaceAll("%" + ifce.getConversion(), "%s");
                            return String.format(getConfiguration().locale, template, formatArgs);
                        }
                    }
                };
            }
        };

        Calendar.getInstance();
        // Fallback date when there are no arguments. The month uses the picker's zero-based
        // numbering, so 2 is March.
        int year = 1991;
        int month = 2;
        int day = 15;
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, so arguments lacking one of these keys give 0
        // for that part.
        if (bundle != null) {
            year = bundle.getInt("date.year");
            month= bundle.getInt("date.month");
            day = bundle.getInt("date.day");
        }
        // No OnDateSetListener is passed; the custom positive button below reads the date back
        // instead.
        final DatePickerDialog dialog = new DatePickerDialog(wrapper, null, year, month, day);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_set), (di, which) -> notifyDateSet(dialog, di, which));

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (di, which) -> notifyCancelled(di, which));

        return dialog;
    }


    private void notifyDateSet(DatePickerDialog dialog, DialogInterface di, int which) {
        if (listener != null) {
            DatePicker picker = dialog.getDatePicker();
            // The picker month is zero-based and LocalDate's is one-based, so picker values 1991,
            // 2, 15 become 1991-03-15.
            listener.onDateSet(LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        }
    }

    private void notifyCancelled(DialogInterface di, int which) {
        if (listener != null) {
            // Cancel goes through the same callback with a null date, so listeners must handle
            // null.
            listener.onDateSet(null);
        }
    }

    public void setListener(DateSetListener listener) {
        this.listener = listener;
    }
}
