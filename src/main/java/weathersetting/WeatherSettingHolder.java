package weathersetting;

import android.view.View;

import app.ui.holder.ClickableViewHolder;

import com.ceag.app.R;
import com.velbevik.view.fragment.weather.WeatherView;

/**
 * The weather row of the more panel. It is bound to no item: on its first bind the list loads its
 * weather (needsRefresh), later binds leave it as it is.
 */
public final class WeatherSettingHolder extends ClickableViewHolder {
    public final WeatherView row;
    public boolean needsRefresh = true;

    public WeatherSettingHolder(View view) {
        super(view);
        this.row = view.findViewById(R.id.weatherView);
    }
}
