package com.velbevik.view.fragment.button;

/**
 * The back button of a screen: unlike BackButtonDismissFragment inside a dialog, it always goes back
 * through the activity (app.dialog.ClickHandler kind 1).
 */
public class BackButtonFragment extends BackButtonDismissFragment
{
}
