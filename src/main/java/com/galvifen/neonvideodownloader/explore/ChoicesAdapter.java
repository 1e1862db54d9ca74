/*
 * Lists download choices as radio-button rows and keeps at most one row checked. The buttons sit
 * in separate rows and form no group, so the adapter stores the checked index itself. A check
 * sends the choice's link to the listener, and then the old and new rows are rebound so that only
 * the new one shows checked.
 */
package com.galvifen.neonvideodownloader.explore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galvifen.neonvideodownloader.R;

import org.jetbrains.annotations.NotNull;

public class ChoicesAdapter extends ListAdapter<Choice, ChoicesAdapter.ChoiceViewHolder> {

    /**
     * Index of the checked row; -1 means none, so no row matches it when bound.
     */
    private int lastCheckedPosition = -1;
    private OnChoiceSelectedListener listener;

    /**
     * Both checks return false, so DiffUtil treats every submitted Choice as a new item with new
     * contents.
     */
    private static final DiffUtil.ItemCallback<Choice> DIFF_CALLBACK = new DiffUtil.ItemCallback<Choice>() {
        @Override
        public boolean areItemsTheSame(@NonNull @NotNull Choice oldItem, @NonNull @NotNull Choice newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull @NotNull Choice oldItem, @NonNull @NotNull Choice newItem) {
            return false;
        }
    };

    protected ChoicesAdapter() {
        super(DIFF_CALLBACK);
    }

    @NonNull
    @NotNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sample_download_choice, parent, false);
        return new ChoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ChoiceViewHolder holder, int position) {
        Choice currentItem = getItem(position);
        // The listener is cleared first so that setChecked on a recycled row does not fire the
        // handler left from its earlier binding.
        holder.radioButton.setOnCheckedChangeListener(null);
        holder.radioButton.setChecked(position == lastCheckedPosition);

        // A row shows the resolution alone until a size is known, then the resolution with the
        // size in parentheses.
        if (currentItem.getSize() == null)
            holder.radioButton.setText(currentItem.getResolution());
        else
            holder.radioButton.setText(currentItem.getResolution() + " (" + currentItem.getSize() + ")");

        holder.radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                listener.onChoiceSelected(getItem(holder.getAdapterPosition()).getLink());
            }

            // Example: row 0 is checked and row 2 is tapped; the copy keeps 0, the index becomes
            // 2, and rebinding rows 0 and 2 unchecks row 0.
            int copyOfLastCheckedPosition = lastCheckedPosition;
            lastCheckedPosition = holder.getAdapterPosition();
            notifyItemChanged(copyOfLastCheckedPosition);
            notifyItemChanged(lastCheckedPosition);
        });
    }

    static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private final RadioButton radioButton;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radio);
        }
    }

    public interface OnChoiceSelectedListener {
        void onChoiceSelected(String downloadUrl);
    }

    public void setOnChoiceSelectedListener(OnChoiceSelectedListener listener) {
        this.listener = listener;
    }
}
