/*
 * Shows a footer with an upgrade button only when the fragment is in preview mode, and otherwise
 * collapses the whole footer view. The layout is inflated in onCreateView, and onViewCreated then
 * binds the button through the static bindUpgradeButton.
 */
package com.velbevik.view.fragment.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.location2.BaseFragment;

import app.airport.ClickActionHandler;

import com.ceag.app.R;

import app.media.ExecutorHub;

import runnables.ContextViewRunnable;

import popup.ClickableDialog;
import upgrade.UpgradeClickableDialog;

public class PreviewFooterFragment extends BaseFragment {

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.preview_footer_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // With preview mode off, GONE removes the footer from layout entirely, so it takes no space.
    boolean isPreviewMode = isPreviewMode();
    if (isPreviewMode) {
      bindUpgradeButton(view, new UpgradeClickableDialog(this, 0));
    } else {
      view.setVisibility(View.GONE);
    }
  }

  /**
   * Static so it can wire any view that contains R.id.upgradeBtn, not only this fragment's own
   * footer. It posts a runnable to the main thread, and the button's clicks go through a
   * ClickActionHandler to the given dialog.
   */
  public static void bindUpgradeButton(View view, ClickableDialog dialog) {
    Context context = view.getContext();
    ExecutorHub.postOnMainThread(new ContextViewRunnable(9, context, view));
    // findViewById returns null when the view has no upgradeBtn, so such a view throws a
    // NullPointerException here.
    view.findViewById(R.id.upgradeBtn).setOnClickListener(new ClickActionHandler(dialog, 4));
  }

}
