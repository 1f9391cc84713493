package app.nav;

// The first commit's AppRequestOptions.java, whole and unchanged: a copy of the typed request API that Glide's annotation
// processor generates for an app module, under shrunk names. Nothing in the program uses it (no GlideApp, no
// app module), so it stands here as a library copy and this file stays on the exclude list.

import android.content.res.Resources;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Every override delegates to the superclass and casts the result back, so chained calls keep the
 * AppRequestOptions type. Each cast throws ClassCastException if the superclass returns another
 * type.
 */
public final class AppRequestOptions extends m8.g_2
{
    @Override
    public final m8.a_2 A(d8.e_2 transformation)
    {
        return (AppRequestOptions) D(transformation, true);
    }

    @Override
    public final m8.a_2 E()
    {
        return (AppRequestOptions) super.E();
    }

    /**
     * AppRequestManager.o uses this typed wrapper around a(...) to wrap options of other types.
     */
    public final AppRequestOptions F(m8.g_2 options)
    {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final m8.a_2 a(m8.a_2 options)
    {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final m8.a_2 b()
    {
        return (AppRequestOptions) super.b();
    }

    @Override
    public final Object clone()
    {
        // clone and d_3 share one implementation.
        return (AppRequestOptions) super.d_3();
    }

    @Override
    public final m8.a_2 d_3()
    {
        return (AppRequestOptions) super.d_3();
    }

    @Override
    public final m8.a_2 e(Class resourceClass)
    {
        return (AppRequestOptions) super.e(resourceClass);
    }

    @Override
    public final m8.a_2 f()
    {
        return (AppRequestOptions) super.f();
    }

    @Override
    public final m8.a_2 g(DiskCacheStrategy diskCacheStrategy)
    {
        return (AppRequestOptions) super.g(diskCacheStrategy);
    }

    @Override
    public final m8.a_2 h()
    {
        return (AppRequestOptions) super.h();
    }

    @Override
    public final m8.a_2 i()
    {
        return (AppRequestOptions) super.i();
    }

    @Override
    public final m8.a_2 j(DownsampleStrategy strategy)
    {
        // The strategy is stored as the value of option DownsampleStrategy.OPTION through the typed w override.
        return (AppRequestOptions) w(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final m8.a_2 m()
    {
        // Unlike the other overrides, this sets X directly and returns this instead of delegating.
        X = true;
        return this;
    }

    @Override
    public final m8.a_2 n()
    {
        return (AppRequestOptions) super.n();
    }

    @Override
    public final m8.a_2 o()
    {
        return (AppRequestOptions) super.o();
    }

    @Override
    public final m8.a_2 p()
    {
        return (AppRequestOptions) super.p();
    }

    @Override
    public final m8.a_2 r(int width, int height)
    {
        return (AppRequestOptions) super.r(width, height);
    }

    @Override
    public final m8.a_2 s(Priority priority)
    {
        return (AppRequestOptions) super.s(priority);
    }

    @Override
    public final m8.a_2 w(u7.i option, Object value)
    {
        return (AppRequestOptions) super.w(option, value);
    }

    @Override
    public final m8.a_2 x(u7.g_2 signature)
    {
        return (AppRequestOptions) super.x(signature);
    }

    @Override
    public final m8.a_2 y()
    {
        return (AppRequestOptions) super.y();
    }

    @Override
    public final m8.a_2 z(Resources.Theme theme)
    {
        return (AppRequestOptions) super.z(theme);
    }
}
