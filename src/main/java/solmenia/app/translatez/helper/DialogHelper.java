/*
 * Builds three kinds of modal dialog from a lazily created singleton: a two-button confirmation, a
 * custom layout holding the native ad from AdsManager, and a single-choice list. Each reports the
 * user's decision through a callback and accepts a null callback. The only state is selectedIndex,
 * which the choice dialog resets on each open and reads when OK is pressed.
 */
package solmenia.app.translatez.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.android.ads.nativetemplates.TemplateView;

import solmenia.app.translatez.R;

public class DialogHelper {
    private static DialogHelper instance;
    /**
     * Shared by every choice dialog opened through this singleton; it holds the last tapped row of
     * the most recent one.
     */
    private int selectedIndex = 0;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        synchronized (DialogHelper.class) {
            if (instance == null) {
                instance = new DialogHelper();
            }
            return instance;
        }
    }

    /**
     * onCancel is the cancel path in both the confirm and template-ad dialogs.
     */
    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * onChoice receives an index into the items array passed to showSingleChoiceDialog, and only
     * after OK.
     */
    public interface ChoiceCallback {
        void onChoice(int which);
    }

    /**
     * Back or a tap outside cancels without reaching either callback, since no cancel listener is
     * set; only the two buttons call back.
     */
    public void showConfirmDialog(Context context, String title, String message, String confirmTitle, final DialogCallback callback) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton(confirmTitle,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });

        // The label is the literal text Cancel, not a string resource as in the choice dialog.
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public void showTemplateAdDialog(Context context, final DialogCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_translate, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The transparent window background lets the inflated layout draw its own shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TemplateView template = dialogView.findViewById(R.id.my_template);
        // AdsManager.init must have run, or getInstance is null here; the native ad itself may
        // still be null if it has not loaded.
        template.setNativeAd(AdsManager.getInstance().getNativeAd());

        // handle events
        Button no = dialogView.findViewById(R.id.no_btn);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        Button yes = dialogView.findViewById(R.id.yes_btn);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        // Returning true consumes every key; Back, on its release, dismisses the dialog and counts
        // as confirm, not cancel.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Checking ACTION_UP makes one Back press fire once, not on both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }

                }
                return true;
            }
        });
        // Reached by cancel paths other than Back, such as a tap outside, and reported as
        // onCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        dialog.show();
    }

    public void showSingleChoiceDialog(Context context, CharSequence[] items, int selectedItem, final ChoiceCallback callback) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.title_language));
        // Reset to the preselected row, so OK without any tap returns selectedItem.
        selectedIndex = selectedItem;
        alertDialog.setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });

        alertDialog.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        if (callback != null) {
                            // Example: items A, B, C opened with selectedItem 1; the user taps C,
                            // then OK, giving onChoice(2).
                            callback.onChoice(selectedIndex);
                        }
                    }
                });

        alertDialog.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Cancel closes without calling the callback; selectedIndex keeps the last
                        // tap until the next open resets it.
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
}
