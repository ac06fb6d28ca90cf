/*
 * Binds PhotoTranslateActivity's camera-screen views on top of the fields set by
 * PhotoDetailBaseActivity_ViewBinding, which runs first through super. The views cover the camera
 * preview, a zoomable scroll view, the camera buttons, the crop and translate layouts, the from
 * and to language selectors, a loading overlay and the line radio button. Every lookup is
 * required, so the activity's layout must contain each id with a matching view type.
 */
package solmenia.app.translatez.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import solmenia.app.translatez.R;
import solmenia.app.translatez.view.ZoomableScrollView;
import solmenia.app.translatez.view.cameraview.CameraView;

public class PhotoTranslateActivity_ViewBinding extends PhotoDetailBaseActivity_ViewBinding {
    private PhotoTranslateActivity target;

    public PhotoTranslateActivity_ViewBinding(PhotoTranslateActivity photoTranslateActivity, View view) {
        super(photoTranslateActivity, view);
        this.target = photoTranslateActivity;
        // The parent constructor already set topToolbarLayout from the same id; this lookup writes
        // the same view again.
        photoTranslateActivity.topToolbarLayout = Utils.findRequiredViewAsType(view, R.id.top_toolbar_layout, "field 'topToolbarLayout'", RelativeLayout.class);
        // The cast checks the inflated view against the app's own CameraView and
        // ZoomableScrollView classes.
        photoTranslateActivity.cameraView = Utils.findRequiredViewAsType(view, R.id.camera_view, "field 'cameraView'", CameraView.class);
        photoTranslateActivity.zoomableScrollView = Utils.findRequiredViewAsType(view, R.id.zoomable_scroll_view, "field 'zoomableScrollView'", ZoomableScrollView.class);
        photoTranslateActivity.imageLayout = Utils.findRequiredViewAsType(view, R.id.image_layout, "field 'imageLayout'", FrameLayout.class);
        photoTranslateActivity.buttonCameraLayout = Utils.findRequiredViewAsType(view, R.id.button_camera_layout, "field 'buttonCameraLayout'", RelativeLayout.class);
        photoTranslateActivity.flashButton = Utils.findRequiredViewAsType(view, R.id.flash_image_button, "field 'flashButton'", ImageButton.class);
        photoTranslateActivity.translateLayout = Utils.findRequiredViewAsType(view, R.id.translate_layout, "field 'translateLayout'", RelativeLayout.class);
        photoTranslateActivity.cropLayout = Utils.findRequiredViewAsType(view, R.id.crop_layout, "field 'cropLayout'", RelativeLayout.class);
        photoTranslateActivity.languageLayout = Utils.findRequiredViewAsType(view, R.id.language_layout, "field 'languageLayout'", RelativeLayout.class);
        photoTranslateActivity.languageFromLayout = Utils.findRequiredViewAsType(view, R.id.language_from_layout, "field 'languageFromLayout'", LinearLayout.class);
        // These ids have the same names as the text views in the translation dialog layout. They
        // are found here in the activity's own hierarchy, so the two lookups do not collide.
        photoTranslateActivity.languageFromTextView = Utils.findRequiredViewAsType(view, R.id.from_text_view, "field 'languageFromTextView'", TextView.class);
        photoTranslateActivity.languageToLayout = Utils.findRequiredViewAsType(view, R.id.language_to_layout, "field 'languageToLayout'", LinearLayout.class);
        photoTranslateActivity.languageToTextView = Utils.findRequiredViewAsType(view, R.id.to_text_view, "field 'languageToTextView'", TextView.class);
        photoTranslateActivity.loadingLayout = Utils.findRequiredViewAsType(view, R.id.loading_layout, "field 'loadingLayout'", FrameLayout.class);
        // The line_radio_button view must be a RadioButton; any other type throws at binding.
        photoTranslateActivity.lineRadioButton = Utils.findRequiredViewAsType(view, R.id.line_radio_button, "field 'lineRadioButton'", RadioButton.class);
    }
}
