package solmenia.app.translatez.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.tappx.sdk.android.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity baseActivity, View view) {
        this.target = baseActivity;
        // Both @BindView fields of BaseActivity are filled from view by id. The quoted field name
        // is passed along with each id.
        baseActivity.toolbar = butterknife.b.a.b(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        baseActivity.adsLayout = butterknife.b.a.b(view, R.id.ads_layout, "field 'adsLayout'", LinearLayout.class);
    }
}
