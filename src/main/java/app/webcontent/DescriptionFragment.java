package app.webcontent;

/**
 * The content of a description dialog: the HTML description it is given, whose links open in a new web
 * dialog (the dialog passes the description as data).
 */
public class DescriptionFragment extends WebContentFragment {
}
