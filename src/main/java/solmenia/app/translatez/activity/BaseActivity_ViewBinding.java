/*
 * Fills BaseActivity's toolbar and adsLayout from a view tree and clears them again when the
 * binding is released.
 */
package solmenia.app.translatez.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import solmenia.app.translatez.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    /**
     * Both lookups are optional, so a view tree without toolbar or ads_layout leaves that field
     * null instead of failing.
     */
    public BaseActivity_ViewBinding(BaseActivity baseActivity, View view) {
        this.target = baseActivity;
        baseActivity.toolbar = Utils.findOptionalViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        baseActivity.adsLayout = Utils.findOptionalViewAsType(view, R.id.ads_layout, "field 'adsLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is dropped before its fields are cleared, so the binding keeps no reference
        // to the activity afterwards.
        BaseActivity target = this.target;
        this.target = null;
        target.toolbar = null;
        target.adsLayout = null;
    }
}
