package app.poi3;

/**
 * What a place page's coupon rows (GuideRecyclerAdapter mode 6) hand to their click: the page
 * (ArticleImage) whose child dialogs open the coupon.
 */
public final class GlideRegistry {
    public final ArticleImage fragment;

    public GlideRegistry(ArticleImage fragment) {
        this.fragment = fragment;
    }
}
