package datalist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DialogFragmentBase;

import com.ceag.app.R;

import covid.CovidAmenityItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import travel.guide.adapter.GuideRecyclerAdapter;

/**
 * The full-screen list of a transport's health-safety measures, given as the JSON array in
 * "KY_DATA"; an entry that is not an object is skipped.
 */
public class DataListDialog extends DialogFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.backBtn).setOnClickListener(v -> dismissAllowingStateLoss());
        RecyclerView list = view.findViewById(R.id.recyclerViewList);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        GuideRecyclerAdapter adapter = new GuideRecyclerAdapter(null, 1);
        list.setAdapter(adapter);
        adapter.submitList(readItems(getArguments() == null ? null : getArguments().getString("KY_DATA")), null);
    }

    private static ArrayList readItems(String data) {
        ArrayList items = new ArrayList();
        if (data == null) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {
                    items.add(new CovidAmenityItem(array.optJSONObject(i)));
                }
            }
        } catch (JSONException ignored) {
        }
        return items;
    }
}
