/*
 * Opens TextActivity the way the text translator does, with a result text and a title in its
 * intent. It then checks that the copy and share menu items act on the edited text, trimmed.
 */
package solmenia.app.translatez.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solmenia.app.translatez.R;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @Test
    public void copiesAndSharesTheEditedText() {
        // The full view as the text translator opens it.
        TextActivity activity = Robolectric.buildActivity(TextActivity.class,
                new Intent().putExtra("text_result_extra", "Buenos días")
                        .putExtra("text_title_extra", "Translation")).setup().get();
        // The result extra fills the edit text, and the title extra becomes the activity title.
        assertEquals("Buenos días", activity.editText.getText().toString());
        assertEquals("Translation", activity.getTitle().toString());

        // Leading and trailing spaces and the newline are added so that the trimming on copy and
        // share can be seen.
        activity.editText.setText(" Buenas noches \n");
        shadowOf(activity).clickMenuItem(R.id.action_copy_btn);
        ClipboardManager clipboard = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the trimmed text, "Buenas noches", as the first clip item.
        assertEquals("Buenas noches", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_share_btn);
        // Share starts a chooser; the text to share is inside the wrapped EXTRA_INTENT, not on the
        // chooser itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Buenas noches",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
