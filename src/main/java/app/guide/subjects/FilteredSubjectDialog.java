/*
 * Shows a subject filter dialog built on NortaRiaDialog and fills it from the filter subjects
 * query. show replaces any open instance under the same tag. getItems keeps only subjects below id
 * 900000 whose type is none of the excluded kinds. For each one it builds a GuideItem2 with the
 * symbol, the translated title, the main color as section and white as color.
 */
package app.guide.subjects;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;
import app.util.TimeConstants;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

import app.poi2.GuideItem2;

import app.cursor.CursorReader;

import java.util.ArrayList;
import java.util.List;

public class FilteredSubjectDialog extends app.nortaria.NortaRiaDialog
{
  public static void show(FragmentManager activeFrag)
  {
    // The tag is the class's toString, "class app.guide.subjects.FilteredSubjectDialog". It must
    // match the tag passed to show below for the dismissal to find an earlier dialog.
    DialogFragmentBase.dismissByTag(activeFrag,FilteredSubjectDialog.class.toString());

    final FilteredSubjectDialog fragment = new FilteredSubjectDialog();
    fragment.setStyle(STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
    fragment.setArguments(new Bundle());

    fragment.show(activeFrag, FilteredSubjectDialog.class.toString());
  }
  @Override
  public final List getItems()
  {
    List list = new ArrayList();

    try (Cursor cursor = GuideItem2.querySubjectsForFilter(2, getDatabaseHelper()))
    {
      while (cursor != null && cursor.moveToNext())
      {
        try
        {
          int id = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
          String type = CursorReader.getString("ZSUBJECT_ZTYPE", cursor);
          // The type checks ignore case, and a null type matches none of them, so rows with no
          // type are kept.
          if (id >= 900000 || "coupon".equalsIgnoreCase(type) || "tour".equalsIgnoreCase(type)
              || "activity".equalsIgnoreCase(type) || "event".equalsIgnoreCase(type) || "practical_info".equalsIgnoreCase(type)
              || "picture".equalsIgnoreCase(type) || "advertising".equalsIgnoreCase(type))
          {
            continue;
          }
          String symbol = AppUtils.nullToDefault(CursorReader.getString("ZSYMBOL", cursor), TimeConstants.DELIMITER);

          GuideItem2 gsubject = new GuideItem2();

          gsubject.symbol = symbol;
          gsubject.title = CursorReader.getString("ZSUBJECT_TRANSLATION", cursor);
          gsubject.subjectId = id;
          gsubject.section = Color.parseColor(CursorReader.getString("ZA_MAINCOLOR", cursor));
          gsubject.color = Color.WHITE;

          list.add(gsubject);
        }
        catch (Exception e)
        {
        }
      }
    }
    catch (Exception e)
    {
    }
    return list;
  }
}
