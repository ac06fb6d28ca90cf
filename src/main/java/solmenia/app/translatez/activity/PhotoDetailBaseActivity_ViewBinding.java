/*
 * Assigns PhotoDetailBaseActivity's six bound views from the inflated hierarchy after the parent
 * binding has set BaseActivity's fields. The layout sizing, screenshot and sheet code read these
 * views. Each lookup throws if the id is missing or the view has another type, so a layout used
 * with this binding must contain all six.
 */
package solmenia.app.translatez.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import solmenia.app.translatez.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class PhotoDetailBaseActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PhotoDetailBaseActivity target;

    /**
     * The activity's fields are written directly, which works because they have package access and
     * this class is in the same package.
     */
    public PhotoDetailBaseActivity_ViewBinding(PhotoDetailBaseActivity photoDetailBaseActivity, View view) {
        super(photoDetailBaseActivity, view);
        this.target = photoDetailBaseActivity;
        photoDetailBaseActivity.topToolbarLayout = Utils.findRequiredViewAsType(view, R.id.top_toolbar_layout, "field 'topToolbarLayout'", RelativeLayout.class);
        photoDetailBaseActivity.starButton = Utils.findRequiredViewAsType(view, R.id.star_btn, "field 'starButton'", ImageButton.class);
        photoDetailBaseActivity.contentLayout = Utils.findRequiredViewAsType(view, R.id.content_layout, "field 'contentLayout'", FrameLayout.class);
        photoDetailBaseActivity.textLayout = Utils.findRequiredViewAsType(view, R.id.text_layout, "field 'textLayout'", FrameLayout.class);
        photoDetailBaseActivity.segmentedLayout = Utils.findRequiredViewAsType(view, R.id.segmented_layout, "field 'segmentedLayout'", RelativeLayout.class);
        photoDetailBaseActivity.segmentedGroup = Utils.findRequiredViewAsType(view, R.id.segmented_group, "field 'segmentedGroup'", SegmentedGroup.class);
    }
}
