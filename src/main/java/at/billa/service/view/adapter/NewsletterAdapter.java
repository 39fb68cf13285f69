/*
 * Binds newsletter topics to checkbox rows and keeps two selections: the one handed to setData and
 * the one the user edits. Row clicks and checkbox changes update the edited selection. The
 * subscribe and remove getters compare it with the starting selection, so they only make sense
 * after setData has supplied both.
 */
package at.billa.service.view.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.billa.service.R;
import at.billa.service.importer.newsletter.Topic;
import at.billa.service.view.viewHolders.NewsletterHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import solid.collectors.ToArrayList;
import solid.stream.Stream;

public class NewsletterAdapter extends RecyclerView.Adapter<NewsletterHolder> {

    /**
     * Asked on every bind whether a topic's row should show its error message.
     */
    private NewsLetterCallback callback;

    private List<Topic> data = new ArrayList<>();
    private List<Topic> originalTopics = new ArrayList<>();
    private List<Topic> selectedTopics = new ArrayList<>();

    public NewsletterAdapter(NewsLetterCallback callback) {
        this.callback = callback;
    }

    /**
     * Both selection lists are copied from the same collection, so right after this call nothing
     * is to subscribe or remove. The topic list itself is kept by reference.
     */
    public void setData(List<Topic> data, Collection<Topic> selectedTopics) {
        this.data = data;
        this.selectedTopics = new ArrayList<>(selectedTopics);
        this.originalTopics = new ArrayList<>(selectedTopics);
        notifyDataSetChanged();
    }

    public List<Topic> getSelectedTopics() {
        return selectedTopics == null ? new ArrayList<>() : new ArrayList<>(selectedTopics);
    }

    public List<Topic> getOriginalTopics() {
        return originalTopics;
    }

    /**
     * Returns topics selected now but not at setData time, matched by Topic equality. For example,
     * original {A, B} and selected {B, C} give [C].
     */
    public List<Topic> getTopicsToSubscribe() {
        return Stream.stream(selectedTopics)
                .filter(value -> !originalTopics.contains(value))
                .collect(ToArrayList.toArrayList());
    }

    /**
     * Returns the reverse difference, which gives [A] for the same example.
     */
    public List<Topic> getTopicsToRemove() {
        return Stream.stream(originalTopics)
                .filter(value -> !selectedTopics.contains(value))
                .collect(ToArrayList.toArrayList());
    }

    @Override
    public NewsletterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_newsletter, parent, false);
        return new NewsletterHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsletterHolder holder, int position) {
        final Topic topic = data.get(position);


        holder.title.setText(topic.getName());

        holder.errorMessage.setVisibility(callback.shouldShowErrorMessage(topic.getTopicId()) ? View.VISIBLE : View.GONE);

        // The listener is cleared first so that restoring the checked state of a reused holder
        // does not edit the selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedTopics.contains(topic));
        // Updates the list, then flips the box. The flip fires the listener below, which is why
        // that listener checks contains before adding.
        holder.root.setOnClickListener(v -> {
            if (!holder.checkBox.isChecked())
                selectedTopics.add(topic);
            else
                selectedTopics.remove(topic);
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        });

        holder.checkBox.setOnCheckedChangeListener((compoundButton, check) -> {
            if (check) {
                if (!selectedTopics.contains(topic))
                    selectedTopics.add(topic);
            } else
                selectedTopics.remove(topic);
        });

    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public interface NewsLetterCallback {
        boolean shouldShowErrorMessage(int topicId);
    }

}
