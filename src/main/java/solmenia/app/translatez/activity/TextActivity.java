/*
 * Shows text passed in by intent in an editable field, with a title, copy and share menu actions,
 * and up navigation that closes the screen. onCreate must bind the views before populateFromIntent
 * fills the field. It must also set the toolbar as the action bar before enabling up.
 */
package solmenia.app.translatez.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import solmenia.app.translatez.R;
import solmenia.app.translatez.utils.ClipboardUtils;

public class TextActivity extends BaseActivity {

    @BindView(R.id.edit_text)
    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        // bind butterknife for current Activity
        ButterKnife.bind(this);

        // use the toolbar of BaseActivity as the action bar
        setSupportActionBar(toolbar);

        // Not null here, because the toolbar was made the action bar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        populateFromIntent();

        showAdsIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_translation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home finishes and consumes the event. Copy and share act on the trimmed text as
        // currently edited, then fall through to the superclass.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_copy_btn:
                ClipboardUtils.copyToClipboard(getApplicationContext(), editText.getText().toString().trim());
                break;
            case R.id.action_share_btn:
                shareText(editText.getText().toString().trim());
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A missing result extra leaves the field empty, and a missing title extra keeps the default
     * title.
     */
    private void populateFromIntent(){
        // get titles and result from intent
        String result = getIntent().getStringExtra("text_result_extra");
        editText.setText(result);

        String title = getIntent().getStringExtra("text_title_extra");
        if (title != null){
            setTitle(title);
        }
    }
}
