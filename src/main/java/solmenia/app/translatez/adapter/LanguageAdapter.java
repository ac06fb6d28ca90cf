/*
 * Backs a sectioned language picker: a header, a titled section of primary languages, a spacer, a
 * titled section of more languages and a footer. Positions map to view types through fixed offsets
 * from the primary list's size. getItemViewType, onBindViewHolder and the row click handler all
 * use these offsets, so the three must change together. Language rows show a flag, a marker for
 * the selected id and an offline status read from the shared TranslationManager.
 */
package solmenia.app.translatez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.model.Language;
import solmenia.app.translatez.helper.TranslationManager;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reports a tap on a language row, or a tap on its status button together with the row's
     * adapter position.
     */
    public interface OnLanguageClickListener {
        void onLanguageSelected(Language language);
        void onStatusClick(Language language, int pos);
    }

    private Context context;
    /**
     * Both lists are the caller's instances, held by reference, so the caller's later changes show
     * up when rows are bound again.
     */
    private List<Language> languages;
    private List<Language> moreLanguages;
    private boolean isDark;

    /**
     * Compared with Language.getId, not getCode, to decide which row shows the selected marker.
     */
    private String selectedCode;
    /**
     * Must hold at least two titles: index 0 for the first section and index 1 for the second.
     */
    private String[] sectionTitles;
    private OnLanguageClickListener listener;

    public LanguageAdapter(Context context, ArrayList<Language> items, ArrayList<Language> moreLanguages, String[] sectionTitles, boolean isDark) {
        this.context = context;
        this.languages = items;
        this.moreLanguages = moreLanguages;
        this.sectionTitles = sectionTitles;
        this.isDark = isDark;
    }

    public void setSelectedCode(String code) {
        selectedCode = code;
    }

    public void setOnLanguageClickListener(OnLanguageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Adds five fixed rows around the two lists: header, two section titles, spacer and
        // footer. Example: 3 primary and 2 more languages give 10 rows.
        return languages.size() + moreLanguages.size() + 5;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 1;
        if (position == getItemCount() - 1)
            return 2;
        if (position == languages.size() + 2)
            return 3;
        if (position == 1 || position == languages.size() + 3)
            return 4;
        if (position <= languages.size() + 1)
            return 5;
        return 6;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Types 5 and 6 fall to the default branch and share the language row layout. Header,
        // footer and spacer holders bind nothing afterwards.
        switch (viewType) {
            case 1:
            {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427482, viewGroup, false);
                viewHolder = new HeaderViewHolder(v);
            }
            break;
            case 2:
            {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427480, viewGroup, false);
                viewHolder = new FooterViewHolder(v);
            }
            break;
            case 3:
            {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427481, viewGroup, false);
                viewHolder = new SpacerViewHolder(v);
            }
            break;
            case 4:
            {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427483, viewGroup, false);
                viewHolder = new SectionViewHolder(v);
            }
            break;
            default:
            {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(2131427479, viewGroup, false);
                viewHolder = new LanguageViewHolder(v);
            }
            break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int itemType = getItemViewType(position);

        switch (itemType) {
            case 5:
            {
                Language language = languages.get(position - 2);
                bindLanguageItem((LanguageViewHolder)viewHolder, language);
            }
            break;
            case 6:
            {
                // Example: with 3 primary languages, position 7 minus 7 gives index 0 in the
                // second list.
                int morePos = position - (languages.size() + 4);
                Language language = moreLanguages.get(morePos);
                bindLanguageItem((LanguageViewHolder)viewHolder, language);
            }
            break;
            case 4:
            {
                SectionViewHolder sectionViewHolder = (SectionViewHolder)viewHolder;

                if (position == 1)
                    sectionViewHolder.sectionTextView.setText(sectionTitles[0]);
                else
                    sectionViewHolder.sectionTextView.setText(sectionTitles[1]);
            }
            break;
        }
    }

    private void bindLanguageItem(final LanguageViewHolder viewHolder, final Language language) {
        // getIdentifier returns 0 when no mipmap named "flag_" plus the flag name exists.
        String flagName = String.format("flag_%s", language.getFlagName());
        int flagResId = context.getResources().getIdentifier(flagName, "mipmap", context.getPackageName());

        viewHolder.flagImageView.setImageResource(flagResId);
        viewHolder.nameTextView.setText(language.getName());

        viewHolder.selectedLayout.setVisibility(language.getId().equals(selectedCode) ? View.VISIBLE : View.GONE);

        String code = language.getCode();
        // Only the part before the first hyphen is looked up in the download sets, so a code such
        // as "pt-BR" is checked as "pt".
        if (code.contains("-"))
            code = code.substring(0, code.indexOf("-"));

        TranslationManager manager = MainApplication.getInstance().translationManager;
        boolean downloaded = manager.downloadedLanguages.contains(code);
        boolean downloading = manager.pendingDownloads.contains(code);

        // The button shows when the language supports offline use and is not downloading, or when
        // it is already downloaded. The progress bar shows while downloading, so a pending
        // language that is not yet downloaded shows only the bar.
        boolean showStatusButton = language.isOfflineSupported() && !downloading;
        showStatusButton = (showStatusButton || downloaded);

        viewHolder.statusButton.setVisibility(showStatusButton ? View.VISIBLE : View.GONE);
        viewHolder.progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);

        if (showStatusButton) {
            // The trimmed code "en" gets its own icon. Otherwise a downloaded language gets an
            // icon chosen by isDark, and any other language gets a third icon.
            if (code.equals("en"))
                viewHolder.statusButton.setImageDrawable(context.getResources().getDrawable(2131165368));
            else if (downloaded)
                viewHolder.statusButton.setImageDrawable(isDark ? context.getResources().getDrawable(2131165356) : context.getResources().getDrawable(2131165381));
            else
                viewHolder.statusButton.setImageDrawable(context.getResources().getDrawable(2131165380));

            // A fresh listener is set on each bind that shows the button. Taps are not forwarded
            // when the full code is exactly "en". The position is read at tap time, so it follows
            // later changes to the list.
            viewHolder.statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !language.getCode().equals("en"))
                        listener.onStatusClick(language, viewHolder.getAdapterPosition());
                }
            });
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View view) {
            super(view);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View view) {
            super(view);
        }
    }

    class SpacerViewHolder extends RecyclerView.ViewHolder {

        SpacerViewHolder(View view) {
            super(view);
        }
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        @BindView(2131231368)
        TextView sectionTextView;

        SectionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(2131231098)
        LinearLayout selectedLayout;
        @BindView(2131231049)
        ImageView flagImageView;
        @BindView(2131231364)
        TextView nameTextView;
        @BindView(2131230871)
        ImageButton statusButton;
        @BindView(2131231230)
        ProgressBar progressBar;

        LanguageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        /**
         * Maps the adapter position back to a language with the same offsets as onBindViewHolder;
         * only types 5 and 6 use this holder. Other rows show the new selectedCode only once they
         * are bound again.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                Language language = null;

                int type = getItemViewType();
                switch (type) {
                    case 5:
                        language = languages.get(getAdapterPosition() - 2);
                        break;

                    case 6:
                        int morePos = getAdapterPosition() - (languages.size() + 4);
                        language = moreLanguages.get(morePos);
                        break;
                }

                if (language != null) {
                    selectedCode = language.getId();
                    listener.onLanguageSelected(language);
                }
            }
        }
    }

}
