/*
 * ButterKnife finds this binding by the holder's binary name plus "_ViewBinding" for each starred
 * row. It assigns the checkbox and the source and target flag and text views by id.
 * findRequiredViewAsType throws, naming the field, when a view is missing or has another type, and
 * unbind leaves the references in place.
 */
package solmenia.app.translatez.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import solmenia.app.translatez.R;

public class StarredTranslateAdapter$StarredTranslateViewHolder_ViewBinding implements Unbinder {
    public StarredTranslateAdapter$StarredTranslateViewHolder_ViewBinding(StarredTranslateAdapter.StarredTranslateViewHolder holder, View view) {

        holder.checkBox = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        holder.flagFromImageView = butterknife.internal.Utils.findRequiredViewAsType(view, 2131231050, "field 'flagFromImageView'", ImageView.class);
        holder.fromTextView = butterknife.internal.Utils.findRequiredViewAsType(view, 2131231347, "field 'fromTextView'", TextView.class);
        holder.flagToImageView = butterknife.internal.Utils.findRequiredViewAsType(view, 2131231051, "field 'flagToImageView'", ImageView.class);
        holder.toTextView = butterknife.internal.Utils.findRequiredViewAsType(view, 2131231351, "field 'toTextView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
