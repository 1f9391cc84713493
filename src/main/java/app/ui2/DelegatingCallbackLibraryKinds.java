package app.ui2;

// DelegatingCallback.java held these pieces too: roles and kinds that nothing in the program makes (no
// DelegatingCallback is built with their kinds or targets), most of them copies of libraries' internals that the
// shrinker merged into it: material's scrim insets and font callback, media3's Mp4Webvtt subtitle parser and DVB
// caption descriptors, a transition's ghost view, appcompat's menu callback, mapsforge's projection, and the
// guide rows' picture callbacks (kinds 3-8, 19, 25, 27) whose holders exist nowhere, with the trip screen's
// link and guide list callbacks. They were cut from it so that it compiles; they stand here unchanged, as
// fragments, and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes ArticleCardHolder, ArticleModel, CreatorArticleHolder, CreatorViewHolder,
// GuideLocation, ImageCardHolder, LocationViewHolder, PictureItemHolder, PoiItemHolder, which exist nowhere in
// the program.

// imports:
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.view.ViewGroup;
import androidx.appcompat.widget.a0_2;
import androidx.fragment.app.FragmentManager;
import articlecards.ArticleCardHolder;
import cards.ImageCardHolder;
import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.velbevik.view.travel.trip.activity.TripActivity;
import app.deeplink.DeepLinkHandler;
import g5.k_2;
import g5.l_2;
import guidedialog.GuideDialog;
import guideholders.ArticleModel;
import guideholders.CreatorArticleHolder;
import guideholders.CreatorViewHolder;
import guideholders.GuideLocation;
import guideholders.LocationViewHolder;
import guideholders.PictureItemHolder;
import com.google.common.collect.ImmutableList;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Pattern;
import k3.n_2;
import k3.o_2;
import m.i;
import n3.p_2;
import o5.g_2;
import org.mapsforge.android.maps.MapView;
import org.mapsforge.android.maps.Projection;
import app.ui.holder2.PoiItemHolder;
import q6.t_2;
import app.trip.TripEntryCallback;
import uz.b_2;

// the class header:
public final class DelegatingCallback implements ImageCallback, Callback, ActionCallback, TripEntryCallback, ra.a_2, OnApplyWindowInsetsListener, l_2, i, Projection, t_2, NotificationPromptCallback {

// fields:
    public static Class reflectedClass;
    public static boolean reflectedClassLoaded;
    public static Method reflectedMethod;
    public static boolean reflectedMethodLoaded;
    public static Method secondReflectedMethod;
    public static boolean secondReflectedMethodLoaded;

// constructor:
    /**
     * Builds a kind-21 callback around a fresh, empty p_2. The b parser loads each sample into
     * that buffer, so one instance reuses it across calls.
     */
    public DelegatingCallback() {
        this.kind = 21;
        this.target = new p_2();
    }


// onImageRecycled's cases:
            case 4: {
                CreatorArticleHolder guideHolder2 = (CreatorArticleHolder) target;
                guideHolder2.imageContainer.setVisibility(View.VISIBLE);
                return;
            }
            case 7: {
                ArticleModel articleModel = (ArticleModel) target;
                articleModel.fallbackView.setVisibility(View.GONE);
                articleModel.contentView.setVisibility(View.VISIBLE);
                return;
            }
            case 8: {
                PictureItemHolder holder3 = (PictureItemHolder) target;
                holder3.itemView.setVisibility(View.VISIBLE);
                return;
            }
            case 19:
                ImageCardHolder govHolder = (ImageCardHolder) target;
                govHolder.image.setVisibility(View.VISIBLE);
                return;
            case 25:
                ArticleCardHolder govHolder2 = (ArticleCardHolder) target;
                govHolder2.imageLoaded = true;
                return;

// methods:
    /**
     * The Rect is allocated once and reused on later inset passes. Drawing is skipped when the
     * insets equal q1.c_2.e or layout.a is null.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        ScrimInsetsFrameLayout layout = (ScrimInsetsFrameLayout) target;
        if (layout.b == null) {
            layout.b = new Rect();
        }
        layout.b.set(insets.b(), insets.d(), insets.c(), insets.a());
        layout.e(insets);
        layout.setWillNotDraw(insets.getSystemWindowInsets().equals(q1.c_2.e) || layout.a == null);
        layout.postInvalidateOnAnimation();
        return insets.consumeSystemWindowInsets();
    }

    /**
     * Nothing is opened onto an activity that is already finishing.
     */
    @Override
    public void onDeepLinkReady(DeepLinkHandler handler) {
        TripActivity tripActivity = (TripActivity) target;
        if (tripActivity.isFinishing()) {
            return;
        }
        handler.openLink(false, tripActivity);
    }

