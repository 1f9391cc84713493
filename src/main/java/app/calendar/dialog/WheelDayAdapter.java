/*
 * Adapts a list of strings to one day wheel, writes its current item into a label view and colours
 * text from the loader's highlighted flag. Mode 0 adapters only show their own item. A mode 1
 * adapter, once DayPicker.linked is set, also moves the mode 0 adapter in numberWheel and
 * publishes the 1-based day through DayPicker.publishDay. DayLabelsLoader builds the mode 0
 * adapter first, then the mode 1 adapter, and sets linked last.
 */
package app.calendar.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.impl.DayPicker;

import com.ceag.app.R;
import com.velbevik.view.component.IconTextView;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import app.wheel.WheelTextAdapter;

/**
 * Wheel adapter for one of the two day wheels. Mode 1 keeps the adapter stored in
 * holder.selection.numberWheel on its own position once selection.linked is true.
 */
public final class WheelDayAdapter extends WheelTextAdapter {
  /**
   * Only 1 turns on the linked behaviour; every other value behaves as mode 0.
   */
  public final int mode;
  public final DayLabelsLoader holder;
  public TextView labelView;

  public WheelDayAdapter(
    DayLabelsLoader holder, ArrayList<String> items, View cancelButton, View okButton,
    int position, TextView labelView, int mode) {
    // mode and holder are assigned before setItems because the override branches on mode and, in
    // mode 1, reads holder.selection. labelView is still null at that point, so the label is first
    // written by the setLabelText call after it is set.
    super();
    this.mode = mode;
    this.holder = holder;
    onlySelectionStyle = false;
    setNavigationViews(cancelButton, okButton);
    setItems(items, position);
    this.labelView = labelView;
    setLabelText(this.currentItem);
  }

  @Override
  public final int getBackgroundColor(Context ctx) {
    // Every branch returns ultraLightGreyColor, whatever the mode or highlight.
    switch (mode) {
      case 0: {
        if (holder.highlighted) {
          return ContextCompat.getColor(ctx, R.color.ultraLightGreyColor);
        }

        return ContextCompat.getColor(ctx, R.color.ultraLightGreyColor);
      }
      default: {
        if (holder.highlighted) {
          return ContextCompat.getColor(ctx, R.color.ultraLightGreyColor);
        }

        return ContextCompat.getColor(ctx, R.color.ultraLightGreyColor);
      }
    }
  }

  @Override
  public final int getTextColor(Context ctx) {
    // Mode makes no difference: white when the loader is highlighted, dark grey otherwise.
    switch (mode) {
      case 0: {
        if (holder.highlighted) {
          return ContextCompat.getColor(ctx, R.color.white);
        }

        return ContextCompat.getColor(ctx, R.color.darkGreyColor);
      }
      default: {
        if (holder.highlighted) {
          return ContextCompat.getColor(ctx, R.color.white);
        }

        return ContextCompat.getColor(ctx, R.color.darkGreyColor);
      }
    }
  }

  @Override
  public void setViewEnabled(View view, boolean enabled) {
    // Only IconTextView buttons get the enabled or disabled text colour, but every view is enabled
    // or disabled.
    if (view instanceof IconTextView) {
      if (enabled) {
        ((IconTextView) view).setTextColor(this.enabledTextColor);
      } else {
        ((IconTextView) view).setTextColor(this.disabledTextColor);
      }
    }

    view.setEnabled(enabled);
  }

  @Override
  public final void setViewEnabledStyle(View view, boolean enabled) {
    if (view instanceof IconTextView) {
      if (enabled) {
        ((IconTextView) view).setTextColor(this.enabledTextColor);
      } else {
        ((IconTextView) view).setTextColor(this.disabledTextColor);
      }
    }

    view.setEnabled(enabled);
  }

  @Override
  public void moveNext() {
    // Mode 0 only refreshes its label. Mode 1 also pushes its index to the adapter in selection.numberWheel.
    // That adapter is built with mode 0, so this does not recurse.
    switch (mode) {
      case 1: {
        this.updateLabel();
        DayPicker selection = holder.selection;
        if (selection.linked) {
          // keep the other wheel on the same position
          ((WheelDayAdapter) selection.numberWheel).setCurrentPosition(currentIndex);
          int next = currentIndex + 1;
          // publishDay gets a 1-based day, so index 0 is day 1. The last argument is false here
          // and true when the items are reset in setItems.
          DayPicker.publishDay(selection, next, DayPicker.shownDate(selection), false);
        }

        break;
      }
      default:
        this.updateLabel();
    }
  }

  @Override
  public void movePrevious() {
    switch (mode) {
      case 1: {
        this.refreshLabel();
        DayPicker selection = holder.selection;
        if (selection.linked) {
          ((WheelDayAdapter) selection.numberWheel).setCurrentPosition(currentIndex);
          int next = currentIndex + 1;
          DayPicker.publishDay(selection, next, DayPicker.shownDate(selection), false);
        }

        break;
      }
      default:
        this.refreshLabel();
    }
  }

  @Override
  public void setCurrentPosition(int position) {
    // In mode 1 the same position is mirrored to the adapter in selection.numberWheel, but only once
    // selection.linked is true.
    switch (mode) {
      case 1: {
        super.setCurrentPosition(position);
        DayPicker selection = holder.selection;
        if (selection.linked) {
          ((WheelDayAdapter) selection.numberWheel).setCurrentPosition(position);
        }

        break;
      }
      default:
        super.setCurrentPosition(position);
    }
  }

  @Override
  public void setItems(ArrayList items, int position) {
    switch (mode) {
      case 1: {
        this.setItemsAndUpdateLabel(position, items);
        DayPicker selection = holder.selection;
        if (selection.linked) {
          ((WheelDayAdapter) selection.numberWheel).setCurrentPosition(position);
          int next = currentIndex + 1;
          DayPicker.publishDay(selection, next, DayPicker.shownDate(selection), true);
        }

        break;
      }
      default:
        this.setItemsAndUpdateLabel(position, items);
    }
  }

  /**
   * Empties the item list in place and drops the label, so later setLabelText calls do nothing.
   */
  public final void clearState() {
    ArrayList list = this.items;
    if (list != null) {
      list.clear();
    }

    this.currentItem = null;
    this.items = null;
    this.labelView = null;
  }

  public final void updateLabel() {
    setLabelText(this.currentItem);
  }

  public final void refreshLabel() {
    setLabelText(this.currentItem);
  }

  @SuppressWarnings("unchecked")
  public final void setItemsAndUpdateLabel(int position, ArrayList list) {
    super.setItems(list, position);
    setLabelText(this.currentItem);
  }

  /**
   * Ignores a missing label or item, which lets the call made from the constructor's setItems pass
   * before labelView is set.
   */
  public final void setLabelText(Object text) {
    TextView labelView = this.labelView;
    if (labelView != null && text != null) {
      labelView.setText(text.toString());
    }
  }
}
