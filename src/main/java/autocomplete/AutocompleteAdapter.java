package autocomplete;

import android.content.Context;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.ui.dispatch.TaggedHandler;

/**
 * The place suggestions of the place picker (AutocompletePlaceDialog): the text typed is filtered
 * into the places service's predictions, within the dialog's session, and each row shows one, the
 * matched part in bold.
 */
public final class AutocompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public AutocompleteSessionToken sessionToken;
    public ArrayList<AutocompletePrediction> predictions;
    public Context context;
    public StyleSpan boldSpan;
    public TaggedHandler itemClickHandler;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                ArrayList<AutocompletePrediction> found = new ArrayList<>();
                if (text != null && text.toString().trim().length() > 0) {
                    FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                            .setSessionToken(sessionToken).setQuery(text.toString()).build();
                    try {
                        found.addAll(Tasks.await(Places.createClient(context).findAutocompletePredictions(request), 30, TimeUnit.SECONDS)
                                .getAutocompletePredictions());
                    } catch (Exception e) {
                        // no suggestions without the service
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                predictions = (ArrayList<AutocompletePrediction>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(predictions.get(position).getFullText(boldSpan));
    }

    @Override
    public int getItemCount() {
        return predictions == null ? 0 : predictions.size();
    }
}
