package app.poi3;

/**
 * What a place page's suggested tour rows (GuideRecyclerAdapter mode 9) hand to their click: the
 * page (ArticleImage) whose child dialogs open the tour.
 */
public final class SuggestedToursFragment {
    public final ArticleImage fragment;

    public SuggestedToursFragment(ArticleImage fragment) {
        this.fragment = fragment;
    }
}
