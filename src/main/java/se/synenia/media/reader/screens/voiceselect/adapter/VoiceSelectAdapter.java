/*
 * A RecyclerView adapter that builds every row in code as a CheckedTextView and fills it according
 * to the item's class. A header shows its text, the download row shows a fixed string, and a voice
 * shows its name and check state. Clicks on voice rows go into a PublishSubject exposed as
 * voiceClickedStream, which emits the voice id. setItems replaces the whole list and redraws every
 * row.
 */
package se.synenia.media.reader.screens.voiceselect.adapter;

import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.screens.voiceselect.adapter.model.DownloadDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.HeaderDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceSelectDisplayObject;

/**
 * The rows of the voice list; a click on a voice row emits that voice's id.
 */
public class VoiceSelectAdapter extends RecyclerView.Adapter<VoiceSelectAdapter.RowViewHolder> {
    private final PublishSubject<String> voiceClickedSubject = PublishSubject.create();
    /**
     * hide() exposes the subject only as an Observable, so subscribers cannot push ids into it. A
     * subscriber sees only the clicks made after it subscribed.
     */
    public final Observable<String> voiceClickedStream = voiceClickedSubject.hide();

    private List<VoiceSelectDisplayObject> items = new ArrayList<>();

    public void setItems(List<VoiceSelectDisplayObject> items) {
        // The list is stored as given, not copied. No diff is computed, so every row is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckedTextView row = new CheckedTextView(parent.getContext());
        // 16 dp in pixels: at a density of 2.0 the padding is 32 px, with any fraction truncated
        // by the cast.
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        VoiceSelectDisplayObject item = items.get(position);
        CheckedTextView row = holder.row;
        // Rows are recycled, so the listener, check mark and checked state are reset first.
        // Without this, a header row reused from a voice row would keep that row's check mark and
        // still emit its id when clicked.
        row.setOnClickListener(null);
        row.setCheckMarkDrawable(0);
        row.setChecked(false);
        if (item instanceof HeaderDisplayObject) {
            row.setText(((HeaderDisplayObject) item).text);
        } else if (item instanceof DownloadDisplayObject) {
            row.setText(R.string.downloading_new_voices);
        } else if (item instanceof VoiceDisplayObject) {
            VoiceDisplayObject voice = (VoiceDisplayObject) item;
            row.setText(voice.name);
            // The selected voice carries a check mark.
            row.setCheckMarkDrawable(voice.selected ? android.R.drawable.checkbox_on_background : 0);
            row.setChecked(voice.selected);
            // Captures this voice's id when the row is bound; the next bind replaces the listener.
            row.setOnClickListener(v -> voiceClickedSubject.onNext(voice.id));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView row;

        RowViewHolder(CheckedTextView row) {
            super(row);
            this.row = row;
        }
    }
}
