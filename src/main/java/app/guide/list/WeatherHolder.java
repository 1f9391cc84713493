package app.guide.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.velbevik.view.fragment.weather.GuideWeatherView;

import app.database.MultiWrapper;

/**
 * The weather row of the guide: its weather view loads the forecast once the row is first bound,
 * and shows or hides the row's card as the forecast arrives or fails.
 */
public final class WeatherHolder extends RecyclerView.ViewHolder {

    public final TextView subtitleView;
    public final GuideWeatherView loader;
    public final View container;
    /** Set until the first binding has started the forecast's load. */
    public boolean needsUpdate = true;

    public WeatherHolder(View itemView) {
        super(itemView);
        this.subtitleView = itemView.findViewById(R.id.subtitleTV);
        this.container = itemView.findViewById(R.id.parentCardView);
        this.loader = itemView.findViewById(R.id.weatherView);
        this.loader.setOnDownloadWeatherError(new MultiWrapper(this, 0));
    }

    public void setContainerVisibility(int visibility) {
        this.container.setVisibility(visibility);
    }
}
