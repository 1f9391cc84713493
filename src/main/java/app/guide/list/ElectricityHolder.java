package app.guide.list;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

/**
 * The country's electricity row: voltage, frequency and up to four plug types. A long voltage
 * with several plugs takes the compact layout: smaller plug text and the plugs' guideline
 * further right.
 */
public final class ElectricityHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView voltageView;
    public final TextView frequencyView;
    public final TextView plugView1;
    public final TextView plugView2;
    public final TextView plugView3;
    public final TextView plugView4;
    public final Guideline guideline;
    public final float defaultTextSize;
    public final float compactTextSize;
    public final float defaultGuidelinePercent = 0.3f;
    public final float compactGuidelinePercent = 0.45f;

    public ElectricityHolder(View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.titleTV);
        this.subtitleView = itemView.findViewById(R.id.subtitleTV);
        this.voltageView = itemView.findViewById(R.id.voltageTV);
        this.frequencyView = itemView.findViewById(R.id.frequencyTV);
        this.plugView1 = itemView.findViewById(R.id.plug1TV);
        this.plugView2 = itemView.findViewById(R.id.plug2TV);
        this.plugView3 = itemView.findViewById(R.id.plug3TV);
        this.plugView4 = itemView.findViewById(R.id.plug4TV);
        this.guideline = itemView.findViewById(R.id.plugGuideline);
        Resources res = itemView.getResources();
        this.defaultTextSize = res.getDimension(R.dimen.guide_plug_text_size);
        this.compactTextSize = res.getDimension(R.dimen.guide_plug_text_size_compact);
    }
}
