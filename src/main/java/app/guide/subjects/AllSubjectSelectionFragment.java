/*
 * Lists the subjects from the geofence query as selectable rows and hands loading and selection to
 * the callback thread. getItems skips ids of 900000 and above. Every other row becomes a
 * SelectableSubject whose title comes from its symbol, subtitle from its translation and color
 * from its main color.
 */
package app.guide.subjects;

import android.database.Cursor;
import android.graphics.Color;

import app.util.AppUtils;
import app.util.TimeConstants;

import app.guide.util.GuideDataUtils;

import app.cursor.CursorReader;

import app.media.ExecutorHub;

import app.journal3.DispatchTask;

import app.tasks.SelectionTask;

import app.poi2.GuideItem2;

import app.subject.model.SelectableSubject;

import java.util.ArrayList;
import java.util.List;

public class AllSubjectSelectionFragment extends SubjectSelectionFragment
{
  @Override
  public final List getItems()
  {
    List items = new ArrayList();
    try (Cursor cursor = GuideItem2.queryGeofenceItems(getDatabaseHelper()))
    {
      // A null cursor yields an empty list, and try-with-resources skips close for a null
      // resource.
      while (cursor != null && cursor.moveToNext())
      {
        try
        {
          int id = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);

          if (id >= 900000)
            continue;

          String symbol = CursorReader.getString("ZSYMBOL", cursor);

          SelectableSubject gsubject = new SelectableSubject();

          gsubject.title = AppUtils.nullToDefault(symbol, TimeConstants.DELIMITER);
          gsubject.subtitle = CursorReader.getString("ZSUBJECT_TRANSLATION", cursor);
          gsubject.subjectId = id;
          // A malformed color string throws here, and the inner catch drops only that row. Errors
          // from the query itself fall to the outer catch, which returns the rows built so far.
          gsubject.color = Color.parseColor(CursorReader.getString("ZA_MAINCOLOR", cursor));
          // -1 is the ARGB int 0xFFFFFFFF, which is Color.WHITE.
          gsubject.textColor = -1;
          gsubject.selected = CursorReader.getInt("ZIS_SELECTED_BY_USER", cursor) == 1;

          items.add(gsubject);
        }
        catch (Exception err)
        {
          // invalid subject
        }
      }
    }
    catch (Exception e)
    {
    }

    return items;
  }

  @Override
  public final void loadSubjects()
  {
    ExecutorHub.postOnCallbackThread(new DispatchTask(this, 16));
  }

  @Override
  public final void onSubjectSelected(final SelectableSubject subject)
  {
    if (GuideDataUtils.isFragmentGone(this))
      return;

    ExecutorHub.postOnCallbackThread(new SelectionTask(this, subject, 27));
  }
}
