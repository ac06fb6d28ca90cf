/*
 * ButterKnife runs this binding for a section row; it assigns the single title text view by id. A
 * missing view throws, and unbind clears nothing.
 */
package solmenia.app.translatez.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

public class LanguageAdapter$SectionViewHolder_ViewBinding implements Unbinder {
    public LanguageAdapter$SectionViewHolder_ViewBinding(LanguageAdapter.SectionViewHolder holder, View view) {

        holder.sectionTextView = butterknife.internal.Utils.findRequiredViewAsType(view, 2131231368, "field 'sectionTextView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
