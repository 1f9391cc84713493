/*
 * A dialog that lists the subjects of the type named by its "KY_DATA" argument and turns a pick
 * into a GuideTask. getItems maps rows to GuideItem2 like the other subject lists, but it filters
 * out no types and keeps each row's ZPOSITION. selectSubject posts the task on the callback thread
 * only when the parent fragment is a GuideActivityFragment with a valid activity.
 */
package app.guide.subjects;

import android.database.Cursor;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;
import app.util.TimeConstants;

import app.action.GuideTask;

import app.cursor.CursorReader;

import app.guide.util.GuideDataUtils;

import app.media.ExecutorHub;

import app.poi2.GuideItem2;

import app.nortaria.NortaRiaDialog;

import com.velbevik.view.guide.GuideActivityFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideNortaRiaDialog extends NortaRiaDialog
{
  @Override
  public final void selectSubject(int subjectId)
  {
    // Once the fragment is gone nothing runs, not even dismiss; every other path ends in dismiss.
    if (GuideDataUtils.isFragmentGone(this))
      return;
    if(getParentFragment() instanceof GuideActivityFragment)
    {
      FragmentActivity activity = ((GuideActivityFragment) getParentFragment()).getActivity();
      if(!GuideDataUtils.isActivityInvalid(activity))
        ExecutorHub.postOnCallbackThread(new GuideTask(subjectId,activity,1));
    }
    else
    {
      getActivity();
    }

    dismiss();
  }

  @Override
  public final List getItems()
  {
    List items = new ArrayList();
    final String fragmentTag = GuideDataUtils.getStringOrDefault("KY_DATA", "", getArguments());

    try (Cursor cursor = GuideItem2.queryByType(fragmentTag, getDatabaseHelper()))
    {
      while (cursor != null && cursor.moveToNext())
      {
        try
        {
          int id = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);

          // Ids of 900000 or above are skipped, as in the other subject lists.
          if (id >= 900000)
            continue;

          String color = CursorReader.getString("ZA_MAINCOLOR", cursor);
          String symbol = AppUtils.nullToDefault(CursorReader.getString("ZSYMBOL", cursor), TimeConstants.DELIMITER);

          GuideItem2 gsubject = new GuideItem2();

          gsubject.symbol = symbol;
          gsubject.title = CursorReader.getString("ZSUBJECT_TRANSLATION", cursor);
          gsubject.subjectId = id;
          // A malformed color throws here, and the catch below drops just this row.
          gsubject.section = Color.parseColor(color);
          gsubject.color = Color.WHITE;
          gsubject.position = CursorReader.getInt("ZPOSITION", cursor);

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
}
