/*
 * Guide list fragment for the airport screen. It builds its subject tabs from the active trip
 * subjects and passes list events up to a parent that implements PoiListListener. getSubjects
 * turns each cursor row into a GuideItem2 with subject id, color and symbol. createPoiFragment
 * builds one page per subject, adding gate, IATA and arrival values when arguments exist.
 * onFilterChanged scrolls the current page to the chosen subject.
 */
package pridatro;

import android.database.Cursor;
import android.os.Bundle;

import app.cursor.CursorReader;
import app.geo.GeoPoint;
import app.guide2.BasePoiListFragment;
import app.guide2.PoiListListener;
import app.model.AccommodationModel;
import app.bounds.BoundsFilter;
import app.poi2.GuideItem2;
import app.support2.TripQueries;
import app.util.AppUtils;
import app.util.TimeConstants;

import com.ceag.app.R;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public class FlightGuideFragment extends GuideListFragment {
    public FlightGuideFragment() {
    }

    @Override
    public final void onClose() {
        // Events go up only when the parent implements PoiListListener; otherwise they are
        // dropped.
        if (this.getParentFragment() instanceof PoiListListener) {
            ((PoiListListener)this.getParentFragment()).onClose();
        }

    }

    @Override
    public final ArrayList getSubjects() {
        ArrayList subjects = new ArrayList();

        // Any query or read error is swallowed, and the subjects gathered so far are returned,
        // possibly none.
        try {
            Cursor cursor = TripQueries.queryActiveSubjects(this.getPreferences());
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        while(cursor.moveToNext()) {
                            // A row that fails to convert is skipped without ending the loop.
                            try {
                                GuideItem2 item = new GuideItem2();
                                int subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
                                String color = CursorReader.getString("ZA_MAINCOLOR", cursor);
                                String symbol = CursorReader.getString("ZSYMBOL", cursor);
                                int colorNumber;
                                // A blank color string uses the ultra-light grey resource color
                                // instead of being parsed.
                                if (AppUtils.isBlank(color)) {
                                    colorNumber = ContextCompat.getColor(this.getContext(), R.color.ultraLightGreyColor);
                                } else {
                                    colorNumber = AppUtils.parseColorOrDefault(0, color);
                                }

                                // A null symbol is replaced by TimeConstants.DELIMITER.
                                item.symbol = AppUtils.nullToDefault(symbol, TimeConstants.DELIMITER);
                                item.section = colorNumber;
                                // Every item gets its own row index as its position.
                                item.position = cursor.getPosition();
                                item.subjectId = subjectId;
                                subjects.add(item);
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Throwable error) {
                    // If reading throws, the cursor is closed before rethrowing, and any close
                    // failure is attached as suppressed. The outer catch then swallows the error.
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }

                    throw error;
                }
            }

            // The cursor is closed here on normal completion.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
        }

        return subjects;
    }

    @Override
    public final BasePoiListFragment createPoiFragment(GuideItem2 subject) {
        Bundle args = this.getArguments();
        // Without arguments, a page gets empty gate and IATA strings and false for is_arrival.
        return args != null ? app.guide2.GuideListFragment.newInstance(subject.subjectId, subject.count, subject.symbol, args.getString("gate"), args.getString("iata"), args.getBoolean("is_arrival")) : app.guide2.GuideListFragment.newInstance(subject.subjectId, subject.count, subject.symbol, "", "", false);
    }

    @Override
    public final void onItemSelected(int pos, int event) {
        if (this.getParentFragment() instanceof PoiListListener) {
            ((PoiListListener)this.getParentFragment()).onItemSelected(pos, event);
        }

    }

    @Override
    public final void onFilterChanged(AccommodationModel item) {
        if (item != null) {
            // The model's subjectId is the scroll target, while a null item scrolls with -1.
            int pos = item.subjectId;
            if (subjectAdapter != null) {
                BasePoiListFragment page = subjectAdapter.currentFragment;
                if (page != null) {
                    page.scrollToSubject(pos);
                }
            }
        } else if (subjectAdapter != null) {
            BasePoiListFragment page = subjectAdapter.currentFragment;
            if (page != null) {
                page.scrollToSubject(-1);
            }
        }

    }

    @Override
    public final void onLocationChanged(GeoPoint center) {
        if (this.getParentFragment() instanceof PoiListListener) {
            ((PoiListListener)this.getParentFragment()).onLocationChanged(center);
        }

    }

    @Override
    public final BoundsFilter getGeoFilter() {
        // The inherited locationChecker serves as this list's geographic filter.
        return this.locationChecker;
    }
}
