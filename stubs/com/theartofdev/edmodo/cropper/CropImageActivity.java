/*
 * Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), not served here:
 * the crop screen. Crop writes the window's pixels to a JPEG in the cache and answers RESULT_OK
 * with its uri; an image that cannot be read answers 204 with the error; Cancel answers
 * RESULT_CANCELED.
 */
package com.theartofdev.edmodo.cropper;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageActivity extends Activity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());
        } catch (Exception e) {
            answerError(e);
            return;
        }
        cropImageView = new CropImageView(this);
        cropImageView.setTag("crop_image_view");
        cropImageView.setImageBitmap(bitmap);
        String guidelines = getIntent().getStringExtra(CropImage.CROP_IMAGE_EXTRA_GUIDELINES);
        cropImageView.setGuidelines(guidelines != null ? CropImageView.Guidelines.valueOf(guidelines)
                : CropImageView.Guidelines.OFF);

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setTag("cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setTag("crop");
        crop.setOnClickListener(v -> crop());

        // The screen offers only Cancel and Crop buttons, whereas the library's crop screen also
        // rotates and flips from its menu.
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        buttons.addView(crop, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropImageView, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        setContentView(root);
    }

    private void crop() {
        File file = new File(getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            answerError(e);
            return;
        }
        // Success answers with the file's uri as the intent data, which is what
        // CropImage.getActivityResult reads. The library's screen puts its own parcelable result
        // extra instead.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    private void answerError(Exception e) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, e));
        finish();
    }
}
