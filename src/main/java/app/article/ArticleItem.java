/*
 * Wraps one article row read from a Cursor: the parent is built from the integer ZARTICLE_ZID and
 * the title from ZARTICLE_ZTITLE, with a null title stored as an empty string. Content comparison
 * and hashing both cover the parent state, the title and the subtitle.
 */
package app.article;

import android.database.Cursor;

import app.util.AppUtils;

import app.model.Agency;

import java.util.Objects;

import app.cursor.CursorReader;

public final class ArticleItem extends Agency {

    public final String title;
    public String subtitle;

    public ArticleItem(Cursor cursor) {
        super(CursorReader.getInt("ZARTICLE_ZID", cursor));
        title = AppUtils.nullToDefault(
                CursorReader.getStringOrNull("ZARTICLE_ZTITLE", cursor),
                ""
        );
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        if (o.getClass() != ArticleItem.class) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ArticleItem that = (ArticleItem) o;
        return Objects.equals(title, that.title) && Objects.equals(subtitle, that.subtitle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, subtitle);
    }
}