    /**
     * Parses Mp4Webvtt boxes held in bytes[offset, offset + length). Every box starts with a
     * 4-byte size and a 4-byte type, and the size includes those 8 bytes. Example: boxSize 40
     * leaves a 32-byte payload. A child of size 20 inside it carries 12 bytes of text and leaves
     * 12 bytes for further children.
     */
    @Override
    public void b(byte[] bytes, int offset, int length, k_2 outputOptions, n3.e_2 output) {
        p_2 data = (p_2) target;
        data.F(length + offset, bytes);
        data.H(offset);
        List<m3.b_2> cues = new ArrayList<>();
        while (data.a() > 0) {
            // Fewer than 8 remaining bytes cannot hold a size and a type, so a trailing fragment
            // is rejected here rather than read.
            n3.b_2.d(data.a() >= 8, "Incomplete Mp4Webvtt Top Level box header found.");
            int boxSize = data.h();
            int boxType = data.h();
            if (boxType == 1987343459) {
                int payloadLength = boxSize - 8;
                CharSequence cueText = null;
                m3.a_2 cue = null;
                while (payloadLength > 0) {
                    n3.b_2.d(payloadLength >= 8, "Incomplete vtt cue box header found.");
                    int cueChildSize = data.h();
                    int cueChildType = data.h();
                    payloadLength -= 8;
                    int cueChildTextLength = cueChildSize - 8;
                    int utilValue = n3.x_2.a;
                    // The child text is decoded as UTF-8 straight from the backing array at the
                    // current position, then skipped past with I.
                    String s = new String(data.a, data.b, cueChildTextLength, StandardCharsets.UTF_8);
                    data.I(cueChildTextLength);
                    payloadLength -= cueChildTextLength;
                    if (cueChildType == 1937011815) { // settings
                        g_2 cueBuilder = new g_2();
                        o5.h_2.e(s, cueBuilder);
                        cue = cueBuilder.a();
                    } else if (cueChildType == 1885436268) { // text
                        cueText = o5.h_2.f(null, s.trim(), Collections.emptyList());
                    }
                }

                // A cue box with no text child still yields a cue, with empty text.
                if (cueText == null) {
                    cueText = "";
                }

                m3.b_2 finalCue;
                // When a settings child was seen, its builder gets the text. Otherwise a default
                // builder carries the text alone.
                if (cue != null) {
                    cue.a = cueText;
                    finalCue = cue.a();
                } else {
                    Pattern pattern = o5.h_2.a;
                    g_2 cueBuilder = new g_2();
                    cueBuilder.c = cueText;
                    finalCue = cueBuilder.a().a();
                }
                cues.add(finalCue);
            } else {
                // Top-level boxes of any other type are skipped whole, using their declared size.
                data.I(boxSize - 8);
            }
        }
        // Output is sent even when no cue box was found, so the consumer can receive an empty
        // list. Both time arguments get the same constant.
        output.accept(new g5.a_2(cues, -9223372036854775807L, -9223372036854775807L));
    }

    @Override
    public void d(Typeface typeface) {
        la.b_2 holder = (la.b_2) target;
        if (holder.m(typeface)) {
            holder.i(false);
        }
    }

    /**
     * No dialog is shown on an activity that is already finishing.
     */
    @Override
    public void onItemsReady(int index, ArrayList items) {
        TripActivity tripActivity = (TripActivity) target;

        if (tripActivity.isFinishing()) {
            return;
        }

        FragmentManager manager = tripActivity.getSupportFragmentManager();
        GuideDialog.show(index, items, false, manager);
    }

