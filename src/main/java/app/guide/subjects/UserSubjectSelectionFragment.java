/*
 * Lists the subjects from the favorite-screen query as selectable rows, and loads them and handles
 * picks on the callback thread. The row mapping matches AllSubjectSelectionFragment except for the
 * query, and the title is the symbol after nullToDefault with TimeConstants.DELIMITER.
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

public class UserSubjectSelectionFragment extends SubjectSelectionFragment
{
  @Override
  public final List getItems()
  {
    List items = new ArrayList();
    // A null cursor gives an empty list. A query exception falls to the outer catch, which returns
    // the rows collected so far.
    try (Cursor cursor = GuideItem2.queryFavoriteScreenItems(false, getDatabaseHelper()))
    {
      while (cursor != null && cursor.moveToNext())
      {
        try
        {
          int id = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
          if (id >= 900000)
            continue;

          String symbol = AppUtils.nullToDefault(CursorReader.getString("ZSYMBOL", cursor), TimeConstants.DELIMITER);

          SelectableSubject gsubject = new SelectableSubject();

          gsubject.title = symbol;
          gsubject.subtitle = CursorReader.getString("ZSUBJECT_TRANSLATION", cursor);
          gsubject.subjectId = id;
          gsubject.color = Color.parseColor(CursorReader.getString("ZA_MAINCOLOR", cursor));
          gsubject.textColor = -1;
          // Only a stored 1 marks the row selected; any other value leaves it unselected.
          gsubject.selected = CursorReader.getInt("ZIS_SELECTED_BY_USER", cursor) == 1;

          items.add(gsubject);
        }
        catch (Exception ignore)
        {
          // invalid subject
        }
      }
    }
    catch (Exception ignore)
    {
    }

    return items;
  }

  @Override
  public final void loadSubjects()
  {
    ExecutorHub.postOnCallbackThread(new DispatchTask(this, 15));
  }

  @Override
  public final void onSubjectSelected(final SelectableSubject subject)
  {
    if (GuideDataUtils.isFragmentGone(this))
      return;

    // Unlike the all-subjects variant, a null subject is dropped here before any task is posted.
    if(subject==null)
      return;

    ExecutorHub.postOnCallbackThread(new SelectionTask(this, subject, 26));
  }
}
