/*
 * Concrete dialog with no behavior beyond what DialogFragmentBase provides.
 */
package app.dialogs;

public class CustomDialogFragment extends DialogFragmentBase {
}