    @Override
    public void f(ViewGroup group, View view) {

    }

    @Override
    public int h() {
        return 2;
    }


// cancelLoad's cases:
            case 3:
                CreatorViewHolder creatorHolder = (CreatorViewHolder) target;
                creatorHolder.avatarImage.reset();
                creatorHolder.avatarImage.setVisibility(View.VISIBLE);
                // Kinds 3, 5, 6, 16, 20 and 27 all fall back to this same background resource.
                creatorHolder.avatarImage.setBackgroundRes(2131231008);
                return false;
            case 4: {
                CreatorArticleHolder guideHolder2 = (CreatorArticleHolder) target;
                guideHolder2.imageContainer.setVisibility(View.GONE);
                return false;
            }
            case 5: {
                LocationViewHolder holder21 = (LocationViewHolder) target;
                holder21.avatarImage.reset();
                holder21.avatarImage.setVisibility(View.VISIBLE);
                holder21.avatarImage.setBackgroundRes(2131231008);
                return false;
            }
            case 6:
                GuideLocation viewmodel = (GuideLocation) target;
                viewmodel.imageView.setVisibility(View.VISIBLE);
                viewmodel.imageView.setBackgroundResource(2131231008);
                return false;
            case 7: {
                ArticleModel articleModel = (ArticleModel) target;
                articleModel.fallbackView.setVisibility(View.VISIBLE);
                articleModel.contentView.setVisibility(View.INVISIBLE);
                return false;
            }
            case 8: {
                PictureItemHolder holder3 = (PictureItemHolder) target;
                holder3.itemView.setVisibility(View.GONE);
                return false;
            }
            case 19: {
                ImageCardHolder holder4 = (ImageCardHolder) target;
                holder4.image.setVisibility(View.GONE);
                return false;
            }
            case 25:
                ArticleCardHolder govHolder2 = (ArticleCardHolder) target;
                govHolder2.imageLoaded = false;
                return false;
            case 27: {
                PoiItemHolder poiHolder = (PoiItemHolder) target;
                poiHolder.photoHolder.reset();
                poiHolder.photoHolder.setVisibility(View.VISIBLE);
                poiHolder.photoHolder.setBackgroundRes(2131231008);
                return false;
            }

// methods:
    /**
     * Absolute pixel coordinates at zoom b, not relative to any view. The int casts truncate
     * toward zero.
     */
    public Point toScreenPointAt(uz.a_2 p, byte b) {
        double tmpX = e0.e_2.I(p.a, b);
        double tmpY = e0.e_2.H(p.b, b);
        return new Point((int) tmpX, (int) tmpY);
    }

