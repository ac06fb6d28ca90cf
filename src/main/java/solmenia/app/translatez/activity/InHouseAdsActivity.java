/*
 * Shows a one-shot promo screen that closes on either button; the image comes from the
 * application-wide popupBitmap, while the texts and the link come from the intent.
 */
package solmenia.app.translatez.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;

/**
 * The promo popup PromoPopupActivity opens: the image it decoded into popupBitmap, with the title
 * and description from the extras. Its button opens the extras' targeturl.
 */
public class InHouseAdsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_house_ads);

        // With no extras an empty Bundle is used, so getString returns null and both text views
        // show nothing instead of failing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ((ImageView) findViewById(R.id.popup_image_view)).setImageBitmap(MainApplication.getInstance().popupBitmap);
        ((TextView) findViewById(R.id.title_text_view)).setText(extras.getString("title"));
        ((TextView) findViewById(R.id.description_text_view)).setText(extras.getString("description"));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_button:
                String targetUrl = getIntent().getStringExtra("targeturl");
                // A null or empty link opens nothing, but the screen still closes.
                if (targetUrl != null && targetUrl.length() > 0) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
                }
                finish();
                break;

            case R.id.close_button:
                finish();
                break;
        }
    }
}
