/*
 * Declares a subclass of Glide's RequestBuilder whose overrides each call into the parent and cast
 * the result back to AppRequestBuilder, so a chain of calls keeps the subclass type. Most
 * overrides call the same-named super method. A few route elsewhere: O and P go through Q, a and
 * clone and d_3 go through the parent's G_2 or I_2, and j goes through this class's own w. One
 * override, m, sets a field and returns this without calling the parent.
 */
package app.nav;

// The first commit's AppRequestBuilder.java, whole and unchanged: a copy of the typed request API that Glide's annotation
// processor generates for an app module, under shrunk names. Nothing in the program uses it (no GlideApp, no
// app module), so it stands here as a library copy and this file stays on the exclude list.

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class AppRequestBuilder extends RequestBuilder
{
    /**
     * Passes the Glide instance, request manager and context straight to the parent; the class
     * adds no fields of its own.
     */
    public AppRequestBuilder(com.bumptech.glide.Glide glide,
                             RequestManager main,
                             Context mContext)
    {
        super(glide, main, mContext);
    }

    @Override
    public final m8.a_2 A(d8.e_2 transformation)
    {
        // Calls the inherited D with the transformation and true, not super.A, then casts the
        // result.
        return (AppRequestBuilder) D(transformation, true);
    }

    @Override
    public final m8.a_2 E()
    {
        return (AppRequestBuilder) super.E();
    }

    @Override
    public final RequestBuilder F(m8.f_2 listener)
    {
        return (AppRequestBuilder) super.F(listener);
    }

    @Override
    public final RequestBuilder G_2(m8.a_2 requestOptions)
    {
        return (AppRequestBuilder) super.G_2(requestOptions);
    }

    @Override
    public final RequestBuilder I_2()
    {
        return (AppRequestBuilder) super.I_2();
    }

    @Override
    public final RequestBuilder J(RequestBuilder thumbnail)
    {
        return (AppRequestBuilder) super.J(thumbnail);
    }

    @Override
    public final RequestBuilder M(m8.f_2 listener)
    {
        return (AppRequestBuilder) super.M(listener);
    }

    @Override
    public final RequestBuilder N(Uri resourceUri)
    {
        return (AppRequestBuilder) super.N(resourceUri);
    }

    @Override
    public final RequestBuilder O(String string)
    {
        // O and P both hand their argument to the inherited Q instead of to their parent
        // counterparts.
        return (AppRequestBuilder) Q(string);
    }

    @Override
    public final RequestBuilder P(s7.d_2 model)
    {
        return (AppRequestBuilder) Q(model);
    }

    @Override
    public final m8.a_2 a(m8.a_2 requestOptions)
    {
        // Routes through super.G_2, the same call that G_2 above makes, rather than super.a.
        return (AppRequestBuilder) super.G_2(requestOptions);
    }

    @Override
    public final m8.a_2 c()
    {
        return (AppRequestBuilder) super.c();
    }

    @Override
    public final Object clone()
    {
        // clone and d_3 both return the result of super.I_2, matching what I_2 itself returns.
        return (AppRequestBuilder) super.I_2();
    }

    @Override
    public final m8.a_2 d_3()
    {
        return (AppRequestBuilder) super.I_2();
    }

    @Override
    public final m8.a_2 e(Class resourceClass)
    {
        return (AppRequestBuilder) super.e(resourceClass);
    }

    @Override
    public final m8.a_2 g(DiskCacheStrategy diskCacheStrategy)
    {
        return (AppRequestBuilder) super.g(diskCacheStrategy);
    }

    @Override
    public final m8.a_2 i()
    {
        return (AppRequestBuilder) super.i();
    }

    @Override
    public final m8.a_2 j(DownsampleStrategy strategy)
    {
        // Calls this class's own w override with DownsampleStrategy.OPTION as the option and the
        // strategy as its value.
        return (AppRequestBuilder) w(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final m8.a_2 m()
    {
        // Sets the inherited field X directly and returns this same builder, with no call to the
        // parent.
        X = true;
        return this;
    }

    @Override
    public final m8.a_2 n()
    {
        return (AppRequestBuilder) super.n();
    }

    @Override
    public final m8.a_2 o()
    {
        return (AppRequestBuilder) super.o();
    }

    @Override
    public final m8.a_2 p()
    {
        return (AppRequestBuilder) super.p();
    }

    @Override
    public final m8.a_2 r(int width, int height)
    {
        // Width and height go to the parent unchanged.
        return (AppRequestBuilder) super.r(width, height);
    }

    @Override
    public final m8.a_2 s(Priority priority)
    {
        return (AppRequestBuilder) super.s(priority);
    }

    @Override
    public final m8.a_2 w(u7.i option, Object value)
    {
        return (AppRequestBuilder) super.w(option, value);
    }

    @Override
    public final m8.a_2 x(u7.g_2 signature)
    {
        return (AppRequestBuilder) super.x(signature);
    }

    @Override
    public final m8.a_2 y()
    {
        return (AppRequestBuilder) super.y();
    }

    @Override
    public final m8.a_2 z(Resources.Theme theme)
    {
        return (AppRequestBuilder) super.z(theme);
    }

}
