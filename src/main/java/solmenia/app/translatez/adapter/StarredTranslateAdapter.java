/*
 * Lists saved translations, each with its source and target text and flags, and supports a
 * multi-select mode. A long press turns the mode on and toggles the pressed entry. While the mode
 * is on, checkboxes are visible and taps toggle entries; otherwise taps go to the listener's
 * onItemClick. Selection is stored on each SavedTextEntry rather than in the adapter, so callers
 * read it from their own list.
 */
package solmenia.app.translatez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import solmenia.app.translatez.R;

import solmenia.app.translatez.model.Language;
import solmenia.app.translatez.model.SavedTextEntry;

import java.util.ArrayList;
import java.util.List;

public class StarredTranslateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnStarredItemListener {
        void onItemClick(int pos);
        void onSelectionStarted();
    }

    private Context context;
    private List<SavedTextEntry> items;
    private OnStarredItemListener listener;
    /**
     * Read by the checkbox listeners; it is false only during the programmatic setChecked in
     * onBindViewHolder.
     */
    private boolean applyCheckChanges = true;
    private boolean selectionMode = false;

    public StarredTranslateAdapter(Context context, ArrayList<SavedTextEntry> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only flips the flag; checkboxes appear or hide as rows are bound again.
     */
    public void setSelectionMode(boolean on)  {
        selectionMode = on;
    }

    public void setOnStarredItemListener(OnStarredItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427478, viewGroup, false);
        StarredTranslateViewHolder viewHolder = new StarredTranslateViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StarredTranslateViewHolder ourViewHolder = (StarredTranslateViewHolder)viewHolder;

        final SavedTextEntry entry = items.get(position);
        ourViewHolder.fromTextView.setText(entry.getFromText());
        ourViewHolder.toTextView.setText(entry.getToText());

        Language fromLanguage = entry.getFromLanguage();
        Language toLanguage = entry.getToLanguage();

        String fromFlag = String.format("flag_%s", fromLanguage.getFlagName());
        String toFlag = String.format("flag_%s", toLanguage.getFlagName());

        ourViewHolder.flagFromImageView.setImageResource(getFlagResourceId(fromFlag));
        ourViewHolder.flagToImageView.setImageResource(getFlagResourceId(toFlag));

        // Checkbox visibility follows the adapter-wide mode, while its checked state comes from
        // the entry.
        ourViewHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        // A recycled holder's checkbox still carries the listener from its previous bind. Without
        // the guard, setChecked would write this entry's state into that old entry.
        applyCheckChanges = false;
        ourViewHolder.checkBox.setChecked(entry.isSelected());
        applyCheckChanges = true;

        ourViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (applyCheckChanges) {
                    entry.setSelected(isChecked);
                }
            }
        });
    }

    private int getFlagResourceId(String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    class StarredTranslateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.checkbox)
        CheckBox checkBox;
        @BindView(2131231050)
        ImageView flagFromImageView;
        @BindView(2131231347)
        TextView fromTextView;
        @BindView(2131231051)
        ImageView flagToImageView;
        @BindView(2131231351)
        TextView toTextView;

        StarredTranslateViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            handleItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // The first long press enters selection mode and consumes the event; once the mode is
            // on, the long press is left unconsumed.
            if (!selectionMode) {
                startSelectionMode(getAdapterPosition());
                return true;
            }

            return false;
        }
    }

    /**
     * In selection mode a tap toggles the entry and redraws only that row; otherwise the position
     * goes to the listener, if one is set.
     */
    private void handleItemClick(int pos) {
        if (selectionMode) {
            SavedTextEntry entry = items.get(pos);
            entry.setSelected(!entry.isSelected());
            notifyItemChanged(pos);
        }
        else if (listener != null)
            listener.onItemClick(pos);
    }

    /**
     * Toggles the pressed entry, so an unselected one becomes selected. It then redraws every row
     * so all checkboxes show before the listener hears that selection started.
     */
    private void startSelectionMode(int pos) {
        selectionMode = true;
        SavedTextEntry entry = items.get(pos);
        entry.setSelected(!entry.isSelected());
        notifyDataSetChanged();

        if (listener != null)
            listener.onSelectionStarted();
    }
}