    /**
     * Inverse of toScreenPoint: turns a view pixel into a map point at the current zoom. Example:
     * centre pixel (1000, 800) in a 400x300 view gives top-left (800, 650), so tap (10, 20) maps
     * to pixel (810, 670). It returns null before layout (zero size) or if any conversion throws.
     */
    public uz.a_2 computeMarker(int x, int y) {
        MapView mapView = (MapView) target;
        if (mapView.getWidth() <= 0 || mapView.getHeight() <= 0) {
            return null;
        }
        b_2 position = mapView.getMapViewPosition().c();
        double ppX = e0.e_2.I(position.a.a, position.b);
        double ppY = e0.e_2.H(position.a.b, position.b);
        double x1 = ppX - (mapView.getWidth() >> 1);
        double y1 = ppY - (mapView.getHeight() >> 1);
        try {
            x1 += x;
            y1 += y;
            uz.a_2 gp = new uz.a_2(e0.e_2.M(y1, position.b), e0.e_2.K(x1, position.b));
            // c marks x beyond e0.e_2.z for this zoom, and d marks x below zero.
            gp.c = x1 > e0.e_2.z(position.b);
            gp.d = x1 < 0;
            return gp;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Result is relative to the view's top-left, so it can be negative or exceed the view size for
     * off-screen points. A non-null point is filled and returned instead of allocating a new one.
     */
    public Point toScreenPoint(uz.a_2 p, Point point) {
        MapView mapView = (MapView) target;
        if (mapView.getWidth() <= 0 || mapView.getHeight() <= 0 || p == null) {
            return null;
        }

        // mapview position center
        b_2 position = mapView.getMapViewPosition().c();
        final double ppX = e0.e_2.I(position.a.a, position.b);
        final double ppY = e0.e_2.H(position.a.b, position.b);

        // top left pixel
        final double pixelX1 = ppX - (mapView.getWidth() >> 1);
        final double pixelY1 = ppY - (mapView.getHeight() >> 1);

        if (point == null) {
            return new Point((int) (e0.e_2.I(p.a, position.b) - pixelX1), (int) (e0.e_2.H(p.b, position.b) - pixelY1));
        } else {
            point.x = (int) (e0.e_2.I(p.a, position.b) - pixelX1);
            point.y = (int) (e0.e_2.H(p.b, position.b) - pixelY1);
            return point;
        }
    }

    @Override
    public void m() {

    }

    @Override
    public void n(m.k_2 menu) {

    }

    @Override
    public void o() {

    }

    @Override
    public void setVisibility(int v) {
        View view = (View) target;
        view.setVisibility(v);
    }

    @Override
    public void t() {

    }

    @Override
    public boolean z(m.k_2 menu, MenuItem menuItem) {
        oa.l_2 regionHolder = (oa.l_2) target;
        regionHolder.getClass();
        regionHolder.getClass();
        return false;
    }

    @Override
    public void x() {

    }


    /**
     * Reads descriptors as a tag byte and a length byte. sccDataIndex is measured from the
     * position after those two bytes. Jumping there at the end skips unknown tags, plus any bytes
     * a tag-134 body did not consume.
     */
    public List parseCaptions(a0_2 streamInfo) {

        p_2 sccData = new p_2((byte[]) streamInfo.d);

        // With no tag-134 descriptor, this list from the target is returned unchanged.
        List captions = (ImmutableList) target;

        while (sccData.a() > 0) {
            int descriptorTag = sccData.v();
            int descriptorLength = sccData.v();
            int sccDataIndex = sccData.b + descriptorLength;
            if (descriptorTag == 134) {
                List newCaptions = new ArrayList<>();
                // The entry count is the low 5 bits, so at most 31. Each entry reads 6 bytes: a
                // 3-byte language, a type byte, a flag byte and one skipped byte.
                int cuecount = sccData.v() & 0x1F;

                for (int i = 0; i < cuecount; i++) {
                    String languageId = sccData.t(3, StandardCharsets.UTF_8);

                    int cueType = sccData.v();
                    int type = cueType & 0x80;
                    boolean isCea708 = type != 0;
                    int captionServiceNumber;

                    String captionMimeType;

                    if (isCea708) {
                        // The top bit of the type byte picks 708. Its low 6 bits are then the
                        // service number, e.g. 0x85 gives service 5. 608 entries always get
                        // service 1.
                        captionServiceNumber = (cueType & 0x3F);
                        captionMimeType = "application/cea-708";
                    } else {
                        captionMimeType = "application/cea-608";
                        captionServiceNumber = 1;
                    }

                    byte cueTypeByte = (byte) sccData.v();
                    // skip data
                    sccData.I(1);
                    int cea608field = (cueTypeByte & 0x40);

                    List<byte[]> initializationData = null;

                    if (isCea708) {
                        // Bit 0x40 of the flag byte becomes a one-byte initialization value, {1}
                        // when set and {0} otherwise. It is only attached for 708 entries.
                        boolean isWide = cea608field != 0;
                        byte[] codecConstant = n3.c_2.a;
                        initializationData = Collections.singletonList(
                                isWide ? new byte[]{1} : new byte[]{0});
                    }

                    n_2 newcaption = new n_2();
                    newcaption.m = k3.n0_2.o(captionMimeType);
                    newcaption.d = languageId;
                    newcaption.G = captionServiceNumber;
                    newcaption.p = initializationData;
                    newCaptions.add(new o_2(newcaption));
                }
                // When several tag-134 descriptors occur, the last one replaces the earlier
                // results.
                captions = newCaptions;
            }
            sccData.H(sccDataIndex);
        }
        return captions;
    }
