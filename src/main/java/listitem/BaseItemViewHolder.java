/*
 * Base holder for itinerary list rows: bind copies the fields of a Visit into public fields that
 * subclasses read when drawing the row.
 */
package listitem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import visit.Visit;

public abstract class BaseItemViewHolder
extends RecyclerView.ViewHolder {
    public int dayNumber;
    public int dayPeriod;
    public int endTime;
    public int id;
    public boolean isLast;
    public int pointCount;
    public int rowType;
    public int startTime;
    public String title;

    /**
     * The holder's field names differ from the source fields: endTime takes creatorId, startTime
     * takes level, isLast takes isLocal, rowType takes subjectId and pointCount takes order.
     */
    public void bind(Visit visit) {
        String visitTitle = visit.name;
        this.rowType = visit.subjectId;
        this.id = visit.rowId;
        this.startTime = visit.level;
        this.endTime = visit.creatorId;
        this.isLast = visit.isLocal;
        this.dayNumber = visit.dayNumber;
        this.dayPeriod = visit.periodTypeId;
        this.pointCount = visit.order;
        this.title = visitTitle;
    }

    @Override
    public String toString() {
        return " id " + this.id + " dayPeriod : " + this.dayPeriod + " dayNumber: " + this.dayNumber;
    }

    public BaseItemViewHolder(View view) {
        super(view);
    }
}
