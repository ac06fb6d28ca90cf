/*
 * ButterKnife finds this binding by the holder's binary name plus "_ViewBinding" and calls it with
 * the holder and its row view. It assigns the five row views by id. findRequiredViewAsType throws,
 * quoting the field description, when a view is missing or has another type. unbind does nothing,
 * so the holder keeps its references.
 */
package solmenia.app.translatez.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

public class LanguageAdapter$LanguageViewHolder_ViewBinding implements Unbinder {
    public LanguageAdapter$LanguageViewHolder_ViewBinding(LanguageAdapter.LanguageViewHolder holder, View view) {

        holder.selectedLayout = butterknife.internal.Utils.findRequiredViewAsType(view, 2131231098, "field 'selectedLayout'", LinearLayout.class);
        holder.flagImageView = butterknife.internal.Utils.findRequiredViewAsType(view, 2131231049, "field 'flagImageView'", ImageView.class);
        holder.nameTextView = butterknife.internal.Utils.findRequiredViewAsType(view, 2131231364, "field 'nameTextView'", TextView.class);
        holder.statusButton = butterknife.internal.Utils.findRequiredViewAsType(view, 2131230871, "field 'statusButton'", ImageButton.class);
        holder.progressBar = butterknife.internal.Utils.findRequiredViewAsType(view, 2131231230, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
    }
}
