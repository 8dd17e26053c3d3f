/*
 * Static helpers that build and show AlertDialogs on a shared builder, plus dialogs for entering
 * an hour and minute. Every dialog starts from alertDialogBuilder, so all of them get the same
 * theme choice. The picker dialogs read an "H:MM" or "HMM" value from a TextView to set the
 * starting hour and minute, or use the given defaults when the text is empty. SET writes the
 * chosen value back to the TextView as "H:MM". Cancel can optionally write a fixed string instead.
 * The boolean overloads choose that cancel string from the TextView's current text before
 * delegating to the String overloads.
 */
package jp.ne.talrolor.kintai.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

import jp.ne.talrolor.kintai.activity.R;

/**
 * ダイアログ関連のユーティリティクラス。
 */
public class DialogUtil {

    /**
     * AlertDialog.Builder のインスタンスを生成して返却。
     * @param context {@link Context}
     * @return {@link android.app.AlertDialog.Builder}
     */
    public static AlertDialog.Builder alertDialogBuilder(Context context) {
        // The Material dialog theme exists only from Lollipop (API 21), so older platforms use the
        // default theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new AlertDialog.Builder(context);
        } else {
            return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        }
    }

    /**
     * 設定用のカスタムダイアログ（AlertDialog）を表示。
     * @param context {@link android.content.Context}
     * @param title ダイアログのタイトルとして表示する文字列。
     * @param message ダイアログで表示する文字列。
     * @param view {@link android.view.View}
     * @param listener1 ダイアログ「SET」ボタン押下時に実行されるリスナー。
     * @param listener2 ダイアログ「キャンセル」ボタン押下時に実行されるリスナー。
     */
    public static void showCustomSettingDialog(final Context context, final String title, final String message, final View view, final DialogInterface.OnClickListener listener1, final DialogInterface.OnClickListener listener2) {
        // Starting from alertDialogBuilder keeps the theme the same as the other dialogs here.
        AlertDialog.Builder alertDialogBuilder = DialogUtil.alertDialogBuilder(context);
        alertDialogBuilder
                .setTitle(title);
        // A null message or view is simply left out, so a caller can pass only a title and a
        // custom view, as the picker dialogs do.
        if (message != null) {
            alertDialogBuilder.setMessage(message);
        }
        if (view != null) {
            alertDialogBuilder.setView(view);
        }
        alertDialogBuilder
                .setPositiveButton(R.string.alertButton_set, listener1)
                .setNegativeButton(R.string.alertButton_cancel, listener2);
        alertDialogBuilder.create();
        // Builder.show() creates the dialog from the builder's settings at the time of the call,
        // so this flag still reaches the shown dialog. Back and outside touches cannot close it,
        // which leaves SET and Cancel as the only ways out.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    /**
     * ・OKボタン押下で実処理を実施する確認ダイアログ。
     * ・任意のViewをセット可能。
     * @param context
     * @param title
     * @param message
     * @param view
     * @param listener1
     * @param listener2
     */
    public static void showCustomConfirmDialog(final Context context, final String title, final String message, final View view, final DialogInterface.OnClickListener listener1, final DialogInterface.OnClickListener listener2) {
        // Same build as showCustomSettingDialog, but the positive button reads OK and the dialog
        // stays cancelable, so dismissing it runs neither listener.
        AlertDialog.Builder alertDialogBuilder = DialogUtil.alertDialogBuilder(context);
        alertDialogBuilder
                .setTitle(title);
        if (message != null) {
            alertDialogBuilder.setMessage(message);
        }
        if (view != null) {
            alertDialogBuilder.setView(view);
        }
        alertDialogBuilder
                .setPositiveButton(R.string.alertButton_ok, listener1)
                .setNegativeButton(R.string.alertButton_cancel, listener2);
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * 設定用のカスタムダイアログ（AlertDialog）を表示。
     * @param context
     * @param title ダイアログのタイトルとして表示する文字列。
     * @param message ダイアログで表示する文字列。
     * @param view
     * @param listener1 ダイアログ「OK」ボタン押下時に実行されるリスナー。
     */
    public static void showCustomOKDialog(final Context context, final String title, final String message, final View view, final DialogInterface.OnClickListener listener1) {
        // Single-button variant: the only button is OK with listener1, and a null listener just
        // closes the dialog.
        AlertDialog.Builder alertDialogBuilder = DialogUtil.alertDialogBuilder(context);
        alertDialogBuilder
                .setTitle(title);
        if (message != null) {
            alertDialogBuilder.setMessage(message);
        }
        if (view != null) {
            alertDialogBuilder.setView(view);
        }
        alertDialogBuilder
                .setPositiveButton(R.string.alertButton_ok, listener1);
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * ナンバーピッカーダイアログを表示。
     * @param context {@link android.content.Context}
     * @param view {@link android.widget.TextView}
     */
    public static void showNumberPickerDialog(final Context context, final TextView view, final int defaultHour, final int defaultMinute, final String title, final String message) {
        // Passing null for the cancel text means Cancel only closes the dialog and leaves the
        // TextView's text untouched.
        showNumberPickerDialog(context, view, defaultHour, defaultMinute, title, message, null);
    }

    /**
     * ナンバーピッカーダイアログを表示。
     * @param context {@link android.content.Context}
     * @param view {@link android.widget.TextView}
     */
    public static void showTimePickerDialog(final Context context, final TextView view, final int defaultHour, final int defaultMinute, final String title, final String message) {
        // Despite its name, this overload opens the framework NumberPicker layout through
        // showNumberPickerDialog, not the custom widget layout used by the seven-argument
        // showTimePickerDialog.
        showNumberPickerDialog(context, view, defaultHour, defaultMinute, title, message, null);
    }

    /**
     * ナンバーピッカーダイアログを表示。
     *
     * @param context {@link android.content.Context}
     * @param defaultHour
     * @param view    {@link android.widget.TextView}
     * @param cancelText キャンセル時に設定される文字列。
     */
    public static void showNumberPickerDialog(final Context context, final TextView view, final int defaultHour, final int defaultMinute, final String title, final String message, final String cancelText) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A freshly created plain View has no id, so the findViewById lookup returns null and the
        // layout is inflated without a parent.
        final View layout = inflater.inflate(R.layout.custom_numberpicker_dialog, (ViewGroup) new View(context).findViewById(R.id.custom_numberpicker_dialog));
        final NumberPicker numPicker_hour = layout.findViewById(R.id.numPicker_hour);
        final NumberPicker numPicker_minute = layout.findViewById(R.id.numPicker_minute);

        final Button plus30Button = layout.findViewById(R.id.numPicker_minute_30_plus);
        final Button plus5Button = layout.findViewById(R.id.numPicker_minute_5_plus);
        final Button minus30Button = layout.findViewById(R.id.numPicker_minute_30_minus);
        final Button minus5Button = layout.findViewById(R.id.numPicker_minute_5_minus);
        final Button nowButton = layout.findViewById(R.id.numPicker_minute_now);

        // ナンバーピッカー設定
        numPicker_hour.setMinValue(0);
        // The hour range runs to 47, matching the 4[0-7] branch of the parsing regex, so values
        // such as 25:30 can be entered and read back.
        numPicker_hour.setMaxValue(47);
        numPicker_minute.setMinValue(0);
        numPicker_minute.setMaxValue(59);
        // Shows minutes with two digits, for example 5 as "05". Only the display changes; the
        // stored value stays 5.
        numPicker_minute.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        // Carries a minute wheel turn into the hour. Going from 59 to 0 adds one hour, and going
        // from 0 to 59 takes one away, with the hour wrapping from 0 to 47.
        numPicker_minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal == 0 && oldVal == 59) {
                    int n = numPicker_hour.getValue();
                    numPicker_hour.setValue((++n) >= 60 ? 0 : n);
                } else if (newVal == 59 && oldVal == 0) {
                    int n = numPicker_hour.getValue();
                    numPicker_hour.setValue((--n) < 0 ? 47 : n);
                }
            }
        });

        // One listener serves all five buttons and tells them apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.numPicker_minute_now) {
                    // "Now" uses the device's local clock, so the hour set here is always between
                    // 0 and 23.
                    numPicker_hour.setValue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                    numPicker_minute.setValue(Calendar.getInstance().get(Calendar.MINUTE));
                } else {
                    // m starts at 0 in case a click comes from an id the switch does not handle.
                    int m = 0;

                    switch (v.getId()) {
                        case R.id.numPicker_minute_5_plus:
                            m = numPicker_minute.getValue();
                            m += 5;
                            break;
                        case R.id.numPicker_minute_5_minus:
                            m = numPicker_minute.getValue();
                            m += -5;
                            break;
                        case R.id.numPicker_minute_30_plus:
                            m = numPicker_minute.getValue();
                            m += 30;
                            break;
                        case R.id.numPicker_minute_30_minus:
                            m = numPicker_minute.getValue();
                            m += -30;
                            break;
                    }

                    // Carry between minutes and hour. For example, 50 plus 30 gives 80, so the
                    // hour goes up by one and the minute becomes 20. Likewise 10 minus 30 gives
                    // -20, so the hour goes down by one and the minute becomes 40.
                    if (m >= 60) {
                        numPicker_hour.setValue(numPicker_hour.getValue() + 1);
                        numPicker_minute.setValue(m - 60);
                    } else if (m < 0) {
                        numPicker_hour.setValue(numPicker_hour.getValue() - 1);
                        numPicker_minute.setValue(m + 60);
                    } else {
                        numPicker_minute.setValue(m);
                    }
                }
            }
        };
        // All quick buttons share the listener; the ids checked in onClick must match the ids
        // looked up above.
        plus5Button.setOnClickListener(listener);
        plus30Button.setOnClickListener(listener);
        minus5Button.setOnClickListener(listener);
        minus30Button.setOnClickListener(listener);
        nowButton.setOnClickListener(listener);

        String originalTime = view.getText().toString();
        if (!StringUtil.isEmpty(originalTime)) {

            // Turns a valid time into "hour,minute" so split can separate it. For example, "9:05"
            // becomes "9,05" (hour 9, minute 5), "1230" becomes "12,30", and "-3:15" gives hour -3
            // from parseInt.
            originalTime = originalTime.replaceAll(
                    "^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1,$2");
            String[] array = originalTime.split(",");

            numPicker_hour.setValue(Integer.parseInt(array[0]));
            numPicker_minute.setValue(Integer.parseInt(array[1]));
        } else {
            // With no existing text, the pickers start at the caller's defaults.
            numPicker_hour.setValue(defaultHour);
            numPicker_minute.setValue(defaultMinute);
        }

        // When this stays null, Cancel just closes the dialog.
        DialogInterface.OnClickListener cancelListener = null;
        // キャンセル押下時に文字列をセットする場合
        if (cancelText != null) {
            cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    view.setText(cancelText);
                }
            };
        }
        // On SET, the pickers are looked up again in the inflated layout and formatted as
        // "%d:%02d". For example, hour 9 and minute 5 give "9:05", which the regex above parses
        // again the next time the dialog opens.
        showCustomSettingDialog(context, title, message, layout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NumberPicker p1 = layout.findViewById(R.id.numPicker_hour);
                NumberPicker p2 = layout.findViewById(R.id.numPicker_minute);
                view.setText(String.format("%d:%02d", p1.getValue(), p2.getValue()));
            }
        }, cancelListener);
    }

    /**
     * ナンバーピッカーダイアログを表示。
     *
     * @param context {@link android.content.Context}
     * @param defaultHour
     * @param view    {@link android.widget.TextView}
     * @param cancelText キャンセル時に設定される文字列。
     */
    public static void showTimePickerDialog(final Context context, final TextView view, final int defaultHour, final int defaultMinute, final String title, final String message, final String cancelText) {
        // Same flow as showNumberPickerDialog, but with the app's own NumberPicker widget and
        // without the wraparound listener or the quick buttons. Here cancelText is the text
        // written back on Cancel, or null to leave the TextView unchanged.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.custom_timepicker_dialog, (ViewGroup) new View(context).findViewById(R.id.custom_timepicker_dialog));
        final jp.ne.talrolor.kintai.widget.NumberPicker numPicker_hour = (jp.ne.talrolor.kintai.widget.NumberPicker) layout.findViewById(R.id.custom_timepicker_hour);
        final jp.ne.talrolor.kintai.widget.NumberPicker numPicker_minute = (jp.ne.talrolor.kintai.widget.NumberPicker) layout.findViewById(R.id.custom_timepicker_minute);

        // ナンバーピッカー設定
        numPicker_hour.setRange(0, 47);
        // Minutes run from 0 to 59, and the custom widget takes its bounds through setRange
        // instead of separate min and max setters.
        numPicker_minute.setRange(0, 59);
        // The custom widget's Formatter uses toString(int) rather than format(int); the output is
        // the same, for example 7 becomes "07".
        numPicker_minute.setFormatter(new jp.ne.talrolor.kintai.widget.NumberPicker.Formatter() {
            @Override
            public String toString(int value) {
                return String.format("%02d", value);
            }
        });

        String originalTime = view.getText().toString();
        if (!StringUtil.isEmpty(originalTime)) {

            originalTime = originalTime.replaceAll(
                    "^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$", "$1,$2");
            String[] array = originalTime.split(",");

            // setCurrent is the custom widget's counterpart of setValue; parsing follows the same
            // regex and split as the framework version.
            numPicker_hour.setCurrent(Integer.parseInt(array[0]));
            numPicker_minute.setCurrent(Integer.parseInt(array[1]));
        } else {
            numPicker_hour.setCurrent(defaultHour);
            numPicker_minute.setCurrent(defaultMinute);
        }

        DialogInterface.OnClickListener cancelListener = null;
        // キャンセル押下時に文字列をセットする場合
        if (cancelText != null) {
            cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    view.setText(cancelText);
                }
            };
        }
        showCustomSettingDialog(context, title, message, layout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jp.ne.talrolor.kintai.widget.NumberPicker p1 = (jp.ne.talrolor.kintai.widget.NumberPicker) layout.findViewById(R.id.custom_timepicker_hour);
                jp.ne.talrolor.kintai.widget.NumberPicker p2 = (jp.ne.talrolor.kintai.widget.NumberPicker) layout.findViewById(R.id.custom_timepicker_minute);
                // getCurrent reads the chosen values, written in the same "H:MM" format as the
                // framework version.
                view.setText(String.format("%d:%02d", p1.getCurrent(), p2.getCurrent()));
            }
        }, cancelListener);
    }

    /**
     * ナンバーピッカーダイアログを表示。
     *
     * @param context {@link android.content.Context}
     * @param defaultHour
     * @param defaultMinute
     * @param view    {@link android.widget.TextView}
     * @param c       View のキャンセル時の文字列をViewから取得
     */
    public static void showNumberPickerDialog(final Context context, final TextView view, final int defaultHour, final int defaultMinute, final String title, final String message, final boolean c) {
        // When c is true, the TextView's current text becomes the cancel text, so Cancel puts back
        // what was there, for example "8:30". Text that is not a valid time is cleared first, so
        // the picker starts at the defaults, and Cancel then writes the label string instead.
        if (c) {
            String cancel = view.getText().toString();
            if (!cancel.matches("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$")) {
                view.setText("");
                cancel = context.getString(R.string.work_time_setting_lbl);
            }
            showNumberPickerDialog(context, view, defaultHour, defaultMinute, title, message, cancel);
        } else {
            // When c is false, Cancel leaves the TextView as it is after the dialog, matching the
            // six-argument overload.
            showNumberPickerDialog(context, view, defaultHour, defaultMinute, title, message, null);
        }
    }

    /**
     * ナンバーピッカーダイアログを表示。
     *
     * @param context {@link android.content.Context}
     * @param defaultHour
     * @param defaultMinute
     * @param view    {@link android.widget.TextView}
     * @param c       View のキャンセル時の文字列をViewから取得
     */
    public static void showTimePickerDialog(final Context context, final TextView view, final int defaultHour, final int defaultMinute, final String title, final String message, final boolean c) {
        // Same cancel-text choice as the boolean showNumberPickerDialog, but it delegates to the
        // custom-widget time picker.
        if (c) {
            String cancel = view.getText().toString();
            if (!cancel.matches("^(-?[ 01]?[0-9]|-?2[0-9]|-?3[0-9]|-?4[0-7]):?([0-5][0-9])$")) {
                view.setText("");
                cancel = context.getString(R.string.work_time_setting_lbl);
            }
            showTimePickerDialog(context, view, defaultHour, defaultMinute, title, message, cancel);
        } else {
            showTimePickerDialog(context, view, defaultHour, defaultMinute, title, message, null);
        }
    }

    /**
     * アラートダイアログを表示。
     * @param context
     */
    public static void showAlertDialog(
            final Context context, final String title, final String message,
            final String positive, final String neutral, final Class<?> targetClass, final String methodName) {

        // The positive button calls the public no-argument method methodName of targetClass on
        // the context (a static method needs no instance), and a missing or inaccessible method is
        // only logged. The neutral button just closes the dialog.
        AlertDialog.Builder alertDialogBuilder = DialogUtil.alertDialogBuilder(context);
        alertDialogBuilder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // getMethod finds only public methods, inherited ones included, with
                            // no parameters. For an instance method, context must be an instance
                            // of targetClass, otherwise invoke throws IllegalArgumentException,
                            // which is rethrown below.
                            targetClass.getMethod(methodName).invoke(context);
                        } catch (IllegalArgumentException e) {
                            throw new RuntimeException(e);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            // The method's own exception is unwrapped and rethrown, so a failure
                            // inside it surfaces as a RuntimeException with that exception as its
                            // cause.
                            throw new RuntimeException(e.getCause());
                        }
                    }
                })
                .setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 処理なし
                    }
                });

        // Back or an outside touch dismisses the dialog without running either button's handler.
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.create().show();
    }

}
