/*
 * Lets the user pick one quality of a video and a file name, then hands both to a listener. The
 * constructor copies the item's links, resolutions, thumbnail and title; onCreateDialog builds the
 * sheet and init fills it, pairing each link with the resolution at the same index as a Choice.
 * Checking a row stores its link in downloadUrl, and Download passes that link and the title to
 * the listener once both are valid. Sizes are fetched after the list is shown, one background
 * thread per link, and appear in the rows as they arrive.
 */
package com.galvifen.neonvideodownloader.explore;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.galvifen.neonvideodownloader.R;
import com.galvifen.neonvideodownloader.database.DownloadItem;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class DialogChooseQuality extends BottomSheetDialogFragment {
    public static final String TAG = "DialogDownloadVideos";

    private View view;
    private Context context;
    private BottomSheetDialog dialog;
    private TextInputLayout tilTitle;
    private EditText etTitle;
    private ImageView imThumbnail;
    private MaterialButton btnDownload, btnCancel;
    private List<String> directLinks;
    private List<String> resolutions;
    private String thumbURL;
    private String videoTitle;
    private DownloadItem downloadItem;

    /**
     * The one the system calls to restore the sheet. The item and the listener are not kept, so
     * the restored sheet closes.
     */
    public DialogChooseQuality() {
    }

    /**
     * directLinks and resolutions are later read by the same index, so resolutions needs at least
     * as many entries as directLinks.
     */
    public DialogChooseQuality(@NotNull DownloadItem downloadItem) {
        this.downloadItem = downloadItem;

        this.resolutions = downloadItem.getResolutions();
        this.directLinks = downloadItem.getDirectLinks();
        this.thumbURL = downloadItem.getThumbURL();
        this.videoTitle = downloadItem.getTitle();
    }


    private RecyclerView recyclerView;
    private ChoicesAdapter adapter;
    private String downloadUrl;
    private List<Choice> choices;

    @NonNull
    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Without an item there is nothing to show, so the sheet closes and a plain base dialog is
        // returned to meet the non-null return.
        if (downloadItem == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_videos, null);
        context = getActivity();

        dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(view);

        init();
        return dialog;
    }

    private void init() {

        imThumbnail = view.findViewById(R.id.thumbnail);
        tilTitle = view.findViewById(R.id.title);
        etTitle = tilTitle.getEditText();
        btnDownload = view.findViewById(R.id.download);
        btnCancel = view.findViewById(R.id.cancel);

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        btnDownload.setOnClickListener(v -> {
                    if (isValid()) {
                        // The typed title becomes the file name, trimmed and with .mp4 appended;
                        // for example "  My clip " gives "My clip.mp4".
                        String name = etTitle.getText().toString().trim() + ".mp4";
                        // onQualitySelectedListener must be set before Download is tapped.
                        onQualitySelectedListener.onQualitySelected(downloadUrl, name);
                        dialog.dismiss();
                    }
                }
        );


        Glide.with(this)
                .load(thumbURL)
                .placeholder(R.drawable.ic_video)
                .centerCrop()
                .dontAnimate()
                .into(imThumbnail);

        etTitle.setText(videoTitle);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new ChoicesAdapter();
        // Each checked row overwrites downloadUrl, so the most recently checked row's link is the
        // one used.
        adapter.setOnChoiceSelectedListener(downloadUrl -> this.downloadUrl = downloadUrl);
        recyclerView.setAdapter(adapter);
        choices = new ArrayList<>();

        for (int i = 0; i < directLinks.size(); i++) {
            Choice choice = new Choice();
            choice.setLink(directLinks.get(i));
            choice.setResolution(resolutions.get(i));
            choices.add(choice);
        }

        adapter.submitList(choices);

        // Runs after submitList, so sizes are written into the same Choice objects the adapter
        // already holds, and each row is rebound once its size is known.
        calculateSizes();
    }

    /**
     * The checks run in order: a missing quality shows a toast and stops before the title is
     * checked, an empty title after trimming shows a field error, and a valid title clears any
     * earlier error.
     */
    private Boolean isValid() {
        if (downloadUrl == null) {
            Toast.makeText(context, R.string.please_select_preferred_quality, Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        if (etTitle.getText().toString().trim().isEmpty()) {
            tilTitle.setError(getString(R.string.required));
            return false;
        } else {
            tilTitle.setError(null);
            return true;
        }
    }

    // Reads each link's content length on a background thread to fill in the choice's size
    private void calculateSizes() {
        for (int i = 0; i < directLinks.size(); ++i) {
            int finalPosition = i;
            // Each link gets its own thread, and finalPosition fixes the index that thread writes
            // back to, because the changing loop variable cannot be captured by the lambda.
            new Thread(() -> {
                URL url = null;
                try {
                    url = new URL(directLinks.get(finalPosition));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                URLConnection urlConnection = null;
                long videoSize = 0L;
                try {
                    urlConnection = url.openConnection();
                    urlConnection.connect();
                    String lengthString = urlConnection.getHeaderField("content-length");
                    // If the server sends no content-length header, the choice gets no size and
                    // its row keeps showing the resolution alone.
                    if (null != lengthString) {
                        videoSize = Long.parseLong(lengthString);
                        String readableSize = Formatter.formatShortFileSize(getActivity(), videoSize);
                        // The choice is changed on the UI thread, where the adapter reads it.
                        recyclerView.post(() -> {
                            choices.get(finalPosition).setSize(readableSize);
                            adapter.notifyItemChanged(finalPosition);
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Only HTTP connections have disconnect; other URLConnection types are left as
                    // they are.
                    if (urlConnection instanceof HttpURLConnection) ((HttpURLConnection) urlConnection).disconnect();
                }
            }).start();
        }
    }


    /**
     * Receives the chosen direct link and the file name built from the title.
     */
    public interface OnQualitySelectedListener {
        void onQualitySelected(String downloadUrl, String title);
    }

    private OnQualitySelectedListener onQualitySelectedListener;

    public void setOnQualitySelectedListener(OnQualitySelectedListener onQualitySelectedListener) {
        this.onQualitySelectedListener = onQualitySelectedListener;
    }
}
