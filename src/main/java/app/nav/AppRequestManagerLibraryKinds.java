package app.nav;

// The first commit's AppRequestManager.java, whole and unchanged: a copy of the typed request API that Glide's annotation
// processor generates for an app module, under shrunk names. Nothing in the program uses it (no GlideApp, no
// app module), so it stands here as a library copy and this file stays on the exclude list.

import android.content.Context;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Makes every options object it stores an AppRequestOptions, so the casts in that class hold.
 */
public final class AppRequestManager extends RequestManager
{


    public AppRequestManager(com.bumptech.glide.Glide glide,
                             final j8.g_2 connectivityMonitor,
                             final j8.n_2 lifecycle,
                             Context context)
    {

        super(glide, connectivityMonitor, lifecycle, context);
    }

    @Override
    public final RequestBuilder i()
    {
        // Builds this module's builder type from the manager's own fields.
        return new AppRequestBuilder(a, this, b );
    }

    @Override
    public final RequestBuilder j()
    {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public final void o(m8.g_2 toSet)
    {
        // Other option types are wrapped via F before being stored.
        if (toSet instanceof AppRequestOptions)
        {
            super.o(toSet);
        }
        else
        {
            super.o(new AppRequestOptions().F(toSet));
        }
    }

}
