package app.transport;

import app.article.ArticleItem;

/**
 * What the arrival airport offers about getting into town: whether its guide has a ground
 * transportation article (category 41), the airport's IATA code, and the article itself when
 * exactly one matches.
 */
public final class DownloadOutcome {
    public boolean available;
    public String iata;
    public ArticleItem article;
}
